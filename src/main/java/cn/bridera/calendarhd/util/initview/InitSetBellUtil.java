/*
 * Shows the alarm bell styles from a string array resource as a single-choice list and, on a pick,
 * tells the hosting SetingActivity which right-hand page to show.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.SetingActivity;
import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;

/**
 * @Description 设置提示铃声Fragment工具类
 */
public class InitSetBellUtil extends InitViewParents {

	private Context context;
	private View view;

	private Fragment fragment;
	private ListView selectAlarmBellView;
	private String[] selectArray;

	public InitSetBellUtil(Context context, View view, Fragment fragment) {
		this.context = context;
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public void initView() {
		super.initView();
		selectAlarmBellView = (ListView) view.findViewById(R.id.allset);
		selectArray = context.getResources().getStringArray(
				R.array.alarmbellstyle);
		AllSetBaseAdapter select_adapter = new AllSetBaseAdapter(context,
				selectArray, 7);
		selectAlarmBellView.setAdapter(select_adapter);
		selectAlarmBellView.setFocusable(false);
		selectAlarmBellView.setCacheColorHint(0);
		selectAlarmBellView.setVerticalScrollBarEnabled(false);
		selectAlarmBellView.setOnItemClickListener(new ItemClickListener());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			// A fresh all-false array with only the clicked row set keeps exactly one row checked;
			// clicking row 1 of three gives {false, true, false}.
			boolean[] checked = new boolean[adapter.getCheckedItems().length];
			checked[position] = true;
			adapter.setCheckedItems(checked);
			adapter.notifyDataSetChanged();
			SetingActivity set = (SetingActivity) fragment.getActivity();
			// Rows 0 to 2 open pages 10 to 12; any further row only moves the check mark. The
			// fragment must be attached to a SetingActivity for the cast above.
			switch (position) {
			case 0:
				set.setRightFragment(10);
				break;
			case 1:
				set.setRightFragment(11);
				break;
			case 2:
				set.setRightFragment(12);
				break;
			}
		}

	}

}
