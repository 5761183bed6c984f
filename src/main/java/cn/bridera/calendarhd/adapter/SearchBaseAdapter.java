/*
 * Lists the name column of a cursor, one list row per cursor row with no header row. Each method
 * moves the same shared cursor to the requested position before reading it.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

public class SearchBaseAdapter extends BaseAdapter {
	private Cursor cursor;
	private Context context;
	private LayoutInflater inflater;

	public SearchBaseAdapter(Context c, Cursor cursor) {
		context = c;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (cursor != null) {
			// Returns the shared cursor moved to the row, so its columns must be read before
			// another call repositions it.
			cursor.moveToPosition(position);
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to 0 when there is no cursor or the position lies outside it.
		return cursor != null && cursor.moveToPosition(position) ? cursor.getLong(cursor.getColumnIndexOrThrow("_id")) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adaptor_fesandseritem, null);
		TextView textView = (TextView) view.findViewById(R.id.item);
		if(cursor!=null){
			cursor.moveToPosition(position);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			textView.setText(name);
		}else{
			// A null cursor gives a count of 0, so a list asks for rows only when cursor is
			// non-null.
			return null;
		}
		return view;
	}

}
