/*
 * Connects the service to a STOMP channel. startConnect lazily builds one PushMessageHandler and
 * one StompChannelHandler, routes every channel listener callback to the message handler, and then
 * calls connectEnter. Later calls reuse both objects, so only the first call's parameters take
 * effect, except for the stored service reference. stopConnect closes the channel. reConnect calls
 * connectEnter again, or asks the service to rebuild the parameters when no channel exists.
 * Exceptions from connecting and closing are printed and not rethrown.
 */
package com.dravotix.message.client;

import android.content.pm.PackageManager;

import com.dravotix.message.stomp.StompChannelHandler;
import com.dravotix.message.stomp.listener.IClientMessageListener;
import com.dravotix.message.stomp.listener.IStompChannelHelper;
import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.error.ErrorMessage;
import com.dravotix.message.stomp.message.receipt.ReceiptMessage;
import com.dravotix.message.utils.MyLog;

import java.util.Map;

import org.json.JSONException;

public class StompHandler {

	/**
	 * Stays null until startConnect first builds it. Whether it is null decides which path
	 * reConnect takes.
	 */
	private IStompChannelHelper scHandler = null;
	private PushMessageHandler  handler = null;
	/**
	 * The service from the most recent startConnect call. reConnect uses it only when no channel
	 * exists.
	 */
	private PushService context = null;
	
	public void startConnect(final PushService context, final boolean isNotification, final String serverURL, final String applicationName,
			                 final String deviceIdentity, final String userIdentify, final int applicationVersion, 
			                 final Map<String, String> activityMap, final int icon, final int smallIcon, 
			                 final String applicationCode, final String packageName) {
		
		MyLog.e("whx", "startConnect() -- context is null?" + (this.context == context));
		// This is updated on every call, but the PushMessageHandler below keeps the context it was
		// first built with.
		this.context = context;
		if (handler == null) {
			handler = new PushMessageHandler(context, isNotification, activityMap, icon, smallIcon, packageName);
		}
		
		if (scHandler == null) {			
			// The callbacks read the handler field when they run. onDisconnectAbnormal only logs,
			// and onReConnect does nothing.
			scHandler = new StompChannelHandler(new IClientMessageListener() {
	
				@Override
				public void onReceiveReceipt(ReceiptMessage receiptMessage) {
					handler.receiveReceipt(receiptMessage);
				}
	
				@Override
				public void onReceiptTimeOut(BaseStompMessage<?> stompMessage) {
					handler.receiptTimeOut(stompMessage);
				}
	
				@Override
				public void onMessageReceived(String message) {
					// A message that fails to parse or to route is printed and dropped, and the
					// channel still acknowledges it.
					try {
						handler.messageReceived(message);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (JSONException | RuntimeException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onError(ErrorMessage errorMessage) {
					handler.error(errorMessage);
				}
	
				@Override
				public void onDisconnect() {
					handler.disconnect();
				}
	
				@Override
				public void onConnected() {
					handler.connected();
				}
				
				@Override
				public void onDisconnectAbnormal() {
					MyLog.i("whx", "onDisconnectAbnormal()");
				}
	
				@Override
				public void onReConnect() {
					
				}
			}, serverURL, applicationName, applicationCode, 
			deviceIdentity, userIdentify, applicationVersion);
		}
		
		try {
			// This runs on every startConnect, including calls where the channel already existed.
			scHandler.connectEnter();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void stopConnect() {
		MyLog.e("whx", "stopConnect()");
		if (scHandler != null) {
			try {
				scHandler.closeConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With an existing channel, it calls connectEnter again using the parameters from the first
	 * startConnect. Without one, it falls back to PushService.reConnectService, which calls
	 * startConnect again and builds the channel.
	 */
	public void reConnect() {
		MyLog.i("whx", "reConnecte ---- 2 ");
		if (scHandler != null) {
			try {
				MyLog.i("whx", "reConnecte ---- 3");
				scHandler.connectEnter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (context != null) {
				context.reConnectService();
			} else {
				MyLog.e("whx", "stompHandler.reConnect()--------->context == null");
			}
		}
	}
}
