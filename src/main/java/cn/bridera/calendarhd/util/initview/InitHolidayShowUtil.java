/*
 * Provides a single-choice list of the holiday array. The tapped row index is kept in chosen, and
 * save writes it under "holiday" in the "info" preferences. Each tap gives the adapter a new
 * checked array with only the tapped row set. save commits the value, then calls
 * SetManager.getHashMapHoliday and SetManager.close. initView must run before save, because it
 * creates the editor.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;
import cn.bridera.calendarhd.util.SetManager;

public class InitHolidayShowUtil extends InitViewParents {

	private ListView HolidayView;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int chosen;
	private View view;

	public InitHolidayShowUtil(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void initView() {
		super.initView();
		preferences = context.getSharedPreferences("info", 0);
		editor = preferences.edit();
		// The default is -1 when the key is missing. If the user never taps a row, save writes
		// back the stored value, or -1.
		chosen = preferences.getInt("holiday", -1);

		HolidayView = (ListView) view.findViewById(R.id.allset);
		String[] arr = context.getResources().getStringArray(R.array.holiday);
		AllSetBaseAdapter adapter = new AllSetBaseAdapter(context, arr, 2);
		HolidayView.setAdapter(adapter);
		HolidayView.setFocusable(false);
		HolidayView.setCacheColorHint(0);
		HolidayView.setVerticalScrollBarEnabled(false);
		HolidayView.setOnItemClickListener(new ItemClickListener());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			chosen = position;
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			// Building a fresh all-false array and setting one entry makes the list single-choice.
			boolean[]checked=new boolean[adapter.getCheckedItems().length];
			checked[position]=true;
			adapter.setCheckedItems(checked);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void save() {
		editor.putInt("holiday", chosen);
		// commit finishes the write before SetManager.getHashMapHoliday is called.
		editor.commit();
		SetManager.getHashMapHoliday(context);
		SetManager.close();
	}
}
