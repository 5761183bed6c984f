/*
 * Reads the todayinhistory table of a separate database file. It fetches one row as a
 * TodayInHistory, either by date text or by numeric id, or it counts all rows. Each query opens
 * and closes its own cursor over one handle, which is held from construction until close().
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.TodayInHistory;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

import java.text.SimpleDateFormat;

public class TodayInHistoryService {
	/**
	 * Formats month and day as four digits; for example, March 5 becomes "0305".
	 */
	public SimpleDateFormat SDF = new SimpleDateFormat("MMdd");
	private DBManager dbManager;
	private SQLiteDatabase db;
	public TodayInHistoryService(Context context){
		dbManager = new DBManager(context);
		 db = dbManager.openDatabase_todayinhistory(Info.DB_PATH+"/databases/"+"bridera_todayinhistory.db");
	}
	public TodayInHistory findt(){
		// Returns the row whose id is 1, or null if there is none.
		TodayInHistory t = find(1);
		findAll();
		return t;
	}
	public TodayInHistory find(String dates){
		Cursor cursor = null;
	    try{
	        // dates must equal the stored date text exactly. Only the first match is mapped, and
	        // null is returned when nothing matches or the query throws.
	        cursor = db.rawQuery("select * from todayinhistory where date = ?", new String[]{dates});
	        if(cursor.moveToFirst()){
	        	int id = cursor.getInt(cursor.getColumnIndex("id"));
	        	String date = cursor.getString(cursor.getColumnIndex("date"));
	        	String dedate = cursor.getString(cursor.getColumnIndex("dedate"));
	        	String title = cursor.getString(cursor.getColumnIndex("title"));
	        	String content = cursor.getString(cursor.getColumnIndex("content"));
	            return new TodayInHistory(id, date, dedate, title, content);
	        }
	    }catch(Exception e){
	         e.getStackTrace();
	    }finally{
	        if(cursor!=null){
	            cursor.close();
	        }
	    }
	    return null;
	}
	public TodayInHistory find(int ids){
		Cursor cursor = null;
	    try{
	        // Same row mapping as find(String), but keyed on the id column, with the int bound as
	        // its decimal string.
	        cursor = db.rawQuery("select * from todayinhistory where id = ?", new String[]{ids+""});
	        if(cursor.moveToFirst()){
	        	int id = cursor.getInt(cursor.getColumnIndex("id"));
	        	String date = cursor.getString(cursor.getColumnIndex("date"));
	        	String dedate = cursor.getString(cursor.getColumnIndex("dedate"));
	        	String title = cursor.getString(cursor.getColumnIndex("title"));
	        	String content = cursor.getString(cursor.getColumnIndex("content"));
	        	return new TodayInHistory(id,date,dedate,title,content);
	        }
	    }catch(Exception e){
	         e.getStackTrace();
	    }finally{
	        if(cursor!=null){
	            cursor.close();
	        }
	    }
	    return null;
	}
	public int findAll(){
		Cursor cursor = null;
		// Because count starts at 0, an empty table and a failed query both report 0.
		int count = 0;
	    try{
	        cursor = db.rawQuery("select * from todayinhistory", null);
	        count = cursor.getCount();
	    }catch(Exception e){
	         e.getStackTrace();
	    }finally{
	        if(cursor!=null){
	            cursor.close();
	        }
	    }
	    return count;
	}
	public void close(){
		if(db!=null){
			// Clearing db makes a repeated close() do nothing.
			db.close();
			db = null;
		}
	}
}
