package cn.bridera.calendarhd.adapter;

import android.content.Context;

/**
 * Lists the reminder or repeat choices as a single choice list, like the settings lists. The row
 * at the given index starts checked.
 */
public class RemindBaseAdapter extends AllSetBaseAdapter {

	public RemindBaseAdapter(Context context, String[] arr, int selected) {
		// Type -1 reads no stored setting, so the checks are set here instead.
		super(context, arr, -1);
		boolean[] checkedItems = new boolean[arr.length];
		checkedItems[selected] = true;
		setCheckedItems(checkedItems);
	}
}
