/*
 * Client-side facade for the push service. openService packs the configuration into a Bundle, then
 * starts and binds PushService. Every data method goes to the bound AIDL service when pushService
 * is set, and otherwise to the local database. pushService is set by the connection callback and
 * cleared on disconnect or closeService. A "ServiceClosed" flag in SharedPreferences records
 * whether the service was last opened or closed. shareInstance or the full constructor must come
 * before openService, and openService before closeService.
 */
package com.dravotix.message.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dravotix.message.database.DBAccess;
import com.dravotix.message.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushClient {

	private static PushClient instance;
	public static final int USER_NOTIFICATION = 0x0001;
	/**
	 * ALL_NOTIFICATION's value equals USER_NOTIFICATION | PUBLIC_NOTIFICATION (1 | 2 = 3).
	 */
	public static final int PUBLIC_NOTIFICATION = 0x0002;
	public static final int ALL_NOTIFICATION = 0x0003;
    private Thread pushThread;
    private boolean threadFlag = true;
	public static final String NOTIFICATION_ID = "notificationId";
	/**
	 * Static, so the value from the most recent openService call is shared by every instance.
	 */
	public static boolean runInBackground;
	private String serverUrl;
	private String applicationName;
	private String packageName;
	private String deviceIdentity;
	private String userIdentity;
	private String applicationCode;
	private Map<String, String> activityMap;
	private int applicationVersion;
	private int icon;
	private int smallIcon; // 状态栏小图标
	private Context appContext;
	private Intent serviceIntent;
	private ServiceConnection conn;
	/**
	 * Non-null only between onServiceConnected and a disconnect or closeService; every data method
	 * checks it to choose between the remote and local paths.
	 */
	private IStompPushService pushService;

	/**
	 * Sets up only the context and database, leaving the listener, conn and configuration unset;
	 * openService and closeService rely on the fields set by the full constructor.
	 */
	public PushClient(Context context){
		appContext = context;
		DBAccess.initDB(appContext);
	}
	public PushClient(PushMessageListener listener,Context context,String serverURL,String appName,String deviceId,String userId,int appVersion,Map actMap,int notificationIcon,int smallIcon,String appCode,String pkgName) {
		// The listener is stored statically on the receiver class, so all receiver instances
		// report to the listener set most recently.
		PushBroadcastReceiver.listener = listener;
		appContext =context;
		packageName = pkgName;
		activityMap=actMap;
		icon=notificationIcon;
		this.smallIcon=smallIcon;
		serverUrl = serverURL;
		applicationName = appName;
		applicationCode = appCode;
		deviceIdentity = deviceId;
		userIdentity = userId;
		applicationVersion = appVersion;
		serviceIntent = new Intent(appContext, PushService.class);
		// Binding is asynchronous: pushService stays null until onServiceConnected, so calls made
		// just after openService use the local database.
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				pushService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				MyLog.e("PushClient", "onServiceConnected");
				pushService = IStompPushService.Stub.asInterface(service);
			}
		};
		DBAccess.initDB(appContext);
	}

	public static PushClient shareInstance(PushMessageListener listener,Context context,String serverURL,String appName,String deviceId,String userId,int appVersion,Map actMap,int notificationIcon,int smallIcon,String appCode,String pkgName){
		// Lazy singleton created under a lock on the StompHandler class; after the first call, the
		// arguments of later calls are ignored.
		synchronized (StompHandler.class) {
			if (instance == null) {
				instance = new PushClient(listener,context,serverURL,appName,deviceId,userId,appVersion,actMap,notificationIcon,smallIcon,appCode,pkgName);
			}
			return instance;
		}
	}

	public void openService(boolean runInBack, boolean isNotification) {
		runInBackground = runInBack;
		// This replaces the explicit intent from the constructor with one whose action is the
		// interface name, limited to this app's package. closeService later stops this intent.
		serviceIntent = new Intent(IStompPushService.class.getName()).setPackage(appContext.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotify", isNotification);
		bundle.putString("serverUrl", serverUrl);
		bundle.putString("packageName", packageName);
		bundle.putString("applicationName", applicationName);
		bundle.putString("deviceIdentity", deviceIdentity);
		bundle.putString("userIdentity", userIdentity);
		bundle.putInt("applicationVersion", applicationVersion);
		List<String> allKeys = new ArrayList<String>();
		List<String> allValues = new ArrayList<String>();
		// Keys and values are collected in one pass over the same entry set, so activityKeys[i]
		// pairs with activityValues[i]. For example, {"2" -> "x.Detail"} gives ["2"] and
		// ["x.Detail"].
		for (Map.Entry<String, String> entry : activityMap.entrySet()) {
			allKeys.add(entry.getKey());
			allValues.add(entry.getValue());
		}
		// The arrays are sized to the lists, so toArray fills them instead of allocating new ones.
		String[] activityKeys = new String[allKeys.size()];
		String[] activityValues = new String[allValues.size()];
		bundle.putStringArray("activityKeys", allKeys.toArray(activityKeys));
		bundle.putStringArray("activityValues", allValues.toArray(activityValues));
		bundle.putInt("smallIcon", smallIcon);
		bundle.putInt("icon", icon);
		bundle.putString("applicationCode", applicationCode);
        serviceIntent.putExtra("param", bundle);
        // Both are needed: starting keeps the service alive apart from this binding, while binding
        // delivers the binder that becomes pushService.
        appContext.startService(serviceIntent);
        appContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        SharedPreferences sp = appContext.getSharedPreferences("SharedPreferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("ServiceClosed", false);
		editor.commit();
	}
	public void closeService() {
        SharedPreferences sp = appContext.getSharedPreferences("SharedPreferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The closed flag is written before unbinding, so it is recorded even if the unbind below
		// throws (the service is stopped first).
		editor.putBoolean("ServiceClosed", true);
		editor.commit();
        // Cleared first, so data calls made during or after shutdown go to the local database.
        pushService = null;
        try{
             appContext.stopService(serviceIntent);
        	 appContext.unbindService(conn);
        }catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the methods below: use the remote service when bound, otherwise open a
	 * DBAccess for one call and close it. Writes use DBAccess(false), and a RemoteException is
	 * printed and the default returned.
	 */
	public boolean replaceNotifications(List<SCNotification> ntcs){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.replaceNotifications(ntcs);
			}else{
				DBAccess access = new DBAccess(false);
				result =access.replaceNotifications(ntcs);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean replaceNotification(SCNotification ntc){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.replaceNotification(ntc);
			}else{
				DBAccess access = new DBAccess(false);
				result =access.replaceNotification(ntc);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<SCNotification> getNotifications(int pageIndex,int pageSize,int userId,int type){
		List<SCNotification> ntcs = null;
		try {
			if(pushService != null){
				ntcs = pushService.getNotifications(pageIndex, pageSize, userId,type);
			}else{
				// Query methods open DBAccess(true), while write methods open DBAccess(false).
				DBAccess access = new DBAccess(true);
				ntcs = access.queryNotifications(pageIndex, pageSize, userId,type);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Null if a RemoteException occurred.
		return ntcs;
	}
	
	public SCNotification getNotification(int notificationId){
		// Only a RemoteException leaves this empty object in place; otherwise it is replaced by
		// whatever the service or database returns, which may be null.
		SCNotification ntc = new SCNotification();
		try {
			if(pushService != null){
				ntc = pushService.getNotification(notificationId);
			}else{
				DBAccess access = new DBAccess(true);
				ntc = access.queryNotification(notificationId);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ntc;
	}
	
	public List<SCNotification> getAllNotifications(int userId,int type) {
		List<SCNotification> ntcs = null;
		try {
			if(pushService != null){
				ntcs = pushService.getAllNotifications(userId,type);
			}else{
				DBAccess access = new DBAccess(true);
				ntcs = access.queryAllNotifications(userId,type);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ntcs;
	}
	
	public int getNotificationNumbers(int userId,int type){
		// 0 is returned both for an empty store and after a RemoteException.
		int counts = 0;
		try {
			if(pushService != null){
				counts = pushService.getNotificationNumbers(userId,type);
			}else{
				DBAccess access = new DBAccess(true);
				counts = access.queryNotificationNumbers(userId,type);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return counts;
	}
	
	public boolean deleteNotification(int notificationId){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.deleteNotification(notificationId);
			}else{
				DBAccess access = new DBAccess(false);
				result = access.deleteNotification(notificationId);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean deleteUserNotifications(int userId,int type){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.deleteUserNotifications(userId,type);
			}else{
				DBAccess access = new DBAccess(false);
				result = access.deleteUserNotifications(userId,type);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean deleteAllNotifications(){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.deleteAllNotifications();
			}else{
				DBAccess access = new DBAccess(false);
				result = access.deleteAllNotifications();
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Ids are passed as strings, to the service's deleteNotificationByIds or to the matching
	 * DBAccess method.
	 */
	public boolean deleteNotifications(List<String> ntcIds){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.deleteNotificationByIds(ntcIds);
			}else{
				DBAccess access = new DBAccess(false);
				result = access.deleteNotificationByIds(ntcIds);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean readNotification(int notificationId){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.readNotification(notificationId);
			}else{
				DBAccess access = new DBAccess(false);
				result = access.readNotification(notificationId);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Marks several notifications read by string id, using the same remote-or-local routing as
	 * readNotification.
	 */
	public boolean readNotifications(List<String> ntcIds){
		boolean result = false;
		try {
			if(pushService != null){
				result = pushService.readNotifications(ntcIds);
			}else{
				DBAccess access = new DBAccess(false);
				result = access.readNotifications(ntcIds);
				access.closeDataBase();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	//转成string类型，处理null空，和字符串的null
	public static String forceToString(String s) {
		// Examples: null, "null" and "(null)" each give "", while "abc" is returned unchanged.
		String tempString ="";
		if(s== null||s.equals("null")||s.equals("(null)"))return tempString;
		else return s;
	}
}
