/*
 * Receives the app-local broadcasts that PushMessageHandler sends, each holding a JSON "message"
 * or an "exception" text. Each is passed to the static listener, and parsed messages are also
 * saved to the database.
 */
package com.dravotix.message.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravotix.message.database.DBAccess;

import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver{
	public static final int PUSH_TYPE = 0;
	public static final int IM_TYPE = 1;
	public static final int AD_TYPE = 2;
	public static PushMessageListener listener;
	public PushBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("message");
		String except = intent.getStringExtra("exception");
		if(msg != null){
			try {
				JSONObject jsonObject = new JSONObject(msg);
				// Any messageType other than IM_TYPE is treated as a notification; a missing or
				// non-numeric type throws, and the catch below drops the payload.
				if(Integer.parseInt(jsonObject.optString("messageType"))!= IM_TYPE){
					SCNotification ntc = SCNotification.notificationFromJSONObject(jsonObject);
					if(ntc != null){
						listener.onNotificationReceived(ntc);
						Log.e("PushService", "receive notification:"+ntc);
						// The database is initialised with this context, then a writable access is
						// opened and closed around the single replace.
						DBAccess.initDB(context);
						DBAccess access = new DBAccess(false);
						access.replaceNotification(ntc);
						access.closeDataBase();
					}
				}else{
					SCMessage message = SCMessage.messageFromJSONObject(jsonObject);
					if(message != null){
						listener.onMessageReceived(message);
						Log.e("PushService", "receive message:"+message);
						DBAccess.initDB(context);
						DBAccess access = new DBAccess(false);
						access.replaceMessage(message);
						access.closeDataBase();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An exception extra is handled separately, so one intent carrying both extras triggers
		// both callbacks.
		if(except != null){
			listener.onExceptionReceived(except);
			Log.e("PushService", "receive exception:"+except);
		}
	}

}
