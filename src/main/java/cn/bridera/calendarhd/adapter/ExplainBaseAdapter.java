/*
 * Backs an alphabetical list with fast-scroll sections from a cursor that has "name" and
 * "alphname" columns. The constructor walks the cursor once, mapping the first character of each
 * alphname to the row where that character's run starts, then sorts those characters into the
 * section array. getPositionForSection maps a section index back through that map. getView
 * compares each row's initial with the previous row's to decide whether to show a letter header.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class ExplainBaseAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private Cursor cursor;
	private Context context;
	/**
	 * Maps an initial to its starting row; a later run of the same initial overwrites the earlier
	 * start.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private String[] sections;

	public ExplainBaseAdapter(Context c, Cursor cursor) {
		this.sections = new String[cursor.getCount()];
		this.context = c;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
		String perAlphname = "";
		String alphname;
		int sect = 0;
		// Remember the first position of each initial letter
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
				.moveToNext()) {
			// For alphnames Ann, Amy, Bob the initials are A, A, B, giving A→0 and B→2.
			alphname = getAsString(cursor.getString(cursor
					.getColumnIndex("alphname")));
			if (!perAlphname.equals(alphname))
				alphaIndexer.put(alphname, sect);
			perAlphname = alphname;
			sect++;
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Uses natural String order, so section index 0 is the smallest initial;
		// getPositionForSection indexes this same order.
		Collections.sort(sectionList);
		this.sections = new String[sectionList.size()];
		sectionList.toArray(this.sections);
	}

	@Override
	public int getCount() {
		return null != cursor ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != cursor) {
			cursor.moveToPosition(position);
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return null != cursor ? cursor.moveToPosition(position) ? cursor
				.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) : 0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name;
		
		View view = inflater.inflate(R.layout.adaptor_explain, null);
		TextView textView = (TextView) view.findViewById(R.id.item);
		TextView textView_alph = (TextView) view.findViewById(R.id.alph);

		if (cursor != null) {
			String preAlphname = "";
			// Position 0 compares against "", so the first row shows its header whenever its
			// initial is non-empty.
			if (position - 1 >= 0) {
				cursor.moveToPosition(position - 1);
				preAlphname = getAsString(cursor.getString(cursor
						.getColumnIndex("alphname")));
			}
			// Moves back to the current row after reading the previous one, or name would come
			// from the wrong row.
			cursor.moveToPosition(position);
			name = cursor.getString(cursor.getColumnIndex("name"));
			String curAlphname = getAsString(cursor.getString(cursor
					.getColumnIndex("alphname")));
			if (!preAlphname.equals(curAlphname)) {
				textView_alph.setVisibility(View.VISIBLE);
				textView_alph.setText(curAlphname);
			} else {
				textView_alph.setVisibility(View.GONE);
			}
			textView.setText(name);
		} else {
			view = null;
		}
		return view;
	}

	private String getAsString(String Alphname) {
		// Returns only the first character, or "" for null or empty input.
		return (Alphname != null && !"".equals(Alphname)) ? Alphname.substring(0, 1) : "";
	}

	@Override
	public int getPositionForSection(int section) {
		String later = sections[section];
		// section must lie within the sections array; the key is found because sections was built
		// from this map's keys.
		return alphaIndexer.get(later);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
