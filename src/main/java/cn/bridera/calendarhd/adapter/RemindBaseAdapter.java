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
 * 提醒与重复选择: a single choice list; the row at the given index starts checked.
 */
public class RemindBaseAdapter extends BaseAdapter {
	private String[] arr;
	private LayoutInflater inflater;
	private boolean[] checkedItems;

	public boolean[] getB() {
		return checkedItems;
	}

	public void setB(boolean[] checkedItems) {
		this.checkedItems = checkedItems;
	}

	public RemindBaseAdapter(Context context, String[] arr, int selected) {
		inflater = LayoutInflater.from(context);
		this.arr = arr;
		checkedItems = new boolean[arr.length];
		checkedItems[selected] = true;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adaptor_allset, null);
		((TextView) view.findViewById(R.id.item)).setText(arr[position]);
		((ImageView) view.findViewById(R.id.check)).setVisibility(checkedItems[position] ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
