/*
 * Reads the bundled jieqi database, which is opened once in the constructor from
 * Info.DB_PATH/databases; every query runs on that handle until close clears it.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.JieQi;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class JieQiService {
	private DBManager dbManager;
	private SQLiteDatabase db;

	/**
	 * 构造函数，初始化参数
	 * 
	 * @param context
	 */
	public JieQiService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_jieqi(Info.DB_PATH
				+ "/databases/" + "bridera_jieqi.db");
	}

	/**
	 * 根据名称查询
	 * 
	 * @param name
	 * @return
	 */
	public Cursor find(String name) {
		// Exact name match; the caller owns and must close the cursor.
		Cursor cursor = db
				.rawQuery("select * from jieqi where name = ?", new String[] {name});
		return cursor;
	}
	
	/**
	 *  根据id查询一条节气
	 *  
	 */
	public JieQi find(int id) {
		
		// Returns null if no row has the id or if the query throws; only _id, name and
		// introduction are read into the JieQi.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from jieqi where _id = ?",
					new String[] { id + "" });

			if (cursor.moveToFirst()) {

				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
				return new JieQi(_id, name, introduction);

			}
		} catch (Exception e) {
			e.getStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;

		
	}

	/**
	 * 查询总共有多少行
	 * 
	 * @return
	 */
	public int findAll() {
		// Returns the row count, not the rows: it loads the whole table, reads getCount, closes
		// the cursor, and gives 0 on error.
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery("select * from jieqi", null);
			count = cursor.getCount();
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return count;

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
