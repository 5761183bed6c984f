/*
 * Lists the space-separated words of one name and opens a detail page for the tapped word. Each
 * word is looked up in the Explain or JieQi tables, and the row is passed to MainActivity.yiji in
 * a Bundle. An "index" of 15 marks explanation data and 14 marks solar-term data. When isJieQi is
 * set, the first row is looked up as a solar term, and the other rows try Explain first and fall
 * back to JieQi. The back button and every detail call cast the fragment's activity to
 * MainActivity, so the fragment must be attached to one.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.FesBaseAdapter;
import cn.bridera.calendarhd.dbservice.ExplainService;
import cn.bridera.calendarhd.dbservice.JieQiService;
import cn.bridera.calendarhd.domian.Explain;
import cn.bridera.calendarhd.domian.JieQi;

public class InitFestivalItemUtil extends InitViewParents {

	private Context context;
	private ListView fesView;
	private ImageButton back;
	private String name;
	private ExplainService explainService;
	private Cursor cursor;
	private JieQiService jieQiService;
	private Cursor cursor_jieqi;
	private boolean isJieQi;
	private FesBaseAdapter adapter;
	private View view;
	private Fragment fragment;

	public InitFestivalItemUtil(Context context, View view,boolean isJieQi, String name,
			Fragment fragment) {
		this.context = context;
		this.view = view;
		this.name = name;
		this.isJieQi = isJieQi;
		this.fragment=fragment;
	}

	@Override
	public void initView() {
		super.initView();
		explainService = new ExplainService(context);
		jieQiService = new JieQiService(context);
		fesView = (ListView) view.findViewById(R.id.fesitem);
		back = (ImageButton) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MainActivity main=(MainActivity) fragment.getActivity();
	      	   	main.goBack();
			}
		});
		// One row per space-separated word. For example, a name made of two words separated by a
		// space gives two rows.
		String[] arr = name.split(" ");
		adapter = new FesBaseAdapter(context, arr);
		fesView.setAdapter(adapter);
		fesView.setFocusable(false);
		fesView.setCacheColorHint(0);
		fesView.setVerticalScrollBarEnabled(false);
		fesView.setOnItemClickListener(new ItemClickListener());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String name = (String) fesView.getItemAtPosition(position);
			if (isJieQi) {
				// With isJieQi set, only the first row is treated as the solar term itself.
				if (position == 0) {
					cursor_jieqi = jieQiService.find(name);
					if (cursor_jieqi != null) {
						cursor_jieqi.moveToFirst();
						JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
						Bundle bundle = new Bundle();
						bundle.putSerializable("jieqidata", jieqi);
						bundle.putInt("index", 14);
						
						MainActivity main=(MainActivity) fragment.getActivity();
						main.yiji(bundle);
					}
				} else {
					cursor = explainService.find(name);
					// An empty explanation result falls through to the solar-term lookup in the
					// else branch.
					if (cursor.getCount() != 0) {
						if (cursor != null) {
							cursor.moveToFirst();
							Explain explain = Explain.getExplain(cursor);
							Bundle bundle = new Bundle();
							bundle.putSerializable("explaindata", explain);
							bundle.putInt("index", 15);
							
							MainActivity main=(MainActivity) fragment.getActivity();
							main.yiji(bundle);
						}
					} else {
						cursor_jieqi = jieQiService.find(name);
						// moveToFirst returns false on an empty cursor, so a word found in neither
						// table does nothing.
						if (cursor_jieqi != null && cursor_jieqi.moveToFirst()) {
							cursor_jieqi.moveToFirst();
							JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
							Bundle bundle = new Bundle();
							bundle.putSerializable("jieqidata", jieqi);
							bundle.putInt("index", 14);
							
							MainActivity main=(MainActivity) fragment.getActivity();
							main.yiji(bundle);
						}
					}
				}
			} else {

				cursor = explainService.find(name);
				// When isJieQi is false, only the Explain table is searched. A word with no row
				// there opens nothing.
				if (cursor != null && cursor.moveToFirst()) {
					cursor.moveToFirst();
					Explain explain = Explain.getExplain(cursor);
					Bundle bundle = new Bundle();
					bundle.putSerializable("explaindata", explain);
					bundle.putInt("index", 15);
					
					MainActivity main=(MainActivity) fragment.getActivity();
					main.yiji(bundle);
				}
			}
		}
	}
}
