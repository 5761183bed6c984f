package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

import java.io.File;
import java.util.List;

/**
 * Lists one row per recording, showing its file name; getItem gives the path.
 */
public class MicAdapter extends ArrayAdapter<String> {

	public MicAdapter(Context context, List<String> paths) {
		super(context, R.layout.adaptor_fesandseritem, R.id.item, paths);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.item)).setText(new File(getItem(position)).getName());
		return view;
	}
}
