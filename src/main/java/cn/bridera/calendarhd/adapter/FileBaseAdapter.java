/*
 * Lists folders from the cursor's "filename" column between two extra rows: position 0 is the "全部"
 * entry and the last position is an add entry drawn as an image, so cursor row i sits at position
 * i+1. With three folders getCount is 5, positions 1–3 show rows 0–2 and position 4 is the add
 * entry.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

/**
 * 文件夹筛选的BaseAdapter的适配器
 */
public class FileBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Cursor cursor;
	private Context context;
	/**
	 * Static, so one highlighted position is shared by every instance.
	 */
	public static int SELECTED = 1;

	public FileBaseAdapter(Context c, Cursor cursor) {
		this.context = c;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cursor != null ? cursor.getCount() + 2 : 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return new Object();
		}
		if (null != cursor) {
			cursor.moveToPosition(position - 1);
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position 0 and the last position move out of the cursor's range, so both report id 0.
		return null != cursor ? cursor.moveToPosition(position - 1) ? cursor
				.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) : 0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View part_file = inflater.inflate(R.layout.part_file, null);
		TextView fileName = (TextView) part_file.findViewById(R.id.filetitle);

		if (cursor != null) {
			// At position 0 this moves to -1, before the first row, which Cursor allows; the row
			// is only read for middle positions.
			cursor.moveToPosition(position - 1);
		}
		if (position == 0) {
			fileName.setText("全部");
			if (position == SELECTED) {
				part_file.setBackgroundResource(R.drawable.jishi_selected_bg);
			}
		} else if (position == getCount() - 1) {
			fileName.setBackgroundResource(R.drawable.image_menu_add);
		} else {
				fileName.setText(cursor.getString(cursor
					.getColumnIndex("filename")));		
				if (position == SELECTED) {
					part_file.setBackgroundResource(R.drawable.jishi_selected_bg);
				}
		}
		return part_file;
	}

}
