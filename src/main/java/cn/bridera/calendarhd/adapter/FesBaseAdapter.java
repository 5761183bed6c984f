package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.bridera.calendarhd.R;

/**
 * Lists one row per festival name; getItem gives the name.
 */
public class FesBaseAdapter extends ArrayAdapter<String> {

	public FesBaseAdapter(Context context, String[] names) {
		super(context, R.layout.adaptor_fesandseritem, R.id.item, names);
	}
}
