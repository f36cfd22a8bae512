/*
 * Processes each push payload and connection event from the STOMP layer. A payload is parsed,
 * saved to the database, and then either posted as a system notification (when isNotify is set and
 * it is a notification) or rebroadcast raw to PushBroadcastReceiver. Connection events reuse the
 * same broadcast intent, carrying only an "exception" text. Because that single intent is shared,
 * each sender removes stale extras before sending.
 */
package com.dravotix.message.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dravotix.message.database.DBAccess;
import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.error.ErrorMessage;
import com.dravotix.message.stomp.message.receipt.ReceiptMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {

	private Context appContext;
	private Intent broadCastIntent;
	private boolean isNotify;
	private Map<String, String> activityMap;
	private int icon;
	private int smallIcon;
	private String packageName;

	public PushMessageHandler(Context context, boolean isNotification,Map<String, String> actMap,int notificationIcon,int smallIcon,String pkgName) {
		isNotify = isNotification;
		appContext = context;
		activityMap=actMap;
		icon=notificationIcon;
		this.smallIcon=smallIcon;
		packageName = pkgName;
		// Limited to this app's package, so only its own receivers get these broadcasts.
		broadCastIntent = new Intent("android.intent.action.BROADCAST");
		broadCastIntent.setPackage(appContext.getPackageName());
	}
	
	/**
	 * Leaves every field null; only the full constructor prepares the broadcast intent that the
	 * event methods send.
	 */
	public PushMessageHandler() {
	}

	public void connected() {
	}

	public void messageReceived(String message) throws JSONException, ClassNotFoundException, PackageManager.NameNotFoundException {
		JSONObject jsonObject = new JSONObject(message);
		SCNotification ntc = null;
		SCMessage msg = null;
		// Same dispatch rule as PushBroadcastReceiver: only IM_TYPE is parsed as a message.
		if(Integer.parseInt(jsonObject.optString("messageType"))!= PushBroadcastReceiver.IM_TYPE){
			ntc = SCNotification.notificationFromJSONObject(jsonObject);
			if(ntc != null){
				DBAccess.initDB(appContext);
				DBAccess access = new DBAccess(false);
				access.replaceNotification(ntc);
				access.closeDataBase();
			}
		}else{
			msg = SCMessage.messageFromJSONObject(jsonObject);
			if(msg != null){
				DBAccess.initDB(appContext);
				DBAccess access = new DBAccess(false);
				access.replaceMessage(msg);
				access.closeDataBase();
			}
		}
		// IM messages are always broadcast; when isNotify is false, notifications are broadcast
		// too and the receiver saves them again.
		if(isNotify && msg == null){
			String serviceName = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(serviceName);
			if(ntc != null){
				CharSequence contentTitle = ntc.title; // 通知栏标题
				String subTitle = ntc.subTitle; // 通知栏副标题
				CharSequence contentText = ntc.content; // 通知栏内容
				Map<String, String> custData = SCNotification.parseCustomData(ntc.customData);
				// The custom data's "markType" selects the activity class name: with markType "2",
				// activityMap.get("2") is loaded by reflection, and a ClassNotFoundException
				// propagates to the caller.
				String activityName = activityMap.get(custData.get("markType"));
				// Intent 是点击后触发新的 Activity
				Intent notificationIntent = new Intent(appContext,Class.forName(activityName));
				notificationIntent.putExtra(PushClient.NOTIFICATION_ID, ntc.notificationId);
				// Using notificationId as the request code with FLAG_UPDATE_CURRENT gives each
				// notification its own PendingIntent and refreshes its extras.
				PendingIntent contentIntent = PendingIntent.getActivity(appContext, ntc.notificationId,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new NotificationCompat.Builder(appContext)
				            .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), icon))
				            .setSmallIcon(smallIcon)
				            .setTicker(contentTitle)
				            .setContentInfo("")
				            .setContentTitle(contentTitle)
				            .setContentText(contentText)
				            .setNumber(0)
				            .setAutoCancel(true)
				            .setDefaults(-1)
				            .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
				            .setContentIntent(contentIntent)
				            .build();
				// A repeated notificationId replaces the notification already showing rather than
				// adding a second one.
				mNotificationManager.notify(ntc.notificationId, notification);
			}else if(msg == null){
				Log.e("PushService", "收到异常消息："+message);
			}
		}else{
			// The intent is reused, so an earlier error text must be removed or it would travel
			// with this message.
			broadCastIntent.removeExtra("exception");
			broadCastIntent.putExtra("message", message);
			appContext.sendBroadcast(broadCastIntent);
		}
	}

	public void receiveReceipt(ReceiptMessage receiptMessage) {
	}

	public void error(ErrorMessage errorMessage) {
		broadCastIntent.removeExtra("message");
		broadCastIntent.putExtra("exception", "连接错误");
		appContext.sendBroadcast(broadCastIntent);
	}

	public void receiptTimeOut(BaseStompMessage<?> stompMessage) {
		broadCastIntent.removeExtra("message");
		broadCastIntent.putExtra("exception", "连接超时");
		appContext.sendBroadcast(broadCastIntent);
	}
	
	public void disconnect(){
		broadCastIntent.removeExtra("message");
		broadCastIntent.putExtra("exception", "连接失败");
		appContext.sendBroadcast(broadCastIntent);
	}
	
	/**
	 * Carries neither extra, so PushBroadcastReceiver takes no action for a heartbeat.
	 */
	public void onHeartBeat(){
		broadCastIntent.removeExtra("message");
		broadCastIntent.removeExtra("exception");
		appContext.sendBroadcast(broadCastIntent);
	}

}
