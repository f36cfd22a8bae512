/*
 * Keeps one process-wide instance that hands out SQLiteDatabase connections through per-thread
 * SQLiteOpenHelper objects, one for reading and one for writing. Opening a write connection takes
 * a static lock and turns on write-ahead logging. close releases that lock and closes the calling
 * thread's helpers. The open helpers define empty create and upgrade steps, so the schema is left
 * untouched.
 */
package com.dravotix.android.spruce.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravotix.android.spruce.util.LogUtils;

import java.util.concurrent.locks.ReentrantLock;

public class DataBaseHelper {
	// 数据库名
	private String databaseName = null;
	// 版本号
	private  int databaseVersion = 0;
	// 应用程序级别的Context
	private  Context appContext = null;
	// 写操作SQLiteOpenHelper对象
	private ThreadLocal<SQLiteOpenHelper> writeHelper = null;
	// 读操作SQLiteOpenHelper对象
	private ThreadLocal<SQLiteOpenHelper> readHelper = null;

	// 单例实例
	private static DataBaseHelper dbHelper = null;

	// 操作锁
	private static ReentrantLock mLock = new ReentrantLock();

	/**
	 * 构造函数 DataBaseHelper(Context context, String name, int version)
	 * 
	 * @param context
	 *            - 当前应用的Application级别的context
	 * @param name
	 *            - 数据库名
	 * @param version
	 *            - 数据库版本号
	 */
	public DataBaseHelper(Context context, String name, int version) {
		// The ThreadLocal fields give each thread its own helpers, so a connection opened on one
		// thread is closed only by close() called on that same thread.
		this.writeHelper = new ThreadLocal<SQLiteOpenHelper>();
		this.readHelper = new ThreadLocal<SQLiteOpenHelper>();
		this.appContext = context;
		this.databaseName = name;
		this.databaseVersion = version;
	}

	/**
	 * 获得单实例对象
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized DataBaseHelper shareInstance(Context context,
			String name, int version) {
		if (dbHelper == null) {
			// The first caller's context, name and version are kept, and later arguments are
			// ignored.
			dbHelper = new DataBaseHelper(context, name, version);
		}
		return dbHelper;
	}

	/**
	 * 读操作获取Connection
	 * 
	 * @return - 返回一个SQLiteDatabase对象作为读db的连接，通常读操作使用这个
	 */
	public SQLiteDatabase getReadConnection() {
		SQLiteDatabase db = null;
		// The helper for this thread is created lazily below on first use.
		SQLiteOpenHelper helper = readHelper.get();
		try {
			if (helper == null) {
				// The empty onUpgrade and onCreate leave the schema unchanged when the file is
				// created or its version changes.
				helper = new SQLiteOpenHelper(appContext, databaseName, null,
						databaseVersion) {

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
					}

					@Override
					public void onCreate(SQLiteDatabase db) {
					}

				};
				readHelper.set(helper);
			}

			// Errors are logged and null is returned instead of an exception.
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("dbLog", "readConnection error");
		}

		return db;

	}

	/**
	 * 写操作获取connection
	 * 
	 * @return - 返回一个可写操作的SQLiteDatabase对象，插入、删除、更新时要使用这个。
	 */
	public SQLiteDatabase getWriteConnection() {
		// The lock is not released when this method returns, and close() releases it. Another
		// thread therefore blocks here until the holder calls close(), while the same thread may
		// enter again.
		mLock.lock();
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = writeHelper.get();

		try {
			if (helper == null) {
				helper = new SQLiteOpenHelper(appContext, databaseName, null,
						databaseVersion) {

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
					}

					@Override
					public void onCreate(SQLiteDatabase db) {
					}

				};
				writeHelper.set(helper);
			}

			db = helper.getWritableDatabase();
			// Write-ahead logging lets readers keep reading while this connection writes.
			db.enableWriteAheadLogging();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("dbLog", "writeConnection error");
		}

		return db;
	}

	/**
	 * 关闭数据库连接
	 * 
	 */
	public void close() {
		SQLiteOpenHelper helper = null;
		// Only a thread that opened a write connection has a write helper, so only that path
		// unlocks.
		if ((helper = writeHelper.get()) != null) {
			helper.close();
			LogUtils.e("dbLog",
					"write connection " + helper.hashCode() + " closed");
			// isLocked reports whether any thread holds the lock, and a failed unlock is only
			// printed.
			if (mLock.isLocked()) {
				try {
					mLock.unlock();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The read helper is closed separately from the write side.
		if ((helper = readHelper.get()) != null) {
			helper.close();
			LogUtils.e("dbLog",
					"read connection " + helper.hashCode() + " closed");
		}
	}

}
