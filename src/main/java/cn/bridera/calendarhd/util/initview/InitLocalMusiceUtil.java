/*
 * Lists the audio titles in the external media store so the user can pick an alarm sound, previews
 * the chosen sound, and saves the pick to the "info" preferences. initView queries the media
 * sorted by title_key, builds the title array in cursor order, and finds the row whose file path
 * matches the stored "alarmbell" value. The click listener reads the path from that same cursor by
 * list position, so the cursor has to stay open until save closes it. save also stops and releases
 * the preview player, and it writes only after a click.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;

public class InitLocalMusiceUtil extends InitViewParents {
	private Context context;
	private View view;
	private ListView localAlarmBellView;
	/** 本地乐音列表 */
	private String[] localArray;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Cursor localCursor;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts as the stored path and is replaced by the clicked row's file path.
	 */
	private String chosenBell;
	/**
	 * Stays 0 when no row matches the stored path, so the list then opens at its first row.
	 */
	private int position;
	private boolean chosen;

	public InitLocalMusiceUtil(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void initView() {
		super.initView();
		localAlarmBellView = (ListView) view.findViewById(R.id.allset);
		mediaPlayer = new MediaPlayer();
		preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = preferences.edit();
		chosenBell = preferences.getString("alarmbell", "");
		// When external storage is not mounted, no adapter or click listener is set, and
		// localCursor stays null.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			localCursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "title_key");
			String str;
			if (localCursor != null) {
				localArray = new String[localCursor.getCount()];
				localCursor.moveToFirst();
				for (int i = 0; i < localCursor.getCount(); i++) {
					localArray[i] = localCursor.getString(localCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

					str = localCursor
							.getString(localCursor
									.getColumnIndex(MediaStore.Audio.Media.DATA));
					// If several rows matched the stored path, the last one would win.
					if (str.equals(chosenBell)) {
						position = i;
					}
					localCursor.moveToNext();
				}
				
			}
			AllSetBaseAdapter local_adapter = new AllSetBaseAdapter(
					context, localArray, 5);
			localAlarmBellView.setAdapter(local_adapter);
			// Scrolls the list to the stored row. For example, a match on row 3 brings the fourth
			// title into view.
			localAlarmBellView.setSelection(position);
			localAlarmBellView.setFocusable(false);
			localAlarmBellView.setCacheColorHint(0);
			localAlarmBellView.setVerticalScrollBarEnabled(false);
			localAlarmBellView.setOnItemClickListener(new ItemClickListener());
		}
	}
	
	@Override
	public void save() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.stop();
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		if (localCursor != null)
			localCursor.close();
		// Only a click sets chosen, so leaving without choosing leaves the preferences untouched.
		if (chosen) {
			editor.putInt("alarmbellstyle", 1);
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
			// A fresh array is all false, so only the clicked row ends up checked. Its length
			// follows the adapter's current array.
			boolean[] checkedItems = new boolean[adapter.getCheckedItems().length];
			checkedItems[position] = true;
			adapter.setCheckedItems(checkedItems);
			adapter.notifyDataSetChanged();
			// List positions equal cursor rows because the titles were filled in cursor order.
			localCursor.moveToPosition(position);
			chosenBell = localCursor.getString(localCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			// Stops and releases the previous preview before a new player replaces it.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.stop();
			if (mediaPlayer != null)
				mediaPlayer.release();
			try {
				// MediaPlayer.create returns null when it fails. The start call then throws, the
				// exception is printed, and the field stays null, which save checks.
				mediaPlayer = MediaPlayer.create(context, Uri.parse(chosenBell));
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
