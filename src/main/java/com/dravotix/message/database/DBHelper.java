/*
 * Hands out SQLite connections to one database through a process-wide instance. Each thread keeps
 * its own SQLiteOpenHelper for reads and another for writes. getWriteConnection takes a shared
 * static lock that only close releases, so a thread that opens a write connection must call close
 * on that same thread. The helpers' onCreate and onUpgrade are empty, so this class creates and
 * migrates no tables.
 */
package com.dravotix.message.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class DBHelper {

	private static DBHelper dbHelper = null;

	private static ReentrantLock mLock = new ReentrantLock();


	private ThreadLocal<SQLiteOpenHelper> readHelper; //读数据的数据库

	private ThreadLocal<SQLiteOpenHelper> writeHelper; //写数据的数据库

	private Context appContext = null;

	private String databaseName = null;

	private int databaseVersion = 0;

	public DBHelper(Context appContext) {
		readHelper = new ThreadLocal<SQLiteOpenHelper>();
		writeHelper = new ThreadLocal<SQLiteOpenHelper>();
		this.appContext = appContext;
		// The name and version are fixed here and used for every helper this instance creates.
		this.databaseName = "Mugo.db";
		this.databaseVersion = 1;
	}

	/**
	 * The method is synchronized, so concurrent first calls create only one instance. Only the
	 * first caller's context is kept.
	 */
	public static synchronized DBHelper shareInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	public SQLiteDatabase getReadConnection() {
		SQLiteDatabase database = null;

		// ThreadLocal gives each thread its own helper, created on that thread's first call.
		SQLiteOpenHelper helper = readHelper.get();

		try {
			if (helper == null) {
				helper = new SQLiteOpenHelper(appContext, databaseName, null, databaseVersion) {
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
			// Failures are printed and null is returned, so callers must handle a null database.
			database = helper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}	

		return database;
	}

	public SQLiteDatabase getWriteConnection() {
		// The lock is taken before opening and stays held even when opening fails and null is
		// returned. Close is therefore still needed. The lock is reentrant, so two calls on one
		// thread raise its hold count to 2.
		mLock.lock();

		SQLiteDatabase database = null;

		SQLiteOpenHelper helper = writeHelper.get();

		try {
			if (helper == null) {

				helper = new SQLiteOpenHelper(appContext, databaseName, null, databaseVersion) {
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

			database = helper.getWritableDatabase();
			// Write-ahead logging lets other connections read while this one writes. It is enabled
			// again on every call.
			database.enableWriteAheadLogging();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return database;

	}

	public void close() {

		SQLiteOpenHelper writeHelperLocal = writeHelper.get();
		SQLiteOpenHelper redHelperLocal = readHelper.get();
		if (writeHelperLocal != null) {
			writeHelperLocal.close();
			// isLocked is true if any thread holds the lock. unlock from a thread that does not
			// hold it throws IllegalMonitorStateException, which is caught here. Each close lowers
			// the hold count by one, so after two getWriteConnection calls one close leaves the
			// lock held.
			if (mLock.isLocked()) {
				try {
					mLock.unlock();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The read helper is closed whether or not a write helper existed.
		if (redHelperLocal != null) {
			redHelperLocal.close();
		}
	}
}
