package cn.bridera.calendarhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import cn.bridera.calendarhd.dbservice.DBOpenHelper;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;

import java.util.Arrays;

/**
 * Shows the memo of the alarm ("id") and rings the chosen bell; "查看" opens the memo.
 */
public class NotifyActivity extends Activity {
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		MemoService memoService = new MemoService(this);
		Cursor cursor = memoService.findById(getIntent().getIntExtra("id", 0));
		if (!cursor.moveToFirst()) {
			cursor.close();
			finish();
			return;
		}
		final Memo memo = Memo.getMemo(cursor);
		cursor.close();
		memoService.close();
		// "查看" hands the memo over under its first memo_restart id, as the memo lists do, so that
		// saving, editing and deleting map it back to the memo that rang.
		SQLiteDatabase db = new DBOpenHelper(this).getReadableDatabase();
		cursor = db.rawQuery("select min(_id) from memo_restart where memo_id = ?",
				new String[] { String.valueOf(memo.get_id()) });
		if (cursor.moveToFirst()) {
			memo.set_id(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		ring();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("万年历黄历");
		builder.setIcon(R.drawable.icon);
		builder.setMessage(memo.getTitle() + "\n" + memo.getDate());
		builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle data = new Bundle();
				data.putSerializable("creatememo", memo);
				Intent open = new Intent(NotifyActivity.this,
						memo.getType() < 2 ? CreateMemoActivity.class : BirthdayShowActivity.class);
				open.putExtras(data);
				startActivity(open);
				close();
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				close();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				close();
			}
		});
		builder.create().show();
	}

	/**
	 * Rings the bell saved in the settings. It is an entry of alrmbell (none, vibrate or one of the
	 * two app sounds) or a sound file's path, and an unknown choice plays the first app sound.
	 */
	private void ring() {
		String alarmbell = getSharedPreferences("info", MODE_PRIVATE).getString("alarmbell", "");
		int index = Arrays.asList(getResources().getStringArray(R.array.alrmbell)).indexOf(alarmbell);
		if (index == 1) {
			((Vibrator) getSystemService(Service.VIBRATOR_SERVICE)).vibrate(new long[] { 50, 500, 80, 500 }, -1);
		} else if (index >= 2) {
			mediaPlayer = MediaPlayer.create(this, index == 2 ? R.raw.qiannvyouhun : R.raw.chengxi);
		} else if (index == -1 && alarmbell.length() > 0) {
			mediaPlayer = MediaPlayer.create(this, Uri.parse(alarmbell));
		}
		if (mediaPlayer == null && index != 0 && index != 1) {
			mediaPlayer = MediaPlayer.create(this, R.raw.qiannvyouhun);
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private void close() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		finish();
	}
}
