/*
 * Builds a ring-sound picker list. initView loads the stored choice and the row names from
 * resources. A row click marks only that row, previews its sound or vibration and keeps the choice
 * in memory. save stops any preview and writes to the "info" preferences only after a click.
 * initView must run before save or any click, since it creates the player, editor and arrays they
 * use.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;

public class InitAppBellUtil extends InitViewParents {

	private MediaPlayer mediaPlayer;
	private ListView selectAlarmBellView;
	private String chosenBell;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String[] selectArray;
	private boolean chosen;
	private Context context;
	private View view;
	private int[] alarmIdarray;

	public InitAppBellUtil(Context pContext,View v) {
		context=pContext;
		view=v;
	}

	/**
	 * 初始化界面 模块化
	 */
	@Override
	public void initView() {
		// 初始化父类里面的通用的东西
		super.initView();

		mediaPlayer = new MediaPlayer();
		selectAlarmBellView = (ListView) view.findViewById(R.id.allset);

		preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = preferences.edit();
		chosenBell = preferences.getString("alarmbell", "");

		// 定义查询铃音数组
		alarmIdarray = new int[] { 0, -1, R.raw.qiannvyouhun, R.raw.chengxi };
		selectArray = context.getResources().getStringArray(R.array.alrmbell);
		
		AllSetBaseAdapter select_adapter = new AllSetBaseAdapter(context,
				selectArray, 4);
		selectAlarmBellView.setAdapter(select_adapter);
		selectAlarmBellView.setFocusable(false);
		// 取消色变
		selectAlarmBellView.setCacheColorHint(0);
		// 取消滚动条
		selectAlarmBellView.setVerticalScrollBarEnabled(false);
		selectAlarmBellView
				.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void save() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// chosen is set only by a row click, so closing without a choice leaves the stored bell
		// untouched.
		if (chosen) {
			editor.putString("alarmbell", chosenBell);
			// Saving a bell also resets alarmbellstyle to 0.
			editor.putInt("alarmbellstyle", 0);
			editor.commit();
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> pParent, View pView, int pPosition,
				long pId) {
			chosen = true;
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) pParent
					.getAdapter();
			// A fresh all-false array of the adapter's length, so exactly one row stays checked
			// after each click.
			boolean[] ischecks = new boolean[adapter.getCheckedItems().length];
			ischecks[pPosition] = true;
			adapter.setCheckedItems(ischecks);
			adapter.notifyDataSetChanged();

			switch (pPosition) {
			case 0:
				chosenBell = selectArray[pPosition];
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}

				break;
			case 1:
				chosenBell = selectArray[pPosition];

				Vibrator vib = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 50, 500, 80, 500 }; // 停止 开启 停止 开启
				// Runs once for about 1130 ms in total (50 + 500 + 80 + 500).
				vib.vibrate(pattern, -1); // 不重复
				break;
			default:
				chosenBell = selectArray[pPosition];
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// create returns a player already prepared, so start can follow at once; the field
				// now points to this new player.
				mediaPlayer = MediaPlayer.create(context,
						alarmIdarray[pPosition]);
				mediaPlayer.start();
				break;
			}
		}

	}
}
