/*
 * Shows the memo settings list built from the R.array.memoset strings and saves its check marks as
 * a preference. initView must run before save, because it creates the builder, editor and checked
 * array that save uses. Clicking a row flips its entry in that array.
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

public class InitMemoSetUtil extends InitViewParents {

	private Context context;
	private View view;
	private ListView memosetView;
	private boolean[] checkedItems;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private StringBuilder builder;
	/**
	 * 初始化数据
	 * */
	public InitMemoSetUtil(Context context,View view){
		this.context = context;
		this.view = view;
	}
	
	/**
	 * 初始化控件
	 * */
	@Override
	public void initView() {
		super.initView();
		builder = new StringBuilder();
		preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = preferences.edit();
		memosetView = (ListView) view.findViewById(R.id.allset);
		String[] arr = context.getResources().getStringArray(R.array.memoset);
		AllSetBaseAdapter adapter = new AllSetBaseAdapter(context, arr, 3);
		memosetView.setAdapter(adapter);
		memosetView.setFocusable(false);
		memosetView.setCacheColorHint(0);
		memosetView.setVerticalScrollBarEnabled(false);//是否需要垂直滚动条
		memosetView.setOnItemClickListener(new ItemClickListener());
		// Taken once here. Clicks toggle this array and hand it back through setCheckedItems.
		checkedItems = adapter.getCheckedItems();
	}
	
	/**
	 * 保存用户选择的set -- 记录到preferences
	 * */
	@Override
	public void save() {
		// The builder is reused, so it is cleared first to keep repeat saves from appending. Each
		// entry adds one character, '1' if checked and '0' if not: [true,false,true] gives "101".
		// A null array stores "".
		builder.setLength(0);
		if(checkedItems!=null){
			for(int index=0;index<checkedItems.length;index++){
				if(checkedItems[index]){
					builder.append('1');
				}else{
					builder.append('0');
				}
			}
		}
		editor.putString("memoset", builder.toString());
		editor.commit();
		// commit writes synchronously, so SetManager.getMemoSet runs after the new string is
		// stored.
		SetManager.getMemoSet(context);
		SetManager.close();
	}
	private class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AllSetBaseAdapter adapter = (AllSetBaseAdapter)parent.getAdapter();
			// Flips the clicked entry, hands the array back to the adapter, and redraws.
			if(checkedItems[position]){
				checkedItems[position] = false;
			}else{
				checkedItems[position] = true;
			}
			((AllSetBaseAdapter)parent.getAdapter()).setCheckedItems(checkedItems);
			adapter.notifyDataSetChanged();
		}
	}

}
