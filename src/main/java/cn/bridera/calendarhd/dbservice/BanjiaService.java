/*
 * Looks up whether a day counts as a working day for a country, using the banjia database opened
 * once in the constructor.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class BanjiaService {
	private DBManager dbManager;
	private SQLiteDatabase db;

	public BanjiaService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_banjia(Info.DB_PATH + "/databases/" + "bridera_banjia.db");
	}

	public int find(String day, int country_id) {
		// -1 means there is no row for that day and country; otherwise this is the first row's
		// work value.
		int work = -1;
		Cursor cursor = db.rawQuery("select * from widget_holiday where day = ? and country_id = ?", new String[] { day,
				country_id + "" });
		if (cursor.moveToFirst())
			work = cursor.getInt(cursor.getColumnIndex("work"));
		if (cursor != null)
			cursor.close();
		return work;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

}
