package cn.bridera.calendarhd;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendarhd.adapter.SetLeftListAdapter;
import cn.bridera.calendarhd.fragment.RightFragment;

import java.io.File;

/**
 * The settings list their pages on the left and show the chosen RightFragment page on the right.
 * Each page saves when it is replaced.
 */
public class SetingActivity extends FragmentActivity {
	private static final String[] MENUS = { "节日显示", "优先显示", "法定假日", "记事设置", "铃声设置",
			"背景设置", "关于我们" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		boolean[] selected = new boolean[MENUS.length];
		selected[0] = true;
		final SetLeftListAdapter adapter = new SetLeftListAdapter(this, MENUS, selected);
		ListView list = (ListView) findViewById(R.id.left_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean[] selected = new boolean[MENUS.length];
				selected[position] = true;
				adapter.setSelectedId(selected);
				adapter.notifyDataSetChanged();
				setRightFragment(position);
			}
		});
		if (savedInstanceState == null) {
			setRightFragment(0);
		}
	}

	/** Shows a settings page (0 to 6, and 10 to 12 for the bells). */
	public void setRightFragment(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right, RightFragment.newInstance(index)).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyBackground(this);
	}

	/** Applies the chosen background ("setting"/"bg") to the activity's main view, or the default one. */
	static void applyBackground(Activity activity) {
		View main = activity.findViewById(R.id.main);
		String bg = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("bg", "");
		if (new File(bg).exists()) {
			main.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(bg)));
		} else {
			main.setBackgroundResource(R.drawable.background);
		}
	}
}
