/*
 * Builds the weather detail screen: it shows cached weather text from the "weatherentry"
 * preferences and puts the cities returned by CityService into a grid. While there are fewer than
 * four cities, an add-city tile goes at the end of the grid. A tap on a city saves its name in
 * "weatherentry" and its code in "cityfirst", then calls WeatherWebUtil.checkNet. A tap on the add
 * tile hands control to MainActivity.yiji, and a long press asks whether to delete the city.
 * initView must run first because it sets every field; it calls initData as its last step.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.SelectCityAdapter;
import cn.bridera.calendarhd.dbservice.CityService;
import cn.bridera.calendarhd.util.WeatherWebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 功用：作为天气详解Fragment的工具类
public class InitWeatherDetailUtil extends InitViewParents {

	private View view; // 当前视图
	private Context context;
	private Fragment fragment;
	private GridView gridView;
	private TextView tv_dressindex;
	private ImageView iv_update;
	private TextView tv_updatetime;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferenceweather;
	private SharedPreferences.Editor editorweather;
	/**
	 * Data behind the grid, shared with the adapter and the listeners; each entry holds
	 * "cityname", "citycode" and a Boolean "flag" that is true only for the add-city tile, which
	 * always sits last when present.
	 */
	private List<HashMap<String, Object>> list;
	private CityService cityservice;
	/**
	 * Row 0 holds the city names and row 1 the matching city codes at the same index.
	 */
	private String[][] selectedCities;
	private SelectCityAdapter adapter;

	public InitWeatherDetailUtil(Context context, View view, Fragment fragment) {
		this.view = view;
		this.context = context;
		this.fragment = fragment;
	}

	/* 功用:初始化各个组件 */
	@Override
	public void initView() {
		super.initView();
		preferenceweather = context.getSharedPreferences("weatherentry", 0); // 天气speferences
		editorweather = preferenceweather.edit(); // 天气sepfereces编辑器
		tv_updatetime = (TextView) view.findViewById(R.id.first_tv_updatetime);
		tv_dressindex = (TextView) view.findViewById(R.id.first_tv_dressindex);
		gridView = (GridView) view.findViewById(R.id.gridview);
		iv_update = (ImageView) view.findViewById(R.id.update);
		iv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新天气
				new WeatherWebUtil(context).checkNet();
				// The pivot is in the icon's own coordinates, so a 48-pixel-wide icon turns about
				// x = 24.
				float centerX = iv_update.getWidth() / 2.0f;
				float centerY = iv_update.getHeight() / 2.0f;

				LinearInterpolator lin = new LinearInterpolator();
				RotateAnimation rotateAnimation = new RotateAnimation(0, 359, centerX, centerY);

				rotateAnimation.setInterpolator(lin);
				rotateAnimation.setDuration(800);
				// 800 ms per turn and a repeat count of 2 make three turns, 2400 ms in all;
				// fillAfter false leaves the icon at its starting angle afterwards.
				rotateAnimation.setRepeatCount(2);
				rotateAnimation.setRepeatMode(Animation.RESTART);
				rotateAnimation.setFillAfter(false);
				iv_update.startAnimation(rotateAnimation);
			}
		});

		list = new ArrayList<HashMap<String, Object>>();
		preference = context.getSharedPreferences("cityfirst", 0); // 当前选择城市的sepreferences
		editor = preference.edit(); // sepreferences编辑器
		cityservice = new CityService(context);
		selectedCities = cityservice.findSelectedCity(); // 查找已选择的城市
		// A null result skips the loop, leaving only the add tile from the next step.
		for (int i = 0; selectedCities != null && i < selectedCities[0].length; i++) {// 添加天气城市
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cityname", selectedCities[0][i]);
			map.put("citycode", selectedCities[1][i]);
			map.put("flag", false);
			list.add(map);
		}
		// With four cities there is no add tile; with two cities the grid shows three tiles.
		if (list.size() < 4) { // 添加《添加城市》按钮
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("flag", true);
			map.put("cityname", "");
			map.put("citycode", "");
			list.add(map);

		}
		initData();
	}

	private void showDialog(final int position) { // 显示删除城市的对话框
		new AlertDialog.Builder(context).setTitle("确定删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 获得长按的城市代号
				String selectedcitycode = "" + list.get(position).get("citycode");
				// A size of 2 means one city plus the add tile.
				if (list.size() == 2) {
					// 只剩下最后一个城市时，禁止删除
					Toast.makeText(context, "最后一个城市，请不要删除！", Toast.LENGTH_LONG).show();
				} else if (preference.getString("citycode", "101010100").equals(selectedcitycode)) {
					// 删除的是当前城市时，删除后切换到第一个城市并更新天气
					cityservice.deleteSelectedCity("" + list.get(position).get("cityname"));
					list.remove(position);
					// clear() drops every key in "cityfirst", so only the new code stays;
					// list.get(0) is now the first city left.
					editor.clear();
					editor.putString("citycode", "" + list.get(0).get("citycode"));
					editor.commit();
					new WeatherWebUtil(context).checkNet();
					// If four cities filled the grid with no tile, deleting one leaves three, the
					// last flag is false, and the tile is added back.
					if (!(Boolean) list.get(list.size() - 1).get("flag")) { // 如果列表末尾没有《添加城市》按钮，把它加上。
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("flag", true);
						map2.put("cityname", "");
						map2.put("citycode", "");
						list.add(map2);
					}
					adapter.notifyDataSetChanged();
				} else {
					// The deleted city is not the current one, so no refresh is needed.
					cityservice.deleteSelectedCity("" + list.get(position).get("cityname"));
					list.remove(position);

					if (!(Boolean) list.get(list.size() - 1).get("flag")) { // 如果列表末尾没有《添加城市》按钮，把它加上。
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("flag", true);
						map2.put("cityname", "");
						map2.put("citycode", "");
						list.add(map2);
					}
					adapter.notifyDataSetChanged();
				}
				dialog.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	private void initData() { // 初始化数据
		tv_dressindex.setText(preferenceweather.getString("index_d", ""));
		tv_updatetime.setText(preferenceweather.getString("publishtime", ""));

		adapter = new SelectCityAdapter(context, list, false); // 添加城市的适配器
		gridView.setAdapter(adapter); // 设置适配器

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller passes a city position to showDialog, never the add tile.
				Boolean isAddCity = (Boolean) list.get(position).get("flag");
				if (!isAddCity) {
					showDialog(position);
				}
				// Returning true consumes the long press, so the click listener does not fire as
				// well.
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Boolean isAddCity = (Boolean) list.get(position).get("flag");
				if (isAddCity) {
					addCity();
				} else {
					// clear() removes every cached weather key in "weatherentry", leaving only the
					// chosen city name until new data is stored.
					editorweather.clear();
					editorweather.putString("city", (String) list.get(position).get("cityname"));
					editorweather.commit();
					String selectedcitycode = "" + list.get(position).get("citycode");
					editor.clear();
					editor.putString("citycode", selectedcitycode);
					editor.commit();
					new WeatherWebUtil(context).checkNet();
				}
			}
		});
	}

	private void addCity() { // 点击添加城市
		// The fragment must be attached to a MainActivity; otherwise the cast or the null activity
		// throws.
		MainActivity main = (MainActivity) fragment.getActivity();
		Bundle bundle = new Bundle();
		bundle.putInt("index", 8);
		main.yiji(bundle);
	}
}
