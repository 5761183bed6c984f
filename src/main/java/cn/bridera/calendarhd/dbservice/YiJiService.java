package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.YiJi;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

public class YiJiService {
	private DBManager dbManager;
	private SQLiteDatabase db;
	public YiJiService(Context context){
		dbManager = new DBManager(context);
		 db = dbManager.openDatabase_yiji(Info.DB_PATH+"/databases/"+"bridera_yiji.db");
	}
	/**
	 * Matches JYDATE as text. Returns null when no row matches or the query throws.
	 */
	public YiJi find(String date) {
		YiJi yiji = null;
	    Cursor cursor = null;
	    try{
	    	cursor = db.rawQuery("select * from JYDATA where JYDATE =?", new String[]{date});
	    	if(cursor.moveToFirst()){
	    		String jydate = cursor.getString(cursor.getColumnIndex("JYDATE"));
	    		String yi = cursor.getString(cursor.getColumnIndex("YI"));
	    		String ji = cursor.getString(cursor.getColumnIndex("JI"));
	    		String chong = cursor.getString(cursor.getColumnIndex("CHONG"));
	    		String sha = cursor.getString(cursor.getColumnIndex("SA"));
	    		yiji = new YiJi(jydate, yi, ji, chong, sha);
	    	}
	    }catch(Exception e){
	    	e.getStackTrace();
	    }finally{
	    	if(cursor != null){
	    		 cursor.close();
	    	}
	    }
	    return yiji;
	}
	/**
	 * Looks up table yiji by the jx and gz pair and reads only the yi and ji columns. Returns null
	 * when no row matches. Unlike find(String), nothing here is caught, so query errors reach the
	 * caller.
	 */
	public YiJi find(int jx,int gz){
	    Cursor cursor = null;
		cursor = db.rawQuery("select * from yiji where jx = ? and gz = ?", new String[]{jx+"",gz+""});
		YiJi yiji = null;
		if(cursor.moveToFirst()){
			yiji = new YiJi(cursor.getString(cursor.getColumnIndex("yi")),cursor.getString(cursor.getColumnIndex("ji")));
		}
		if(cursor != null){
		    cursor.close();
		}
		return yiji;
	}
	public void close(){
		if(db!=null){
			db.close();
			db = null;
		}
	}
}
