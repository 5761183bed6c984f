package cn.bridera.calendarhd.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import cn.bridera.calendarhd.dbservice.DBOpenHelper;

import java.io.File;

/**
 * Backs up the memo database to bridera/backup/bridera.db on external storage and restores it,
 * through SQLite, so writes still in its journal are copied too and open connections see the
 * restored rows. The results are 1 backed up, 2 restored, 3 backup failed and 4 restore failed.
 */
public class BackupTask extends AsyncTask<String, Void, Integer> {
	private static final String[] TABLES = { "memo", "memo_restart", "file", "citys" };
	private Context context;

	public BackupTask(Context context) {
		this.context = context;
	}

	@Override
	public Integer doInBackground(String... params) {
		File backup = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "bridera" + File.separator + "backup", "bridera.db");
		SQLiteDatabase database = new DBOpenHelper(context).getWritableDatabase();
		if ("backupDatabase".equals(params[0])) {
			try {
				backup.getParentFile().mkdirs();
				backup.delete();
				database.execSQL("VACUUM INTO ?", new Object[] { backup.getPath() });
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return 3;
			}
		}
		try {
			SQLiteDatabase saved = SQLiteDatabase.openDatabase(backup.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			database.beginTransaction();
			for (String table : TABLES) {
				database.delete(table, null, null);
				Cursor rows = saved.query(table, null, null, null, null, null, null);
				while (rows.moveToNext()) {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(rows, values);
					database.insert(table, null, values);
				}
				rows.close();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			saved.close();
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
	}
}
