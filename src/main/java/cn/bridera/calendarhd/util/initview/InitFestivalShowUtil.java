/*
 * Provides a multi-choice list of the festival array. Each tap flips one entry of the selected
 * array and pushes it back to the adapter. save stores the choices as a string with one character
 * per entry, '1' for checked and '0' for unchecked, under "festivalshow" in the "info"
 * preferences. It then calls SetManager.getFestival and SetManager.close. initView must run before
 * save, because it creates the builder and the editor.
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

public class InitFestivalShowUtil extends InitViewParents{

	private ListView festivalshowView;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private StringBuilder builder;
	private boolean[] selected;
	private View view;
	
	public InitFestivalShowUtil(Context context,View view){
		this.context=context;
		this.view=view;
	}
	@Override
	public void initView() {
		super.initView();
		builder = new StringBuilder();
		preferences = context.getSharedPreferences("info", 0);
		editor = preferences.edit();
	  	
	  	festivalshowView = (ListView) view.findViewById(R.id.allset);
	  	String[] arr = context.getResources().getStringArray(R.array.festival);
	  	AllSetBaseAdapter adapter = new AllSetBaseAdapter(context, arr, 0);
	  	festivalshowView.setAdapter(adapter);
	  	festivalshowView.setFocusable(false);
	  	festivalshowView.setCacheColorHint(0);
	  	festivalshowView.setVerticalScrollBarEnabled(false);
	  	festivalshowView.setOnItemClickListener(new ItemClickListener());
	  	// This is the adapter's checked array at setup. The click handler toggles it and passes it
	  	// back through setCheckedItems.
	  	selected = adapter.getCheckedItems();
	}
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AllSetBaseAdapter adapter = (AllSetBaseAdapter)parent.getAdapter();
			// Toggles the tapped row, so a second tap on the same row unchecks it.
			if (selected[position]) {
				selected[position] = false;
			} else {
				selected[position] = true;
			}
			adapter.setCheckedItems(selected);
			adapter.notifyDataSetChanged();
		}
	} 
	
	@Override
	public void save(){
		if (selected != null) {
			// For example, four festivals with the first and third checked give "1010".
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					builder.append('1');
				} else {
					builder.append('0');
				}
			}
		}
		
		// If selected is null, an empty string is stored.
		editor.putString("festivalshow", builder.toString());
		editor.commit();
		SetManager.getFestival(context);
		SetManager.close();
	}
}
