/*
 * Provides a single-choice list of the festival array. The tapped row index is kept in chosen, and
 * save writes it under "festivalfirst" in the "info" preferences. Each tap replaces the adapter's
 * checked array with one where only that row is true. save commits the value and then calls
 * SetManager.getFestival and SetManager.close. initView must run before save, because it creates
 * the editor.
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

public class InitFestivalFirstUtil extends InitViewParents {

	private ListView festivalfirstView;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int chosen;
	private View view;

	public InitFestivalFirstUtil(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void initView() {
		super.initView();
		preferences = context.getSharedPreferences("info", 0);
		editor = preferences.edit();
		// Stays 0 when nothing is stored, so save writes back the stored value, or 0, if the user
		// taps nothing.
		chosen = preferences.getInt("festivalfirst", 0);

		festivalfirstView = (ListView) view.findViewById(R.id.allset);
		String[]arr = context.getResources().getStringArray(R.array.festival);
		AllSetBaseAdapter adapter = new AllSetBaseAdapter(context, arr, 1);
		festivalfirstView.setAdapter(adapter);
		festivalfirstView.setCacheColorHint(0);
		festivalfirstView.setVerticalScrollBarEnabled(false);
		festivalfirstView.setOnItemClickListener(new ItemClickListener());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			chosen = position;
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			// A new all-false array of the same length, with one entry set, clears the previous
			// choice. That keeps the list single-choice.
			boolean[]checked=new boolean[adapter.getCheckedItems().length];
			checked[position]=true;
			adapter.setCheckedItems(checked);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void save() {
		editor.putInt("festivalfirst", chosen);
		// commit writes the value synchronously, before SetManager.getFestival is called.
		editor.commit();
		SetManager.getFestival(context);
		SetManager.close();
	}
}
