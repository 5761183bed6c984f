/*
 * Opens the almanac database file through DBManager once in the constructor and queries its
 * almanac and holiday tables. Methods that return a Cursor leave closing it to the caller.
 * find(int) and findAllCount close their own cursor and return null or 0 on an exception. close
 * releases the database for every method.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.Almanac;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class AlmanacService {

	private DBManager dbManager;
	private SQLiteDatabase db;

	public AlmanacService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_almanac(Info.DB_PATH + "/databases/" + "bridera_almanac.db");
	}

	public Cursor findAll() {
		return db.rawQuery("select * from almanac order by alphname", null);
	}

	public Cursor find(String country, String festival) {
		return db.rawQuery("select * from holiday where country = ? and festival = ?", new String[] { country,
				festival });
	}

	/**
	 * Matches any festivalstart that contains year anywhere in its text, not only as a prefix.
	 */
	public Cursor findByCountryAndYear(String country, String year) {
		return db.rawQuery("select * from holiday where country = ? and festivalstart like ?",
				new String[] { country, "%" + year + "%" });
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public Almanac find(int _id) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from almanac where _id = ?", new String[] { _id + "" });
			// Only the first row is read; no row gives null.
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String alphname = cursor.getString(cursor.getColumnIndex("alphname"));
				String explain = cursor.getString(cursor.getColumnIndex("explain"));
				return new Almanac(id, name, alphname, explain);
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public int findAllCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			// Loads every row only to count them.
			cursor = db.rawQuery("select * from almanac", null);
			count = cursor.getCount();
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}
}
