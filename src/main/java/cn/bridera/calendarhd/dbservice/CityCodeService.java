/*
 * Serves the province, then town, then city lookup from the citycode database, and maps a city
 * name to its weather_id. Each lookup sizes its array from the row count and fills slots by cursor
 * position, so result order is query order. Exceptions are swallowed and yield null, while an
 * empty match yields an empty array rather than null.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

import java.io.File;

public class CityCodeService {

	private DBManager dbManager;
	private SQLiteDatabase db;
	
	public CityCodeService(Context context) {
		dbManager = new DBManager(context);
		db = dbManager.openDatabase_citycode(new File(Info.DB_PATH + "/databases/" + "citycode.db"));
	}
	
	public String[] findAllProvinces() {
		Cursor cursor = null;
		String[] provinces = null ;
		try {
			cursor = db.rawQuery("select province from province_table",null);
			provinces = new String[cursor.getCount()] ;
			while(cursor.moveToNext()){
				// Position is 0 after the first moveToNext, so it indexes the array directly.
				int position = cursor.getPosition() ;
				provinces[position] = cursor.getString(0) ;
			}
			if(cursor!=null)
				cursor.close();
			return provinces ;
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
		}
		return null;
	}
	
	public String[] findTownByProvinceName(String provinceName){
		Cursor cursor = null;
		String[] towns = null ;
		try {
			cursor = db.rawQuery("select town from town_table where province = ? ",
					new String[] {provinceName});
			towns = new String[cursor.getCount()] ;
			System.out.println("array-lenght"+towns.length);
			while(cursor.moveToNext()){
				int position = cursor.getPosition() ;
				towns[position] = cursor.getString(0) ;
			}
			if(cursor!=null)
				cursor.close();
			return towns ;
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	public String[][] findCityByTownName(String townName){
		Cursor cursor = null ;
		String[][] cityInfo = null ;
		try {
			cursor = db.rawQuery("select city,weather_id from city_table where town = ? ",new String[]{townName});
			// The rows run in parallel: [0][i] is the city name and [1][i] is its weather_id.
			cityInfo = new String[2][cursor.getCount()];
			while(cursor.moveToNext()){
				cityInfo[0][cursor.getPosition()] = cursor.getString(0);
				cityInfo[1][cursor.getPosition()] = cursor.getString(1);
			}
			if(cursor!=null)
				cursor.close();
			return cityInfo ;
		} catch (Exception e) {
			e.getStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return null ;
	}
	
	public String findCityCodeByCityName(String cityname) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select weather_id from city_table where city = ? ",
					new String[] { cityname });
			String cityCode = null ;
			// With several rows for one name the last weather_id wins; no row gives null.
			while (cursor.moveToNext()) {
				cityCode = cursor.getString(0) ;
			}
			if (cursor != null)
				cursor.close();
			return cityCode;
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null ;
	}
	
	/**
	 * After this, every query throws inside its try and returns null.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
