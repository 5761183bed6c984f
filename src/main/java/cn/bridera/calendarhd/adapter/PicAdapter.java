package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bridera.calendarhd.R;

import java.util.HashMap;
import java.util.List;

/**
 * Lists one row per picture, showing the bitmap under "picPath"; getItem gives the path. The
 * pics and paths lists are parallel.
 */
public class PicAdapter extends BaseAdapter {
	private List<HashMap<String, Bitmap>> pics;
	private List<String> paths;
	private LayoutInflater inflater;

	public PicAdapter(Context context, List<HashMap<String, Bitmap>> pics, List<String> paths) {
		inflater = LayoutInflater.from(context);
		this.pics = pics;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return pics.size();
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
			convertView = inflater.inflate(R.layout.adapter_pic, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.pic)).setImageBitmap(pics.get(position).get("picPath"));
		return convertView;
	}
}
