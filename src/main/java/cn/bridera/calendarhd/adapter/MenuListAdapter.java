package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

/**
 * Lists the side menu's entries, each icon beside its name. The menus and imageIds arrays are
 * parallel.
 */
public class MenuListAdapter extends BaseAdapter {
	private String[] menus;
	private int[] imageIds;
	private LayoutInflater inflater;

	public MenuListAdapter(Context context, String[] menus, int[] imageIds) {
		inflater = LayoutInflater.from(context);
		this.menus = menus;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(imageIds[position]);
		((TextView) convertView.findViewById(R.id.item)).setText(menus[position]);
		return convertView;
	}
}
