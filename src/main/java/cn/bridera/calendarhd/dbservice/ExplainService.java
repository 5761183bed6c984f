/*
 * Reads the bundled explain database from Info.DB_PATH/databases, opened once in the constructor.
 * Every query uses that handle until close sets it to null; after that any query throws
 * NullPointerException. find(int) and findAllCount close their own cursors, while the other
 * methods return a Cursor the caller must close.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.Explain;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

/**
 * 提供读取说明相关的数据信息
 */
public class ExplainService {
	private DBManager dbManager;
	private SQLiteDatabase db;

	public ExplainService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_explain(Info.DB_PATH
				+ "/databases/" + "bridera_explain.db");
	}

	/**
	 * 根据id查询一条explain
	 * 
	 * @param id
	 * @return
	 */
	public Explain find(int id) {
		
		// Returns null both when no row has the id and when the query throws; only the first
		// matching row is read.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from explain where _id = ?",
					new String[] { id + "" });

			if (cursor.moveToFirst()) {

				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String alphname = cursor.getString(cursor
						.getColumnIndex("alphname"));
				String englishname = cursor.getString(cursor
						.getColumnIndex("englishname"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String isholiday=cursor.getString(cursor.getColumnIndex("isholiday"));
				String explain=cursor.getString(cursor.getColumnIndex("explain"));
				
				return new Explain(_id, name, alphname, englishname, time,isholiday,explain);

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
	public int findAllCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			// Counts by loading every row into a cursor, and returns 0 if the query throws.
			cursor = db.rawQuery("select * from explain", null);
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

	public Cursor findAll() {
		// Rows come back sorted by alphname; the caller owns the cursor.
		Cursor cursor = db.rawQuery("select * from explain order by alphname",
				null);
		return cursor;
	}

	/**
	 * 根据名称查询
	 * 
	 * @param name
	 * @return
	 */
	public Cursor find(String name) {
		Cursor cursor = db.rawQuery("select * from explain where name = ?",
				new String[] { name });
		return cursor;
	}

	// 根据关键字模糊查找
	public Cursor findByName(String name) {
		// The keyword is wrapped as a substring pattern: "spring" becomes "%spring%". A % or _ in
		// the input also acts as a wildcard.
		Cursor cursor = db.query("explain", null, "name like ?",
				new String[] { "%" + name + "%" }, null, null, null);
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
