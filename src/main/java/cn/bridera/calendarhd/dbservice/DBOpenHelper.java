/*
 * Sets up the app's storage in two parts: the writable "bridera.db", created with the citys, memo,
 * memo_restart and file tables, and the bundled database files copied out of raw resources. The
 * framework calls onCreate when the file is missing and onUpgrade when its stored version is below
 * the one passed to super. onUpgrade overwrites each bundled copy and then empties the "ads"
 * preferences. The read-only service classes open those copies by absolute path, so they rely on
 * the files already being in place, while MemoService reaches the user tables through
 * getWritableDatabase on this helper.
 */
package cn.bridera.calendarhd.dbservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opens the writable database "bridera.db" for user data. It also places the bundled read-only
 * databases (banjia, explain, holiday, jieqi, shengchen, citycode, humorous, yiji) in
 * Info.DB_PATH/databases, where the service classes open them by absolute path.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Kept because the framework hooks receive only the database; it supplies the assets, raw
	 * resources and preferences used below.
	 */
	private Context context;
	/**
	 * These handles are assigned and closed inside readDatabase, so outside that method they hold
	 * null.
	 */
	private SQLiteDatabase database_banjia;
	private SQLiteDatabase database_citycode;
	private DBManager dbManager;
	private SQLiteDatabase database_explain;
	private SQLiteDatabase database_holiday;
	private SQLiteDatabase database_humorous;
	private SQLiteDatabase database_jieqi;
	private SQLiteDatabase database_shengchen;
	private SQLiteDatabase database_todayinhistory;
	private SQLiteDatabase database_widget_holiday;
	private SQLiteDatabase database_yiji;
	/**
	 * Assigned only in onUpgrade, just before its entries are cleared.
	 */
	private SharedPreferences ads;
	
	public DBOpenHelper(Context context) {
		// The 3 is compared with the version stored in the file: a lower stored value runs
		// onUpgrade and a missing file runs onCreate, so raising it makes existing installs run
		// onUpgrade again.
		super(context, "bridera.db", null, 3);
		this.context = context;
	}
	
	//把assets中的zip文件解压到数据库目录
	private void copyZip(){ 
		
	    // Expands the "bridera.zip" asset into Info.DB_PATH/databases; a failure to open the asset
	    // is only printed, not rethrown.
	    AssetManager assetManager = context.getAssets(); 
	    InputStream inFile=null;
		try {
			inFile = assetManager.open("bridera.zip");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String databaseDir=Info.DB_PATH+"/databases";
	    unzip(inFile,databaseDir);
	 }

    /**
     * Walks the archive entries in order and recreates each one under outputDirectory, copying
     * file content one byte at a time. The output directory is made with mkdir, which creates only
     * its last level, so the parent has to exist already. Both exception types are only printed,
     * and no entry after the failing one is written.
     */
    private void unzip(InputStream zipStream, String outputDirectory) {
        try {
            //打开压缩文件
            ZipInputStream inZip =new ZipInputStream(zipStream);
            ZipEntry zipEntry= inZip.getNextEntry();
            while(zipEntry!=null){
                //新建输出目录
                File file=new File(outputDirectory);
                file.mkdir();
                //判断如果是目录,打开目录
                if(zipEntry.isDirectory()){
                    String name = zipEntry.getName();
                    // Directory entry names end in a slash, which is cut off first: "maps/"
                    // becomes "maps" before the folder is made.
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(outputDirectory + File.separator + name);
                    //创建目录
                    folder.mkdir();
                }else{
                    //读取压缩内容并输出
                    String outFileName =outputDirectory + File.separator + zipEntry.getName();
                    File outFile=new File(outFileName);
                    //创建需要输出的文件
                    outFile.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(outFile);
                    int nextByte=-1;
                    // On a ZipInputStream, -1 marks the end of the current entry, not of the whole
                    // archive; getNextEntry below moves on to the next one.
                    while((nextByte=inZip.read())!=-1){
                        fOut.write(nextByte);
                    }
                    fOut.close();
                }
                zipEntry = inZip.getNextEntry();
            }
            // Closing the zip stream also closes the asset stream it wraps.
            inZip.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Runs only when "bridera.db" does not exist yet. It creates the user tables, seeds them,
	 * and then runs readDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is seeded with a single city row, so it is never empty after creation.
		db.execSQL("CREATE TABLE citys(_id integer primary key " +
        		"autoincrement,cityname varchar(10)," +
        		"citycode varchar(10))");
	        db.execSQL("INSERT INTO citys VALUES(null,'北京','101010100')");
        // MemoService names every column in its insert and update, so the column order here is not
        // relied on there.
        db.execSQL("CREATE TABLE memo(_id integer primary key autoincrement,type int,longtime long,time varchar(15),date varchar(10),week varchar(10) ,title varchar(20),"
				+ " context varchar(80),memoalarm int,memorestart int,file varchar(20),picpath varchar,micpath varchar,phone varchar,remindtime long,remindday int)");
		db.execSQL("CREATE TABLE memo_restart"
				+ "(_id integer primary key autoincrement,memo_id integer," +
						"longtime long,time varchar(15))");
		 db.execSQL("CREATE TABLE file(_id integer primary key autoincrement"
	                + ",filename varchar)");
	        // The ids are given explicitly, so the five seeded folders are always 1 to 5, and
	        // later autoincrement rows start after 5.
	        db.execSQL("INSERT INTO file VALUES(1,'随记')");
	        db.execSQL("INSERT INTO file VALUES(2,'重要')");
	        db.execSQL("INSERT INTO file VALUES(3,'购物')");
	        db.execSQL("INSERT INTO file VALUES(4,'灵感')");
	        db.execSQL("INSERT INTO file VALUES(5,'学习')");
	        
	         // This runs after the tables exist; it only opens and closes the bundled databases
	         // through DBManager and writes nothing into db.
	         readDatabase();
	}

	/**
	 * Leaves the user tables as they are and rewrites every bundled database file from its raw
	 * resource. Each copy sits in its own try, so a failed copy is printed and the remaining
	 * copies still run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	          try {
					InputStream raw=context.getResources().openRawResource(R.raw.bridera_banjia);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_banjia.db");
					// FileOutputStream truncates an existing file, so the fresh copy fully
					// replaces any earlier one.
					FileOutputStream dbOut = new FileOutputStream(myFile);
					// Each read returns at most 400000 bytes and the loop stops when read returns
					// -1 at the end of the resource; a 900000-byte resource, for example, takes at
					// least three writes.
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
				    
				    } catch (Exception e) {
                        e.printStackTrace();
				     }
			  
	             try {
				 	 InputStream raw=context.getResources().openRawResource(R.raw.bridera_explain);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_explain.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
			    } catch (Exception e) {
                        e.printStackTrace();
			     }

	          try {
					InputStream raw=context.getResources().openRawResource(R.raw.bridera_todayinhistory);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_todayinhistory.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
				    } catch (Exception e) {
                        e.printStackTrace();
				     }
              try {
				 	 InputStream raw=context.getResources().openRawResource(R.raw.bridera_jieqi);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_jieqi.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
			    } catch (Exception e) {
                        e.printStackTrace();
			     }

              try {
				 	 InputStream raw=context.getResources().openRawResource(R.raw.bridera_shengchen);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_shengchen.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
			    } catch (Exception e) {
                        e.printStackTrace();
			     }

              try {
				 	 InputStream raw=context.getResources().openRawResource(R.raw.bridera_holiday);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_holiday.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
			    } catch (Exception e) {
                        e.printStackTrace();
			     }

              try {
					// The city code data is stored as "citycode.db", without the "bridera_"
					// prefix the other bundled files use.
					InputStream raw=context.getResources().openRawResource(R.raw.citycode);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"citycode.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
				    } catch (Exception e) {
                        e.printStackTrace();
				     }	
	  
              try {
					InputStream raw=context.getResources().openRawResource(R.raw.bridera_humorous);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_humorous.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
				    } catch (Exception e) {
                        e.printStackTrace();
				     }
	
              try {
				 	 InputStream raw=context.getResources().openRawResource(R.raw.bridera_yiji);    
		           File dirFile=new File(Info.DB_PATH+"/databases");
					dirFile.mkdirs();
					File myFile=new File(dirFile,"bridera_yiji.db");
					FileOutputStream dbOut = new FileOutputStream(myFile);
					byte[] buffer = new byte[400000];
					int count = 0;
									
					while ((count = raw.read(buffer)) > 0)
					{
						dbOut.write(buffer, 0, count);
					}
                     dbOut.close();
                     raw.close();
				    } catch (Exception e) {
                        e.printStackTrace();
				     }
				     // Runs after all the copies; commit writes the emptied preferences
				     // synchronously before onUpgrade returns.
				     ads=context.getSharedPreferences("ads", Context.MODE_PRIVATE);
				     SharedPreferences.Editor edit=ads.edit();
				     edit.clear();
				     edit.commit();
	  
	}

	/**
	 * Opens each bundled database through DBManager by its file name, then closes every handle
	 * that came back non-null and resets its field. As a result this helper keeps none of them
	 * open. citycode is passed as a File rather than as a name string.
	 */
	private void readDatabase() {
		dbManager=new DBManager(context);
		
		database_yiji = dbManager.openDatabase_yiji("bridera_yiji.db");
		database_explain = dbManager.openDatabase_explain("bridera_explain.db");
		database_holiday= dbManager.openDatabase_holiday("bridera_holiday.db");
	    database_jieqi= dbManager.openDatabase_jieqi("bridera_jieqi.db");
		database_todayinhistory= dbManager.openDatabase_todayinhistory("bridera_todayinhistory.db");
		database_shengchen= dbManager.openDatabase_shengchen("bridera_shengchen.db");
		database_citycode = dbManager.openDatabase_citycode(new File("citycode.db"));
		database_humorous =dbManager.openDatabase_humorous("bridera_humorous.db");
		database_banjia=dbManager.openDatabase_banjia("bridera_banjia.db");
		
		if (database_yiji != null) {
			database_yiji.close();
			database_yiji = null;
		}
		if (database_explain != null) {
			database_explain.close();
			database_explain = null;
		}
		if (database_holiday != null) {
			database_holiday.close();
			database_holiday = null;
		}
		if (database_jieqi != null) {
			database_jieqi.close();
			database_jieqi = null;
		}
		if (database_todayinhistory != null) {
			database_todayinhistory.close();
			database_todayinhistory = null;
		}
		if (database_shengchen != null) {
			database_shengchen.close();
			database_shengchen = null;
		}
		if (database_citycode != null) {
			database_citycode.close();
			database_citycode = null;
		}
		
		if (database_widget_holiday != null) {
			database_widget_holiday.close();
			database_widget_holiday = null;
		}
		if (database_humorous != null) {
			database_humorous.close();
			database_humorous = null;
		}
		if (database_banjia != null) {
			database_banjia.close();
			database_banjia = null;
		}
	}

}
