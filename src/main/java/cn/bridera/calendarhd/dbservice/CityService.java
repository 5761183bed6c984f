/*
 * Stores the user's chosen cities as name and code pairs in the citys table of the app's own
 * writable database from DBOpenHelper.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CityService {
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	  public CityService(Context context){
		  this.dbOpenHelper = new DBOpenHelper(context) ;
		  this.db = dbOpenHelper.getWritableDatabase() ;
	  }
		
	public String[][] findSelectedCity(){
		Cursor cursor  = null;
		try {
			cursor = db.rawQuery("select cityname,citycode from citys",null) ;
			// Row 0 holds the names and row 1 the matching codes, in query order. No cities gives
			// two empty arrays.
			String[][] cities = new String[2][cursor.getCount()] ;
			while(cursor.moveToNext()){
				cities[0][cursor.getPosition()] = cursor.getString(0) ;
				cities[1][cursor.getPosition()] = cursor.getString(1) ;
			}
			if(cursor!=null)
				cursor.close();
			return cities ;
		} catch (Exception e) {
			e.getStackTrace() ;
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return null ;
	}
	
	public void addSelectedCity(String cityname ,String citycode){
		try {
			// The first column is given null. Errors are swallowed, so a failed insert gives the
			// caller no signal.
			this.db.execSQL("INSERT INTO citys VALUES(null,?,?)", new Object[]{cityname, citycode}) ;
		} catch (Exception e) {
			e.getStackTrace() ;
		}
	}
	
	public void deleteSelectedCity(String cityname){
		System.out.println("deleteSelectedCity");
		try {
			// Removes every row with that name, not just one.
			this.db.execSQL("delete from citys where cityname = ?",new String[]{cityname}) ;
		} catch (Exception e) {
			e.getStackTrace() ;
		}
	}
	
	public void close(){
		if(db!=null){
			db.close() ;
			db = null ;
		}
	}
}
