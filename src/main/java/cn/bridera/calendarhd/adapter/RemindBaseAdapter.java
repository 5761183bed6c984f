package cn.bridera.calendarhd.adapter;

import android.content.Context;

/**
 * 提醒与重复选择: a single choice list like the settings lists; the row at the given index
 * starts checked.
 */
public class RemindBaseAdapter extends AllSetBaseAdapter {

	public RemindBaseAdapter(Context context, String[] arr, int selected) {
		// a type of no stored setting: the checks are set here instead
		super(context, arr, -1);
		boolean[] checkedItems = new boolean[arr.length];
		checkedItems[selected] = true;
		setB(checkedItems);
	}
}
