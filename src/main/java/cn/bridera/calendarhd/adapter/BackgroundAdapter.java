/*
 * Lists background choices: position 0 is the built-in default, and each later position maps to an
 * entry of bgs at one less. Thumbnails come from the thumbs entry at that same index and load
 * through xUtils BitmapUtils. The label reads downloaded or click-to-download, depending on
 * whether a file named after the URL's last path segment exists in Utils.BG_DIR.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.Utils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;

/**
 * 背景适配器
 */

public class BackgroundAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] thumbs;
	private String[] bgs;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig mConfig;

	public BackgroundAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		thumbs = context.getResources().getStringArray(R.array.thumbs);
		bgs = context.getResources().getStringArray(R.array.bgs);
		// The third argument is 10 × 1024 × 1024 bytes.
		mBitmapUtils = new BitmapUtils(context, null, 10485760);
		mConfig = new BitmapDisplayConfig();
	}

	@Override
	public int getCount() {
		// One extra slot for the default entry; thumbs must be at least as long as bgs.
		return bgs.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 for the default entry and the bgs string for every other position.
		return position == 0 ? position : bgs[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_background, parent,
					false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		if (position == 0) {
			iv.setImageResource(R.drawable.background_thumb);
			tv.setText(R.string.bg_default);
		} else {
			mBitmapUtils.display(iv, thumbs[position - 1], mConfig);
			// Example: an entry ending in "/x/bg1.jpg" is looked up as BG_DIR/bg1.jpg.
			File file = new File(Utils.BG_DIR
					+ File.separator
					+ bgs[position - 1].substring(bgs[position - 1]
							.lastIndexOf("/") + 1));
			tv.setText(file.exists() ? R.string.downloaded
					: R.string.click_download);
		}
		return convertView;
	}
}
