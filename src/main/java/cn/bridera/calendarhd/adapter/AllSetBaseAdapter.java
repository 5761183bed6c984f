/*
 * Shows a list of setting options, one row per string in arr, with a check image on each row whose
 * checkedItems flag is true. The constructor's type argument picks which stored preference seeds
 * the selection. Bit strings mark every '1' position, stored integers mark one row by index, and a
 * saved alarm-bell value is matched against option labels or against MediaStore audio rows by
 * cursor position. Callers read or replace checkedItems through the accessors to track the user's
 * choice, and getView consults it each time a row is drawn.
 */
package cn.bridera.calendarhd.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

/**
 * @desc:查看所有设置适配器类
 */
public class AllSetBaseAdapter extends BaseAdapter {

	private Context context;
	private String[] arr;
	private LayoutInflater inflater;
	/**
	 * Indexed like arr; getView requires a non-null array at least as long as arr.
	 */
	private boolean[] checkedItems;
	private SharedPreferences preferences;

	public boolean[] getCheckedItems() {
		return checkedItems;
	}

	public void setCheckedItems(boolean[] checkedItems) {
		this.checkedItems = checkedItems;
	}

	/**
	 * type picks which stored preference marks the initial selection. For any type not handled
	 * below, checkedItems stays null until setCheckedItems supplies an array.
	 */
	public AllSetBaseAdapter(Context context, String[] arr, int type) {
		this.context = context;
		this.arr = arr;
		inflater = LayoutInflater.from(context);
		if (type == 0) {
			checkedItems = new boolean[arr.length];
			// 初始化节日选择状态
			preferences = context.getSharedPreferences("info", 0);
			String festivalshow = preferences.getString("festivalshow", null);
			// With nothing saved, only the first row starts checked.
			if (festivalshow == null) {
				checkedItems[0] = true;
			} else {
				// Example: "1010" checks rows 0 and 2. The string must not be longer than arr, or
				// the index goes past checkedItems.
				char[] ch = festivalshow.toCharArray();
				for (int i = 0; i < ch.length; i++) {
					if (ch[i] == '1') {

						checkedItems[i] = true;
					}
				}
			}
		} else if (type == 1) {
			checkedItems = new boolean[arr.length];
			// 初始化节日选择状态
			preferences = context.getSharedPreferences("info", 0);
			int festivalfirst = preferences.getInt("festivalfirst", 0);
			// A stored 0 and a missing key both select row 0; any other stored value must be below
			// arr.length.
			if (festivalfirst == 0) {
				checkedItems[0] = true;
			} else {
				checkedItems[festivalfirst] = true;
			}
		} else if (type == 2) {
			checkedItems = new boolean[arr.length];
			// 初始化节日选择状态
			preferences = context.getSharedPreferences("info", 0);
			int holiday = preferences.getInt("holiday", -1);
			// The default -1 selects row 1; otherwise the stored value is used directly as the row
			// index.
			if (holiday == -1) {
				checkedItems[1] = true;
			} else {
				checkedItems[holiday] = true;
			}
		} else if (type == 3) {
			checkedItems = new boolean[arr.length];
			// 初始化笔记选择状态
			preferences = context.getSharedPreferences("info", 0);
			String festivalshow = preferences.getString("memoset", null);
			if (festivalshow == null) {
				checkedItems[0] = true;
			} else {
				char[] ch = festivalshow.toCharArray();
				for (int i = 0; i < ch.length; i++) {
					if (ch[i] == '1') {
						checkedItems[i] = true;
					}
				}
			}
		}else if (type == 7) {
			checkedItems = new boolean[arr.length];
			// 初始化闹钟铃声类型选择状态
			preferences = context.getSharedPreferences("info", 0);
			int festivalfirst = preferences.getInt("alarmbellstyle", 0);
			if (festivalfirst == 0) {
				checkedItems[0] = true;
			} else {
				checkedItems[festivalfirst] = true;
			}
		}else if (type == 4) {
			checkedItems = new boolean[arr.length];
			// 初始化笔记闹钟铃声选择状态
			preferences = context.getSharedPreferences("info", 0);
			String selectedAlarmBell = preferences.getString("alarmbell","");
			// With no saved bell, row 2 is preselected. Otherwise every row whose label equals the
			// saved string is checked, and none are if nothing matches.
			if("".equals(selectedAlarmBell)){
				checkedItems[2] = true ; 
			}else{
				for(int i = 0 ; i < arr.length ; i++){
					if(selectedAlarmBell.equals(arr[i])){
						checkedItems[i] = true ; 
					}
				}
			}
		}else if (type == 5) {
			checkedItems = new boolean[arr.length];
			// 初始化笔记闹钟铃声选择状态
			preferences = context.getSharedPreferences("info", 0);
			String selectedAlarmBell = preferences.getString("alarmbell","");
			ContentResolver cr = context.getContentResolver() ; 
			// Rows come sorted by title_key and map to arr in the same order, as InitLocalMusiceUtil
			// lists them.
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,"title_key");
			// cursor.getPosition() is used as the row index, so arr must have at least as many
			// entries as the query returns. A row whose DATA path equals the saved bell is
			// checked.
			while(cursor.moveToNext()){
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				if(selectedAlarmBell.equals(path)){
					checkedItems[cursor.getPosition()]= true;
				}
			}
			cursor.close();
		}else if (type == 6) {
			checkedItems = new boolean[arr.length];
			// 初始化笔记闹钟铃声选择状态
			preferences = context.getSharedPreferences("info", 0);
			String selectedAlarmBell = preferences.getString("alarmbell","");
			ContentResolver cr = context.getContentResolver() ; 
			// Same matching as type 5, but over internal-storage audio in title_key order.
			Cursor cursor = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,"title_key");
			while(cursor.moveToNext()){
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				if(selectedAlarmBell.equals(path)){
					checkedItems[cursor.getPosition()]= true;
				}
			}
			cursor.close();
		}else if (type == 7) {
			checkedItems = new boolean[arr.length];
			// 初始化闹钟字体颜色选择状态
			preferences = context.getSharedPreferences("chajianziti", 0);
			int ziticolorindex = preferences.getInt("ziticolorindex", 0);
			checkedItems[ziticolorindex] = true;
		}else if (type == 8) {
			checkedItems = new boolean[arr.length];
			// 天气更新时间
			preferences = context.getSharedPreferences("weatherupdatetime", 0);
			// With no stored index, row 2 is preselected.
			int weather_index = preferences.getInt("weather_index", 2);
			checkedItems[weather_index] = true;
		}
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so a check image made
		// visible for one position never shows on another.
		View view = inflater.inflate(R.layout.adaptor_allset, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.check);
		TextView textView = (TextView) view.findViewById(R.id.item);
		textView.setText(arr[position]);
		if (checkedItems[position]) {
			imageView.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
