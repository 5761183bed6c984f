/*
 * Lists the device's internal ringtones by title, marks the one whose file path is stored under
 * "alarmbell" in the "info" preferences, and plays a preview when a row is clicked. initView fills
 * the list from a cursor that stays open as a field, because the click handler later reads the
 * file path from that same cursor by list position. save, called after initView, stops the preview
 * and stores the last clicked path.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;

/**
 * @Description 设置提示系统铃声Fragment工具类
 */
public class InitSystemBellUtil extends InitViewParents {

	private Context context;
	private View view;

	private ListView systemAlarmBellView;
	private String[] systemArray;
	/**
	 * List row i is cursor position i, because the titles are filled by getPosition.
	 */
	private Cursor systemCursor;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String chosenBell;
	/**
	 * Row of the stored ringtone; stays 0 when no path matches, so the list then starts at the
	 * top.
	 */
	private int position;
	/**
	 * Set by the first click; save writes preferences only when this is true.
	 */
	private boolean chosen;
	private MediaPlayer mediaPlayer;

	public InitSystemBellUtil(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void initView() {
		super.initView();
		systemAlarmBellView = (ListView) view.findViewById(R.id.allset);
		mediaPlayer = new MediaPlayer();
		preferences = context.getSharedPreferences("info",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		chosenBell = preferences.getString("alarmbell", "");
		systemCursor = context.getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, "title_key");
		if (systemCursor != null) {
			systemArray = new String[systemCursor.getCount()];
			while (systemCursor.moveToNext()) {
				// Each title is written at the cursor's own position, keeping the array in the
				// cursor's title_key order.
				systemArray[systemCursor.getPosition()] = systemCursor
						.getString(systemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String str = systemCursor.getString(systemCursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				if (str.equals(chosenBell)) {
					position = systemCursor.getPosition();
				}

			}
		}
		AllSetBaseAdapter system_adapter = new AllSetBaseAdapter(context,
				systemArray, 6);
		systemAlarmBellView.setAdapter(system_adapter);
		systemAlarmBellView.setSelection(position);
		systemAlarmBellView.setFocusable(false);
		systemAlarmBellView.setCacheColorHint(0);
		systemAlarmBellView.setVerticalScrollBarEnabled(false);
		systemAlarmBellView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Stops and releases any preview. Settings are written only if a row was clicked, so opening
	 * and leaving the page keeps the stored choice. Style 2 is stored together with the file path.
	 */
	@Override
	public void save() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (chosen) {
			editor.putInt("alarmbellstyle", 2);
			editor.putString("alarmbell", chosenBell);
			editor.commit();
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			chosen = true;
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			boolean[] checked = new boolean[adapter.getCheckedItems().length];
			checked[position] = true;
			adapter.setCheckedItems(checked);
			adapter.notifyDataSetChanged();
			// Moving the cursor to the clicked position turns the list row back into its media
			// row, whose file path becomes the pending choice.
			systemCursor.moveToPosition(position);
			InitSystemBellUtil.this.chosenBell = systemCursor
					.getString(systemCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			// The running preview is stopped and released first so two ringtones never play at
			// once.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			try {
				// The preview is built from the file path and started at once; any exception here
				// is printed, and chosen and chosenBell keep the values already set.
				mediaPlayer = MediaPlayer
						.create(context, Uri
								.parse(systemCursor.getString(systemCursor
										.getColumnIndex(MediaStore.Audio.Media.DATA))));

				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
