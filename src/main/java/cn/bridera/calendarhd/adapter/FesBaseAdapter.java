package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

/**
 * 节日列表: one row per festival name; getItem gives the name.
 */
public class FesBaseAdapter extends BaseAdapter {
	private String[] names;
	private LayoutInflater inflater;

	public FesBaseAdapter(Context context, String[] names) {
		inflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adaptor_fesandseritem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item)).setText(names[position]);
		return convertView;
	}
}
