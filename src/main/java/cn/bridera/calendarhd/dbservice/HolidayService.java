/*
 * Opens the bundled holiday database from Info.DB_PATH/databases in the constructor and answers
 * lookups by country on that handle until close.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class HolidayService {
	private DBManager dbManager;
	private SQLiteDatabase db;

	/**
	 * 构造函数，初始化参数
	 * 
	 * @param context
	 */
	public HolidayService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_holiday(Info.DB_PATH
				+ "/databases/" + "bridera_holiday.db");
	}

	/**
	 * 根据国家来查询
	 * 
	 * @param country
	 * @return
	 */
	public Cursor find(String country) {
		// The country must match exactly, and the caller must close the returned cursor.
		Cursor cursor = db.rawQuery("select * from holiday where country = ?",
				new String[] { country });
		return cursor;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
