/*
 * Declares the notification-store operations PushService exposes through binding; their names and
 * parameters match DBAccess's notification methods. The Stub registers the implementing object
 * under DESCRIPTOR in its constructor. Clients pass the IBinder they receive to asInterface and
 * call the returned object directly, with no transaction marshalling in this code.
 */
package com.dravotix.message.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * PushService 提供的通知存储接口。服务与应用在同一进程中运行，绑定得到的就是服务的 Binder 本身。
 */
public interface IStompPushService extends IInterface {

	boolean replaceNotifications(List<SCNotification> ntcs) throws RemoteException;

	boolean replaceNotification(SCNotification ntc) throws RemoteException;

	SCNotification getNotification(int ntcId) throws RemoteException;

	List<SCNotification> getAllNotifications(int userId, int type) throws RemoteException;

	List<SCNotification> getNotifications(int page, int pageSize, int userId, int type) throws RemoteException;

	int getNotificationNumbers(int toUserId, int type) throws RemoteException;

	boolean deleteNotification(int ntcId) throws RemoteException;

	boolean deleteUserNotifications(int userId, int type) throws RemoteException;

	boolean deleteAllNotifications() throws RemoteException;

	boolean deleteNotificationByIds(List<String> ntcIds) throws RemoteException;

	boolean readNotification(int ntcId) throws RemoteException;

	boolean readNotifications(List<String> ntcIds) throws RemoteException;

	abstract class Stub extends Binder implements IStompPushService {

		private static final String DESCRIPTOR = "com.dravotix.message.client.IStompPushService";

		public Stub() {
			// attachInterface ties this object to DESCRIPTOR so that queryLocalInterface on the
			// same binder returns it; without this call asInterface would always return null.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 同进程的 Binder 返回其接口；null 或其他进程的 Binder 返回 null，调用方改为直接读写数据库
		 */
		public static IStompPushService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface only yields an object for a binder that lives in this process,
			// so a proxy to another process gives null here and falls through to the null return.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IStompPushService) {
				return (IStompPushService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
