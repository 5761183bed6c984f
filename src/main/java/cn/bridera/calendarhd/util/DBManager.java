/*
 * Provides the app's bundled SQLite databases. Each open method takes a target path, and only when
 * nothing exists there does it copy one raw resource, chunk by chunk, into the databases folder
 * under Info.DB_PATH. It then opens the path with SQLiteDatabase.openOrCreateDatabase and returns
 * the handle. Every successful open is also stored in the shared database field, which therefore
 * holds the handle from the latest success on this instance. Failures are caught, printed and
 * reported as null. openDatabase_revert copies nothing; it only opens a file that already exists
 * and shows a toast otherwise.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import cn.bridera.calendarhd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DBManager {
	/**
	 * Size in bytes of the copy buffer; each copy allocates a new array of this size, and one read
	 * may fill less of it.
	 */
	private final int BUFFER_SIZE = 400000;
	
	/**
	 * Used to reach the raw resources that seed each database and to show the toast in
	 * openDatabase_revert.
	 */
	private Context context;
	

	/**
	 * Handle from the latest successful open; each call overwrites it without closing the earlier
	 * one, so closing handles is left to callers.
	 */
	private SQLiteDatabase database;
	
	public DBManager(Context context){
		this.context = context;
	}
	/**
	 * 搬家表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_banjia(String dbfile) {

		try {
			// The copy runs only when nothing exists at dbfile; an existing file is opened as is
			// and never refreshed from the resource.
			if ( !(new File(dbfile).exists())) {

				// A missing resource throws Resources.NotFoundException, which the catch below
				// turns into a null result.
				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_banjia);

				File dir = new File(Info.DB_PATH+"/databases");
				// mkdirs returns false when the folder already exists, and its result is ignored;
				// if the folder cannot be made, the FileOutputStream below throws and the method
				// returns null.
				dir.mkdirs();
				// Only the last name of dbfile is kept, so the copy is the file opened below only
				// when dbfile itself points into Info.DB_PATH/databases.
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, ending the loop, and only count bytes of each
				// chunk are written, so a short final chunk adds no stale bytes; a 900000-byte
				// resource takes at least three reads of at most 400000 bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				// Both streams are closed only after the full copy and before the database is
				// opened.
				fos.close();
				is.close();

			}

			// A null factory gives the default cursor; if dbfile is still absent here, an empty
			// database is created at that path.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			// Any exception from the resource, the file system or SQLite lands here, and the
			// method falls through to return null.
			e.printStackTrace();
		}

		return null;

	}
	/**
	 * 万年历表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_almanac(String dbfile) {

		try {
			// Same one-time copy and open as openDatabase_banjia, seeded from the almanac raw
			// resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_almanac);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	/**
	 * 宜忌表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_yiji(String dbfile) {

		try {
			// Same sequence again, seeded from the yiji raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_yiji);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 解释表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_explain(String dbfile) {

		try {
			// Same sequence, seeded from the explain raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_explain);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}


	/**
	 * 节假日表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_holiday(String dbfile) {

		try {
			// Same sequence, seeded from the holiday raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_holiday);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 节气表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_jieqi(String dbfile) {

		try {
			// Same sequence, seeded from the jieqi raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_jieqi);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 历史上的今天表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_todayinhistory(String dbfile) {

		try {
			// Same sequence, seeded from the todayinhistory raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_todayinhistory);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * 生辰表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_shengchen(String dbfile) {

		try {
			// Same sequence, seeded from the shengchen raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_shengchen);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * 幽默表
	 * @param dbfile String   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_humorous(String dbfile) {

		try {
			// Same sequence, seeded from the humorous raw resource.
			if ( !(new File(dbfile).exists())) {

				InputStream is = context.getResources().openRawResource(
						R.raw.bridera_humorous);

				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, new File(dbfile).getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 备份复原
	 * @param dbfile File   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_revert(File dbfile) {

		try {
			// Nothing is copied here: a missing backup only shows a long toast, which has to run
			// on a thread with a Looper, such as the main thread.
			if ( !(dbfile.exists())) {
					Toast.makeText(context, "没有备份文件", Toast.LENGTH_LONG).show();
			}else{
				database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			}

			// When the file was missing, this returns the field as earlier calls on this instance
			// left it, which is null if none succeeded.
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 地区编码表
	 * @param dbfile File   
	 * @return SQLiteDatabase 
	 */
	public SQLiteDatabase openDatabase_citycode(File dbfile) {

		try {
			// Same one-time copy as the String methods, but the given File serves directly for the
			// existence check, the copy's name and the open.
			if ( !(dbfile.exists())) {
				InputStream is = context.getResources().openRawResource(R.raw.citycode);
				File dir = new File(Info.DB_PATH+"/databases");
				dir.mkdirs();
				File file = new File(dir, dbfile.getName());

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	
	

}
