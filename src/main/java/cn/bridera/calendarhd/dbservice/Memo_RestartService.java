/*
 * Wraps one writable SQLite handle, opened in the constructor, over the memo_restart, memo and
 * file tables. It inserts and deletes occurrence rows, renames and removes folder names, and
 * returns cursors that join each memo_restart row to its memo on memo._id = memo_restart.memo_id.
 * A memo can own several memo_restart rows, and the "min(_id) group by memo_id" subqueries keep
 * one of them per memo: the lowest _id that passes the subquery's filter. Returned cursors stay
 * open and belong to the caller, and close() has to come last.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.bridera.calendarhd.domian.Memo_Restart;
import cn.bridera.calendarhd.util.LunarManager;

import java.util.Calendar;

public class Memo_RestartService {
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	/**
	 * Captured once when the service is built, so getCursorFData measures "future" from this
	 * instant rather than from the time of each call.
	 */
	private Calendar currentcalendar = Calendar.getInstance();
	public Memo_RestartService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
	}
	public void save(Memo_Restart memo_Restart){
		try{
		 db.execSQL("insert into memo_Restart(memo_id,longtime,time) values(?,?,?)",
				 new Object[]{memo_Restart.getMemo_id(),memo_Restart.getLongTime(),memo_Restart.getTime()});
		}catch(Exception e){
			// Insert failures are only printed here, while the other write methods let SQL errors
			// reach the caller.
			e.printStackTrace();
		}
	}
	public void delete(Integer memo_id){
		db.execSQL("delete from memo_Restart where memo_id=?",
				new Object[]{memo_id});
	}
	public void insertFile(String filename){
		db.execSQL("insert into file(filename) values(?)",
				new String[]{filename});
	}
	public void updateFile(String newfilename,String oldfilename){
		db.execSQL("update file set filename=? where filename=?",
				new String[]{newfilename,oldfilename});
	}
	public void deleteFile(String filename){
		db.execSQL("delete from file where filename=?",
				new String[]{filename});
	}
	/**
	 * memo.file holds the folder name as text, which is what getCursorByFile matches on. Renaming
	 * a row in file alone leaves memos under the old name until this update runs too.
	 */
	public void updateMemo4File(String newfilename,String oldfilename){
		db.execSQL("update memo set file=? where file=?",
				new String[]{newfilename,oldfilename});
	}
	/**
	 * The first column is memo_restart's _id, not the memo's; find4MemoId maps it back to a memo
	 * id. Every occurrence row is returned, with no per-memo grouping.
	 */
	public Cursor findAll(){
		return db.rawQuery("select memo_Restart._id,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart where memo._id = memo_restart.memo_id", null);
	}
	public Cursor findAll_Birthday(){
		// Unlike the other joins, longtime here comes from memo rather than memo_restart. Only
		// memos with type above 1 are kept, one row each.
		return db.rawQuery("select memo_Restart._id,memo.type,memo.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id and memo.type > 1 and memo_restart._id in (select min(_id) from memo_restart group by memo_id)", null);
	}
	/**
	 * 查询出重要备忘录
	 */
	public Cursor findAll_Important(){
		return db.rawQuery("select memo_Restart._id,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id and memo.type != 0", null);
	}
	/**
	 * 查询出一般备忘录
	 */
	public Cursor findAll_UnImportant(){
		return db.rawQuery("select memo_Restart._id,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
						"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
						"memo.remindtime,memo.remindday" +
						" from memo,memo_restart  where memo._id = memo_restart.memo_id and memo.type = 0", null);
	}
	public int find4MemoId(int _id){
		Cursor c = null;
		try{
			// Returns -1 when no row matches or the query throws. The finally block still closes
			// the cursor when the method returns early from inside the try.
			c =  db.rawQuery("select memo_id from memo_Restart where _id = ?", new String[]{_id+""});
		 if(c.moveToFirst()){
			 return c.getInt(c.getColumnIndex("memo_id"));
		 }
		}catch(Exception e1){
			Log.e("database", "数据库错误");
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return -1;
		
	}
	public Cursor find4Cursor(String time){
		// time must equal the stored text exactly. Every occurrence with that value is returned,
		// newest _id first.
		return db.rawQuery("select memo_Restart._id,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id and memo_restart.time = ? order by memo_Restart._id desc", new String[]{time});
	}
	/**
	 * 得到当前时间之后的备忘数据，每条备忘只取第一次提醒
	 */
	public Cursor getCursorFData(){
		// The threshold is currentcalendar plus 61,960 ms (60*1000+960). For example, a service
		// built at 10:00:00.000 keeps only rows whose longtime is after 10:01:01.960. The subquery
		// filters before grouping, so each memo contributes its lowest-_id future row, and results
		// run soonest first.
		return db.rawQuery("select memo_Restart._id,memo.longtime as memo_longTime,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id " +
				"and memo_restart._id in (select min(_id) from memo_restart where longtime > ? group by memo_id) " +
				" order by memo_restart.longtime asc", new String[]{(currentcalendar.getTimeInMillis()+60*1000+960)+""});
	}
	/**
	 * 得到Calendar所代表的日期的备忘数据
	 */
	public Cursor getCursorByDate(Calendar calendar){
		// The date is formatted with LunarManager.SDF3, so it only matches rows whose time column
		// was written in that same format.
		return db.rawQuery("select memo_Restart._id,memo.longtime as memo_longTime,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id " +
				"and memo_restart._id in (select min(_id) from memo_restart where time = ? group by memo_id) " +
				" order by memo_restart.longtime asc", new String[]{LunarManager.SDF3.format(calendar.getTime())});
	}
	/**
	 * 得到type小于2的备忘数据，按时间倒序
	 */
	public Cursor getCursorHData(){
		// Grouping runs without a time filter, so each memo of type 0 or 1 appears once with its
		// lowest-_id row, latest longtime first.
		return db.rawQuery("select memo_Restart._id,memo.longtime as memo_longTime,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id and memo.type<2 " +
				"and memo_restart._id in (select min(_id) from memo_restart group by memo_id) " +
				" order by memo_restart.longtime desc", null);
	}
	/**
	 * 得到文件夹游标
	 */
	public Cursor getFileData(){
		return db.rawQuery("SELECT _id,filename FROM file", null);
	}
	/**
	 * 得到文件夹管理数据
	 */
	public Cursor getFileManageData(){
		// Same as getFileData except that the row whose _id is 1 is left out.
		return db.rawQuery("SELECT _id,filename FROM file WHERE _id is not 1", null);
	}
	/**
	 * 得到指定文件夹的备忘录
	 * @param filename
	 */
	public Cursor getCursorByFile(String filename){
		return db.rawQuery("select memo_Restart._id,memo.longtime as memo_longTime,memo.type,memo_restart.longtime,memo_restart.time,memo.date,memo.week," +
				"memo.title,memo.context,memo.memoalarm,memo.memorestart,memo.file,memo.picpath,memo.micpath,memo.phone," +
				"memo.remindtime,memo.remindday" +
				" from memo,memo_restart  where memo._id = memo_restart.memo_id and file = ? and memo.type<2 " +
				"and memo_restart._id in (select min(_id) from memo_restart group by memo_id) " +
				" order by memo_restart.longtime desc", new String[]{filename});
	}
	public void close(){
		if(db!=null){
			db.close();
			// Clearing db makes a repeated close() do nothing; any other method called afterwards
			// fails on the null handle.
			db = null;
		}
	}
}
