/*
 * Stores and looks up memo rows in the writable "bridera.db". The constructor gets that database
 * from DBOpenHelper, so the first use on a device creates the tables, and an older stored version
 * triggers the bundled-file refresh. Lookups match on the time string, on longtime in
 * milliseconds, or on _id. Single-row lookups close their own cursors, while findAll and findById
 * hand theirs to the caller.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.bridera.calendarhd.domian.Memo;

public class MemoService {
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	/**
	 * 构造函数，初始化参数
	 * 
	 * @param context
	 */
	public MemoService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		// getWritableDatabase runs onCreate or onUpgrade synchronously when needed, so this
		// constructor can include the file copying done there.
		db = dbOpenHelper.getWritableDatabase();
	}

	/**
	 * 保存记事，提醒，或纪念日
	 * 
	 * @param memo
	 */
	public void save(Memo memo) {
		try {
			// The 15 placeholders follow the array order exactly, so moving one getter shifts
			// every later value. picPath and micPath reach the picpath and micpath columns because
			// SQLite column names ignore case. Errors are only printed, so the caller cannot tell
			// whether the row was saved.
			db.execSQL(
					"insert into memo(type,longtime,time,date,week,title,context,memoalarm,memorestart,file,picPath,micPath,phone,remindtime,remindday) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { memo.getType(), memo.getLongTime(),
							memo.getTime(), memo.getDate(), memo.getWeek(),
							memo.getTitle(), memo.getContext(),
							memo.getMemoalarm(), memo.getMemorestart(),
							memo.getFile(), memo.getPicPath(),
							memo.getMicPath(), memo.getPhone(),
							memo.getRemindtime(), memo.getRemindday() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id来删除记事，提醒，或纪念日
	 * 
	 * @param _id
	 */
	public void delete(Integer _id) {
		// Unlike save and update, errors here are not caught and reach the caller; an id with no
		// row deletes nothing.
		db.execSQL("delete from memo where _id=?", new Object[] { _id });
	}

	/**
	 * 编辑记事，提醒，或纪念日
	 * 
	 * @param memo
	 */
	public void update(Memo memo) {
		try {
			// The id comes last to fill the where placeholder; the other 15 values keep the same
			// order as in save.
			db.execSQL("update memo set type=?,longtime=?,time=?, date=?,week=?,title=?,context=?,memoalarm=?,memorestart=?,file=?,picPath=?,micPath=?,phone=?,remindtime=?,remindday=? where _id=?",
					new Object[] { memo.getType(), memo.getLongTime(),
							memo.getTime(), memo.getDate(), memo.getWeek(),
							memo.getTitle(), memo.getContext(),
							memo.getMemoalarm(), memo.getMemorestart(),
							memo.getFile(), memo.getPicPath(),
							memo.getMicPath(), memo.getPhone(),
							memo.getRemindtime(), memo.getRemindday(),
							memo.get_id() });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据时间查询一条
	 * 
	 * @param _time
	 * @return
	 */
	public Memo find(String _time) {
		Cursor cursor = null;
		try {
			// When several memos share the time string, only the first row returned is built into
			// a Memo.
			cursor = db.rawQuery("select * from memo where time = ?",
					new String[] { _time });
			if (cursor.moveToFirst()) {
				return Memo.getMemo(cursor);
			}
		} catch (Exception e) {
			Log.e("database", "数据库错误");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 根据时间查询一条的标题
	 * 
	 * @param _time
	 * @return
	 */
	public String findTitle(String _time) {
		Cursor cursor = null;
		try {
			// Only rows with type above 0 are matched here, while find and hasMemo match every
			// type.
			cursor = db
					.rawQuery(
							"select title from memo where time = ? and type > 0",
							new String[] { _time });
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("title");
				return cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			Log.e("database", "数据库错误");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * @param datespace 数据库对应的时间字符串
	 * @return 返回 是否有记事，提醒，或纪念日
	 */
	public boolean hasMemo(String datespace) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from memo where time = ?",
					new String[] { datespace });
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			Log.e("database", "数据库错误");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * query id by longtime
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public int find4ID(long timeInMillis) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from memo where longtime = ?",
					new String[] { timeInMillis + "" });
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("_id");
				return cursor.getInt(columnIndex);
			}
		} catch (Exception e) {
			Log.e("database", "数据库错误");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// -1 means no memo has that exact longtime, or the query failed.
		return -1;

	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public Cursor findAll() {
		// Returns every memo row unfiltered; the caller must close the cursor.
		return db.rawQuery("select * from memo", null);
	}

	/**
	 * 根据id查询一条记事，提醒，或纪念日
	 * 
	 * @param _id
	 * @return
	 */
	public Cursor findById(int _id) {
		return db.rawQuery("select * from memo where _id = ?", new String[] { _id + "" });
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Closes only this handle; the DBOpenHelper held in the field is left as it is.
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
