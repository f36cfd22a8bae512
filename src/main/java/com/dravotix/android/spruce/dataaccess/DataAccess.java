/*
 * Hands out a shared SQLite connection for reading or writing, plus a few counting and SQL helper
 * methods. initDB must run first, because the constructor passes the static context, name and
 * version it sets to the single DataBaseHelper instance. copyDatabaseFile seeds the database file
 * from a raw resource only when that file does not yet exist. Each instance should be released
 * with closeDataBase after use.
 */
package com.dravotix.android.spruce.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravotix.android.spruce.util.FileUtils;
import com.dravotix.android.spruce.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DataAccess {
	// 缓存helper
	private DataBaseHelper helper = null;
	// 必须在使用前，通过initDB为这些值赋值
	private static Context appContext = null;
	private static String name = null;
	private static int version = 0;
	protected SQLiteDatabase connection = null;

	// 构造方法
	public DataAccess(boolean isRead) {
		// shareInstance uses these arguments only on its first call and returns the same helper
		// afterwards, so calling initDB again after the first construction does not change the
		// helper.
		helper = DataBaseHelper.shareInstance(appContext, name, version);
		// 根据读写不同从helper中获取不同的connection
		if (isRead) {
			connection = helper.getReadConnection();
			Log.e("dataaccess","helper:"+helper.hashCode()+" readConnection:"+connection.hashCode());
		} else {
			// This blocks until the helper's static write lock is free, and the lock stays held
			// until closeDataBase runs on this thread.
			connection = helper.getWriteConnection();
			Log.e("dataaccess","helper:"+helper.hashCode()+" writeConnection:"+connection.hashCode());
		}
	}

	/**
	 * 初始化数据，在应用入口类中调用此方法
	 * @param context
	 * @param indatabaseName
	 * @param inversion
	 */
	public static void initDB(Context context, String indatabaseName,
			int inversion) {
		appContext = context;
		name = indatabaseName;
		version = inversion;
	}

	/**
	 * 数据库关闭方法 必须显示的在使用完成后调用此方法，否则很容易出现connection锁的现象
	 */
	public void closeDataBase() {
		// Closes the open helpers of the calling thread and releases the write lock if it is held.
		helper.close();
	}

	/**
	 * 准备数据库文件
	 * 1、在应用目录下找database目录，如果没有则创建
	 * 2、在database目录中找指定数据库文件名，如果没有则创建此文件
	 * 3、如果是新创建的文件，将res/raw中的默认数据读出并写入到创建的文件中
	 */
	public static void copyDatabaseFile(int resourceID) {
		LogUtils.e("dblog", "start copy db file");

		String dbFilePath = FileUtils.getDataBasePath(appContext);
		File dbFileFolder = new File(dbFilePath);
		// 检查文件夹是否存在，不存在则创建
		if (!dbFileFolder.exists()) {
			try {
				dbFileFolder.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The file name comes from initDB, so name must be set before this call.
		File dbFile = new File(dbFileFolder, name);

		try {
			// 检查文件是否存在，不存在则创建
			if (dbFile.exists()) {
				// An existing file is never overwritten, so the resource only fills a file that is
				// not there yet.
				return;
			}
			dbFile.createNewFile();
			// 将默认数据文件写入到数据库文件中 在res/raw/目录下
			InputStream ins = appContext.getResources().openRawResource(
					resourceID);// 通过输入流获得数据库数据
			// The whole resource is read into one buffer of this size and written out in one call.
			int length = ins.available();
			byte[] buffer = new byte[length];
			new java.io.DataInputStream(ins).readFully(buffer);
			ins.close();

			FileOutputStream outstream = new FileOutputStream(dbFile);// 通过输出流写到指定数据库文件中去
			outstream.write(buffer);
			outstream.close();

			LogUtils.e("dblog", "copy db file success");
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is removed on any failure, so the next call passes the exists check
			// and retries the copy.
			dbFile.delete();
		}
		LogUtils.e("dblog", "end copy db file");
	}

	/**
	 * 查询当前数据库中总共有多少个表
	 * 
	 * @return
	 */
	public int queryTableNumbers() {
		// The result stays 0 when there is no connection.
		int rowsNumber = 0;

		if (connection != null) {
			Cursor c = connection
					.rawQuery(
							"select count(*) from sqlite_master where type='table'",
							null);
			// count(*) gives a single row, and this loop just reads that value.
			while (c.moveToNext()) {
				rowsNumber = c.getInt(0);
			}
			c.close();
		}
		return rowsNumber;
	}

	/**
	 * 查看指定的表中有多少条数据
	 * 
	 * @param tableName
	 * @return
	 */
	public int queryRowsInTable(String tableName) {
		int rowsNumber = 0;

		// Rows are counted by stepping the cursor through every row, so a table with 3 rows gives
		// 3.
		Cursor c = connection.rawQuery("select * from " + tableName, null);
		while (c.moveToNext()) {
			rowsNumber++;
		}
		c.close();
		return rowsNumber;
	}

	/**
	 * 执行指定的sql语句
	 * 
	 * @param ResourceName
	 */
	public boolean executeSQL(String ResourceName) {
		boolean res = false;

		if (connection != null) {
			// If execSQL throws, endTransaction rolls the change back and the exception
			// propagates, so no value is returned.
			connection.beginTransaction();
			try {
				connection.execSQL(ResourceName);
				connection.setTransactionSuccessful();
			} finally {
				connection.endTransaction();
			}
			// true only means a connection existed and the statement ran; false means connection
			// was null.
			res = true;
		}

		return res;
	}

}
