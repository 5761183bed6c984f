package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

import java.io.File;
import java.util.List;

/**
 * 录音列表: one row per recording, showing its file name; getItem gives the path.
 */
public class MicAdapter extends BaseAdapter {
	private List<String> paths;
	private LayoutInflater inflater;

	public MicAdapter(Context context, List<String> paths) {
		inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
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
		((TextView) convertView.findViewById(R.id.item)).setText(new File(paths.get(position)).getName());
		return convertView;
	}
}
