/*
 * Shows a festival reminder: it plays or vibrates the alarm chosen under "alarmbell" in the "info"
 * preferences, then opens a dialog with the name from the "festivalname" extra. The sound is
 * looked up in order: the entries of R.array.alrmbell, then a file path in the internal media
 * store, then in external storage if mounted, and if nothing matched a built-in tone. "查看" opens
 * MainActivity with either a search bundle or the festival's Explain record. Every way out of the
 * dialog (查看, 关闭, cancel) finishes the activity and stops the player.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Window;

import cn.bridera.calendarhd.dbservice.ExplainService;
import cn.bridera.calendarhd.domian.Explain;

/**
 * 节日提醒
 *
 */
public class FestivalRemindActivity extends Activity {
	private AlertDialog.Builder builder;
	private MediaPlayer mediaPlayer;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notify);
		Intent intent = getIntent();
		final String festivalName = intent.getStringExtra("festivalname");
		// An unprepared player to start with, so the stop calls in the dialog listeners have an
		// object even when only vibration or nothing plays.
		mediaPlayer = new MediaPlayer();

		preferences = getSharedPreferences("info", MODE_PRIVATE);
		String alarmbell = preferences.getString("alarmbell", "");

		String[] alarmArray = getResources().getStringArray(R.array.alrmbell);
		// 下标1为震动，其余为内置铃声
		int[] alarmIdarray = { 0, -1, R.raw.qiannvyouhun,
				R.raw.chengxi };

		// builtInFound stops every later lookup once the preference equals any array entry,
		// including the silent entry 0.
		boolean builtInFound = false;
		boolean internalFound = false;
		boolean externalFound = false;
		for (int i = 0; i < alarmArray.length; i++) {
			if (alarmbell.equals(alarmArray[i])) {
				builtInFound = true;

				// Entry 0 plays nothing, but it still sets builtInFound, so none of the fallbacks
				// run.
				if(i==0)
				continue;
				else if (i == 1) {
					Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					// Timings in milliseconds: wait 50, vibrate 500, pause 80, vibrate 500; repeat
					// index -1 plays the pattern once.
					long[] pattern = { 50, 500, 80, 500 };
					vib.vibrate(pattern, -1);
					continue;
				}
				else{
				mediaPlayer = MediaPlayer.create(this, alarmIdarray[i]);
				mediaPlayer.start();
				// A raw tone ends the loop; e.g. a preference equal to alarmArray[3] plays
				// R.raw.chengxi.
				break;
				}
			}
		}

		ContentResolver resolver = getContentResolver();
		Cursor cursor;
		

		// externalFound is still false here, so this search runs whenever no entry of the array
		// matched.
		if (builtInFound == false && externalFound == false) {
			cursor = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

			while (cursor.moveToNext()) {
				// Here the preference is taken as a file path and compared with each row's DATA
				// column; the first match is played and the search stops.
				if (alarmbell.equals(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
					internalFound = true;

					mediaPlayer = MediaPlayer.create(
							this,
							Uri.parse(cursor.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DATA))));
					mediaPlayer.start();
					break;
				}
			}
			cursor.close();
		}

		if (builtInFound == false && internalFound == false) {
			String sdState = Environment.getExternalStorageState();
			// External storage is searched only when mounted; otherwise the fallback tone below
			// plays.
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {

				cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

				while (cursor.moveToNext()) {

					if (alarmbell.equals(cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
						externalFound = true;

						mediaPlayer = MediaPlayer.create(
								this,
								Uri.parse(cursor.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.DATA))));
						mediaPlayer.start();
					}
				}
				cursor.close();
			}
		}

		if (builtInFound == false && internalFound == false && externalFound == false) {
			// Fallback is alarmIdarray[2], the first raw tone.
			mediaPlayer = MediaPlayer.create(this, alarmIdarray[2]);
			mediaPlayer.start();
		}

		builder = new AlertDialog.Builder(this);
		// 标题
		builder.setTitle("万年历黄历");
		// 设置图标
		builder.setIcon(R.drawable.icon);
		builder.setMessage(festivalName);
		// 设置监听按钮
		builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// A name containing a space goes to MainActivity as a search (index 13, isjieqi
				// false); any other name is looked up by its trimmed text in ExplainService and
				// sent as index 15 with the Explain.
				if(festivalName.contains(" ")){
					Bundle fesitemdata = new Bundle();
					fesitemdata.putInt("index", 13);
					fesitemdata.putString("fesitemdata",festivalName );
					fesitemdata.putBoolean("isjieqi", false);
					Intent search = new Intent(FestivalRemindActivity.this,
							MainActivity.class);
					search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					search.putExtras(fesitemdata);
					startActivity(search);
				}else{
               
					explainService=new ExplainService(FestivalRemindActivity.this);
					cursor_explain=explainService.find(festivalName.trim());
					// With no cursor nothing is started, but the activity still finishes below.
					if(cursor_explain!=null){
				
					cursor_explain.moveToFirst();
					Explain explain=Explain.getExplain(cursor_explain);
					Bundle explaindata = new Bundle();
					explaindata.putInt("index", 15);
					explaindata.putSerializable("explaindata", explain);
					Intent introduction = new Intent(FestivalRemindActivity.this,MainActivity.class);
	
					introduction.putExtras(explaindata);
					introduction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(introduction);
					}
				}
				// finish only schedules the close, so stopping the player afterwards in the same
				// callback still takes effect.
				FestivalRemindActivity.this.finish();
				mediaPlayer.stop();
			}

		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FestivalRemindActivity.this.finish();
				mediaPlayer.stop();
			}
		});

		// Cancelling closes the reminder as "关闭" does.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				FestivalRemindActivity.this.finish();
				mediaPlayer.stop();
			}
		});
		builder.create().show();
	}
	 /**
	  * Set only when "查看" looks up an explanation.
	  */
	 private ExplainService explainService;
	 private Cursor cursor_explain;
}
