/*
 * Runs the push connection as an Android service and gives bound clients access to the stored
 * notifications through IStompPushService. onCreate builds one StompHandler, registers a receiver
 * for screen and connectivity broadcasts and initialises the database. onStartCommand then reads
 * the connection parameters from the start intent's "param" bundle and passes them to
 * StompHandler.startConnect. onDestroy unregisters the receiver and closes the connection.
 * reConnectService reads the same parameters again from the saved intent, so it depends on
 * onStartCommand having stored one first.
 */
package com.dravotix.message.client;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dravotix.message.database.DBAccess;
import com.dravotix.message.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the push connection and exposes the notification store over binder. There is one
 * StompHandler and one start intent per service instance.
 */
public class PushService extends Service {

	public static final String TAG = "PushService";

	private StompHandler stompHandler = null;	
	/**
	 * The first non-null start intent this instance received. Its "param" bundle is the only
	 * source of connection parameters for both onStartCommand and reConnectService.
	 */
	private Intent sIntent;

	private PushBinder mBinder = new PushBinder();
	/**
	 * Registered in startReceiver during onCreate and unregistered through stopScreenStateUpdate
	 * in onDestroy.
	 */
	private StateBroadcastReceiver mScreenReceiver;

	public boolean requestReConnect = false;

	@Override
	public void onCreate() {
		MyLog.e(TAG, "onCreate executed");
		// A new service instance always starts with a null stompHandler, so this whole block,
		// including super.onCreate, runs only while no handler exists yet.
		if (stompHandler == null) {
			super.onCreate();
			stompHandler = new StompHandler();
			startReceiver();
			// Android always runs onCreate before onBind, so this runs before any binder method
			// below builds a DBAccess.
			DBAccess.initDB(this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		MyLog.e(TAG, "onStartCommand executed -- sIntent is null:" + (sIntent == null));
		// Only the first non-null start intent of this instance starts a connection. Later starts,
		// even with different parameters, are ignored because sIntent stays set.
		if (sIntent == null) {

			sIntent = intent;
			// The last start intent is redelivered when the system restarts the service after its
			// process was killed, so the connection is started again in that case.
			if (sIntent != null) {
				// The bundle and both arrays must be present, and activityValues must be at least
				// as long as activityKeys. Otherwise these lines throw.
				Bundle bundle = sIntent.getBundleExtra("param");
				String[] activityKeys = bundle.getStringArray("activityKeys");
				String[] activityValues = bundle.getStringArray("activityValues");
				Map<String, String> activityMap = new HashMap<String, String>();
				// Pairs the two arrays by index. For example, keys {"a","b"} with values {"x","y"}
				// give {a=x, b=y}. A repeated key keeps its last value.
				for (int i = 0; i < activityKeys.length; i ++) {
					activityMap.put(activityKeys[i], activityValues[i]);
				}
				// The arguments are passed in startConnect's parameter order. StompHandler keeps
				// the handlers it built on its first call, so it only reuses what this call passes
				// if none exist yet.
				stompHandler.startConnect(PushService.this, 
						bundle.getBoolean("isNotify"),
						bundle.getString("serverUrl"), 
						bundle.getString("applicationName"), 
						bundle.getString("deviceIdentity"), 
						bundle.getString("userIdentity"), 
						bundle.getInt("applicationVersion"), 
						activityMap, 
						bundle.getInt("icon"),
						bundle.getInt("smallIcon"),
						bundle.getString("applicationCode"),
						bundle.getString("packageName"));
			}
		}
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		MyLog.e(TAG, "onDestroy executed");
		stopScreenStateUpdate();
		stompHandler.stopConnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.e(TAG, "onBind executed");
		return mBinder;
	}

	/**
	 * Every method follows one pattern. It builds a new DBAccess, passing true for queries and
	 * false for inserts, updates, deletes and read-marking. It makes one call, closes the DBAccess
	 * and returns the value captured before closing.
	 */
	class PushBinder extends IStompPushService.Stub {

		@Override
		public boolean replaceNotifications(List<SCNotification> ntcs)
				throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.replaceNotifications(ntcs);			
			access.closeDataBase();
			return result;
		}

		@Override
		public boolean replaceNotification(SCNotification ntc)
				throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.replaceNotification(ntc);			
			access.closeDataBase();
			return result;
		}

		@Override
		public SCNotification getNotification(int ntcId) throws RemoteException {
			DBAccess access = new DBAccess(true);
			SCNotification ntc = access.queryNotification(ntcId);			
			access.closeDataBase();
			return ntc;
		}
		
		@Override
		public List<SCNotification> getAllNotifications(int userId, int type) throws RemoteException {
			DBAccess access = new DBAccess(true);
			List<SCNotification> ntcs = access.queryAllNotifications(userId, type);
			access.closeDataBase();
			return ntcs;
		}

		@Override
		public List<SCNotification> getNotifications(int page, int pageSize,
				int userId, int type) throws RemoteException {
			DBAccess access = new DBAccess(true);
			List<SCNotification> ntcs = access.queryNotifications(page, pageSize, userId, type);			
			access.closeDataBase();
			return ntcs;
		}

		@Override
		public int getNotificationNumbers(int toUserId, int type)
				throws RemoteException {
			DBAccess access = new DBAccess(true);
			int counts = access.queryNotificationNumbers(toUserId, type);	
			access.closeDataBase();
			return counts;
		}

		@Override 
		public boolean deleteNotification(int ntcId) throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.deleteNotification(ntcId);		
			access.closeDataBase();
			return result;
		}

		@Override
		public boolean deleteUserNotifications(int userId,
				int type) throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.deleteUserNotifications(userId, type);			
			access.closeDataBase();
			return result;
		}	

		@Override
		public boolean deleteAllNotifications() throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.deleteAllNotifications();			
			access.closeDataBase();
			return result;
		}

		@Override
		public boolean deleteNotificationByIds(List<String> ntcIds){
			DBAccess access = new DBAccess(false);
			boolean result = access.deleteNotificationByIds(ntcIds);			
			access.closeDataBase();
			return result;
		}

		@Override
		public boolean readNotification(int ntcId) throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.readNotification(ntcId);			
			access.closeDataBase();
			return result;
		}

		@Override
		public boolean readNotifications(List<String> ntcIds)
				throws RemoteException {
			DBAccess access = new DBAccess(false);
			boolean result = access.readNotifications(ntcIds);			
			access.closeDataBase();
			return result;
		}

	}
	
	/**
	 * Delegates to StompHandler.reConnect. That method either reconnects the existing channel or,
	 * when no channel exists, calls back into reConnectService.
	 */
	public void reConnecteStomp() {
		stompHandler.reConnect();
	}
	
	/**
	 * Repeats the parameter parsing from onStartCommand using the saved sIntent. It needs sIntent
	 * to be non-null and its bundle to meet the same rules.
	 */
	public void reConnectService() {
		Bundle bundle = sIntent.getBundleExtra("param");
		String[] activityKeys = bundle.getStringArray("activityKeys");
		String[] activityValues = bundle.getStringArray("activityValues");
		Map<String, String> activityMap = new HashMap<String, String>();
		for (int i = 0; i < activityKeys.length; i ++) {
			activityMap.put(activityKeys[i], activityValues[i]);
		}
		stompHandler.startConnect(PushService.this, 
				bundle.getBoolean("isNotify"),
				bundle.getString("serverUrl"), 
				bundle.getString("applicationName"), 
				bundle.getString("deviceIdentity"), 
				bundle.getString("userIdentity"), 
				bundle.getInt("applicationVersion"), 
				activityMap, 
				bundle.getInt("icon"),
				bundle.getInt("smallIcon"),
				bundle.getString("applicationCode"),
				bundle.getString("packageName"));
	}

	private void startReceiver() {
		// The receiver is given this service.
		mScreenReceiver = new StateBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		//屏幕亮屏
		filter.addAction(Intent.ACTION_SCREEN_ON); 
		//屏幕灭屏
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		//网络连接状态改变
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");		
		registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * This must therefore run at most once after each startReceiver, and onDestroy already calls
	 * it.
	 */
	public void stopScreenStateUpdate() {
		unregisterReceiver(mScreenReceiver);
	}
}
