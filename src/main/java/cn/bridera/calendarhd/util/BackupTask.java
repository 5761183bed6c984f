package cn.bridera.calendarhd.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 备份与还原: copies the memo database to external storage bridera/backup/bridera.db and back.
 * Results: 1 backed up, 2 restored, 3 backup failed, 4 restore failed.
 */
public class BackupTask extends AsyncTask<String, Void, Integer> {
	private Context context;

	public BackupTask(Context context) {
		this.context = context;
	}

	@Override
	public Integer doInBackground(String... params) {
		File database = context.getDatabasePath("bridera.db");
		File backup = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "bridera" + File.separator + "backup", "bridera.db");
		if ("backupDatabase".equals(params[0])) {
			backup.getParentFile().mkdirs();
			return copy(database, backup) ? 1 : 3;
		}
		return copy(backup, database) ? 2 : 4;
	}

	private static boolean copy(File from, File to) {
		try {
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
