/*
 * Looks up single rows by a text key in two tables of a separate database file opened through
 * DBManager, and builds a MingZhong or MingXiang from named columns, or returns null. Each lookup
 * closes its own cursor in finally, and close() releases the shared handle.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.MingXiang;
import cn.bridera.calendarhd.domian.MingZhong;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class ShengChenService {
	private DBManager dbManager;
	private SQLiteDatabase db;
	public ShengChenService(Context context){
		dbManager = new DBManager(context);
		 // The path is Info.DB_PATH followed by /databases/bridera_shengchen.db, and the handle
		 // stays open for the object's lifetime.
		 db = dbManager.openDatabase_shengchen(Info.DB_PATH+"/databases/"+"bridera_shengchen.db");
	}
	public MingZhong findMingZhong(String title){
		Cursor cursor = null;
	    try{
	        // Only the first row with an exactly matching title is used. Null comes back when
	        // nothing matches or the query throws.
	        cursor = db.rawQuery("select * from mingzhong where title = ?", new String[]{title});
	        if(cursor.moveToFirst()){
	        	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	String n = cursor.getString(cursor.getColumnIndex("title"));
	        	String poem = cursor.getString(cursor.getColumnIndex("poem"));
	        	String explain = cursor.getString(cursor.getColumnIndex("explain"));
	            return new MingZhong(_id,n,poem,explain);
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
	public MingXiang findMingXiang(String name){
		Cursor cursor = null;
	    try{
	        // Same pattern, keyed on name. A column missing under these names throws inside the
	        // try, so the method returns null.
	        cursor = db.rawQuery("select * from mingxiang where name = ?", new String[]{name});
	        if(cursor.moveToFirst()){
	        	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	String n = cursor.getString(cursor.getColumnIndex("name"));
	        	String sheng = cursor.getString(cursor.getColumnIndex("sheng"));
	        	String ke = cursor.getString(cursor.getColumnIndex("ke"));
	        	String zhu = cursor.getString(cursor.getColumnIndex("zhu"));
	        	String yue = cursor.getString(cursor.getColumnIndex("yue"));
	        	String xingge = cursor.getString(cursor.getColumnIndex("xingge"));
	            return new MingXiang(_id, n, sheng, ke, zhu, yue, xingge);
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
	
	public void close(){
		if(db!=null){
			db.close();
			db = null;
		}
	}
}
