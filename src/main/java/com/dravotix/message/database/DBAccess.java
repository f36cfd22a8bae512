/*
 * Stores pushed notifications and messages in SQLite through DBHelper, and reads notifications
 * back as SCNotification objects. initDB must run first: it records the application Context that
 * every later constructor passes to DBHelper.shareInstance, and it creates both tables once per
 * process. Each instance holds one read or write connection. Reads go through the private query
 * helper and writes through execute. The user/public filter is split between the TYPE_FILTER text
 * and typeArgs, whose argument order must match it.
 */
package com.dravotix.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravotix.message.client.SCMessage;
import com.dravotix.message.client.SCNotification;
import com.dravotix.message.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送数据库 Mugo.db 的读写。new DBAccess(false) 取写连接并持有写锁，用完必须 closeDataBase()。
 * 每个方法自己处理异常，出错时返回 false、0、null 或空列表。
 * 通知的 type 是位组合：1 本人（userId 相同），2 公共（userId 为 0），3 两者。
 */
public class DBAccess {

	private static final String TAG = "DBAccess";
	private static final String NOTIFICATION_COLUMNS = "notificationId, userId, messageType, title, subTitle, content, customData, createTime, isRead";

	/**
	 * Set by the first initDB call and never replaced afterwards; a DBAccess built before initDB
	 * passes null to DBHelper.shareInstance.
	 */
	private static Context appContext = null;
	/**
	 * Lets later initDB calls skip the CREATE statements; it stays false when creation fails, so
	 * the next call tries again.
	 */
	private static boolean tablesCreated = false;

	private DBHelper helper;
	private SQLiteDatabase connection;

	public DBAccess(boolean isRead) {
		helper = DBHelper.shareInstance(appContext);
		connection = isRead ? helper.getReadConnection() : helper.getWriteConnection();
	}

	/**
	 * 使用前调用；第一次调用时建表
	 */
	public static synchronized void initDB(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		if (tablesCreated) {
			return;
		}
		DBHelper dbHelper = DBHelper.shareInstance(appContext);
		try {
			SQLiteDatabase db = dbHelper.getWriteConnection();
			// IF NOT EXISTS keeps these statements harmless on an existing database file.
			// receivedAt holds the local receive time in milliseconds; the insert methods write
			// it, and query never reads it.
			db.execSQL("CREATE TABLE IF NOT EXISTS notification (notificationId INTEGER PRIMARY KEY, "
					+ "userId INTEGER NOT NULL DEFAULT 0, messageType INTEGER DEFAULT 0, title TEXT, subTitle TEXT, "
					+ "content TEXT, customData TEXT, createTime TEXT, isRead INTEGER NOT NULL DEFAULT 0, receivedAt INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS message (messageId INTEGER PRIMARY KEY, fromUserId INTEGER, "
					+ "toUserId INTEGER, messageType INTEGER DEFAULT 1, content TEXT, customData TEXT, createTime TEXT, "
					+ "isRead INTEGER NOT NULL DEFAULT 0, receivedAt INTEGER)");
			tablesCreated = true;
		} catch (Exception e) {
			MyLog.e(TAG, "create tables failed: " + e);
		} finally {
			// The helper is closed whether or not creation succeeded; only tablesCreated records
			// the outcome.
			dbHelper.close();
		}
	}

	public void closeDataBase() {
		helper.close();
	}

	public boolean replaceNotifications(List<SCNotification> ntcs) {
		if (ntcs == null) {
			return false;
		}
		try {
			// One transaction covers the whole list. If any insert throws,
			// setTransactionSuccessful is skipped, endTransaction rolls back every row, and the
			// method returns false.
			connection.beginTransaction();
			try {
				for (SCNotification ntc : ntcs) {
					// Null entries are skipped and do not count as failures.
					if (ntc != null) {
						insertNotification(ntc);
					}
				}
				connection.setTransactionSuccessful();
			} finally {
				connection.endTransaction();
			}
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, "replaceNotifications failed: " + e);
			return false;
		}
	}

	public boolean replaceNotification(SCNotification ntc) {
		if (ntc == null) {
			return false;
		}
		try {
			insertNotification(ntc);
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, "replaceNotification failed: " + e);
			return false;
		}
	}

	/**
	 * CONFLICT_REPLACE swaps out any existing row with the same notificationId, so the stored
	 * isRead comes from the incoming object and receivedAt is reset to now.
	 */
	private void insertNotification(SCNotification ntc) {
		ContentValues values = new ContentValues();
		values.put("notificationId", ntc.notificationId);
		values.put("userId", ntc.userId);
		values.put("messageType", ntc.messageType);
		values.put("title", ntc.title);
		values.put("subTitle", ntc.subTitle);
		values.put("content", ntc.content);
		values.put("customData", ntc.customData);
		values.put("createTime", ntc.createTime);
		values.put("isRead", ntc.isRead);
		values.put("receivedAt", System.currentTimeMillis());
		connection.insertWithOnConflict("notification", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean replaceMessage(SCMessage msg) {
		if (msg == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("messageId", msg.messageId);
			values.put("fromUserId", msg.fromUserId);
			values.put("toUserId", msg.toUserId);
			values.put("messageType", msg.messageType);
			values.put("content", msg.content);
			values.put("customData", msg.customData);
			values.put("createTime", msg.createTime);
			values.put("isRead", msg.isRead);
			values.put("receivedAt", System.currentTimeMillis());
			// The same replace rule applies here, keyed on messageId.
			connection.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, "replaceMessage failed: " + e);
			return false;
		}
	}

	/** 第 page 页（从 1 开始），新的在前 */
	public List<SCNotification> queryNotifications(int page, int pageSize, int userId, int type) {
		// Pages start at 1, and page 0 or below is treated as page 1. For example, page 3 with
		// pageSize 20 gives offset 40, which returns rows 41 to 60.
		int offset = Math.max(page - 1, 0) * pageSize;
		// createTime is a TEXT column and sorts lexically; notificationId breaks ties between
		// equal createTime values.
		return query("SELECT " + NOTIFICATION_COLUMNS + " FROM notification WHERE " + TYPE_FILTER
				+ " ORDER BY createTime DESC, notificationId DESC LIMIT ? OFFSET ?",
				typeArgs(userId, type, String.valueOf(pageSize), String.valueOf(offset)));
	}

	public SCNotification queryNotification(int id) {
		List<SCNotification> ntcs = query("SELECT " + NOTIFICATION_COLUMNS + " FROM notification WHERE notificationId = ?",
				new String[] { String.valueOf(id) });
		// query returns an empty list both on error and when nothing matches, so null here covers
		// both cases.
		return ntcs.isEmpty() ? null : ntcs.get(0);
	}

	public List<SCNotification> queryAllNotifications(int userId, int type) {
		return query("SELECT " + NOTIFICATION_COLUMNS + " FROM notification WHERE " + TYPE_FILTER
				+ " ORDER BY createTime DESC, notificationId DESC", typeArgs(userId, type));
	}

	public int queryNotificationNumbers(int userId, int type) {
		Cursor cursor = null;
		try {
			cursor = connection.rawQuery("SELECT COUNT(*) FROM notification WHERE " + TYPE_FILTER, typeArgs(userId, type));
			// COUNT(*) yields one row; the moveToFirst check only guards against an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			MyLog.e(TAG, "queryNotificationNumbers failed: " + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public boolean deleteNotification(int id) {
		return execute("DELETE FROM notification WHERE notificationId = ?", new Object[] { id });
	}

	public boolean deleteUserNotifications(int userId, int type) {
		return execute("DELETE FROM notification WHERE " + TYPE_FILTER, typeArgs(userId, type));
	}

	public boolean deleteAllNotifications() {
		return execute("DELETE FROM notification", new Object[0]);
	}

	public boolean deleteNotificationByIds(List<String> ids) {
		// A null or empty list returns false without touching the database, the same value a
		// failed statement gives.
		if (ids == null || ids.isEmpty()) {
			return false;
		}
		// Each id is bound as a string with its own placeholder; three ids give IN (?,?,?). SQLite
		// applies the column's integer affinity, so "12" matches id 12.
		return execute("DELETE FROM notification WHERE notificationId IN (" + placeholders(ids.size()) + ")", ids.toArray());
	}

	public boolean readNotification(int id) {
		return execute("UPDATE notification SET isRead = 1 WHERE notificationId = ?", new Object[] { id });
	}

	public boolean readNotifications(List<String> ids) {
		if (ids == null || ids.isEmpty()) {
			return false;
		}
		return execute("UPDATE notification SET isRead = 1 WHERE notificationId IN (" + placeholders(ids.size()) + ")", ids.toArray());
	}

	/**
	 * typeArgs fills the placeholders in order: type, userId, type. With type 3 and userId 42,
	 * rows for user 42 or user 0 match. Type 1 drops public rows, type 2 drops the user's own
	 * rows, and type 0 matches nothing.
	 */
	private static final String TYPE_FILTER = "((? & 1 AND userId = ?) OR (? & 2 AND userId = 0))";

	private static String[] typeArgs(int userId, int type, String... more) {
		// The three filter arguments come first, so any extra arguments, such as LIMIT and OFFSET,
		// must follow the filter in the SQL text.
		String[] args = new String[3 + more.length];
		args[0] = String.valueOf(type);
		args[1] = String.valueOf(userId);
		args[2] = String.valueOf(type);
		System.arraycopy(more, 0, args, 3, more.length);
		return args;
	}

	/**
	 * Callers pass the size of a non-empty list: 1 gives "?", and 3 gives "?,?,?".
	 */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	/**
	 * Every delete and update reports failure through this helper, which turns any exception into
	 * false; a statement that affects zero rows still returns true.
	 */
	private boolean execute(String sql, Object[] args) {
		try {
			connection.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, "execute failed: " + e);
			return false;
		}
	}

	/**
	 * Column indexes 0 to 8 follow the order of NOTIFICATION_COLUMNS. An exception in the middle
	 * of the scan returns the rows read so far.
	 */
	private List<SCNotification> query(String sql, String[] args) {
		List<SCNotification> ntcs = new ArrayList<SCNotification>();
		Cursor cursor = null;
		try {
			cursor = connection.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				SCNotification ntc = new SCNotification();
				ntc.notificationId = cursor.getInt(0);
				ntc.userId = cursor.getInt(1);
				ntc.messageType = cursor.getInt(2);
				ntc.title = cursor.getString(3);
				ntc.subTitle = cursor.getString(4);
				ntc.content = cursor.getString(5);
				ntc.customData = cursor.getString(6);
				ntc.createTime = cursor.getString(7);
				ntc.isRead = cursor.getInt(8);
				ntcs.add(ntc);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "query failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ntcs;
	}
}
