/*
 * Drives a three-step picker that narrows from province to town to city and then stores the chosen
 * city. The host MainActivity rebuilds this page through yiji with a Bundle. The Bundle's "index"
 * picks the step, and its "select_city_data" becomes value for the next step. Index 8 lists
 * provinces, 9 lists the towns of the province in value, and 10 lists the cities of the town in
 * value. Picking a city saves its name and code through CityService, unless that name is already
 * saved, and then asks the host for index 1; the back button on each step calls goBack.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.CityCodeService;
import cn.bridera.calendarhd.dbservice.CityService;

/**
 * @Description 选择省、城市Fragment界面工具类
 */
public class InitSelectProvinceUtil extends InitViewParents {

	private Context context;
	private View view;

	private int index;// 当前是哪一个页面
	private String value;// 不同页面，不同的值
	private Fragment fragment;

	private ListView listview;
	private ArrayAdapter<String> adapter;

	private CityCodeService citycodeService;

	public InitSelectProvinceUtil(Context context, View view, int index,
			String value, Fragment fragment) {
		this.context = context;
		this.view = view;
		this.index = index;
		// Unused on the province step; holds the province name on step 9 and the town name on step
		// 10.
		this.value = value;
		this.fragment = fragment;
	}

	@Override
	public void initView() {
		super.initView();
		listview = (ListView) view.findViewById(R.id.lv_provinces);
		citycodeService = new CityCodeService(context);
		// Only 8, 9 and 10 set up the list; any other index leaves the list with no adapter and no
		// click handling.
		switch (index) {
		case 8:
			initData2();
			break;
		case 9:
			initData3();
			break;

		case 10:
			initData4();
			break;

		}
	}

	/**
	 * 获取选择的省份
	 */
	private void initData2() {
		// The array is final so the click handler indexes the same array the adapter shows,
		// position for position.
		final String[] arr_provinces = citycodeService.findAllProvinces();
		adapter = new ArrayAdapter<String>(context, R.layout.adaptor_allset,
				R.id.item, arr_provinces);
		ImageButton backup_imagebtn_cancle = (ImageButton) view
				.findViewById(R.id.backup_imagebtn_cancle);
		backup_imagebtn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) fragment.getActivity();
				main.goBack();
			}
		});
		listview.setAdapter(adapter);
		listview.setFocusable(false);
		listview.setCacheColorHint(0);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MainActivity main = (MainActivity) fragment.getActivity();
				Bundle bundle = new Bundle();
				bundle.putString("select_city_data", arr_provinces[position]);
				// The next page gets index 9 and the picked province as its value, which initData3
				// then reads.
				bundle.putInt("index", 9);
				main.yiji(bundle);
			}
		});
	}

	/**
	 * 获取选择区县
	 */
	private void initData3() {
		String province = value;
		final String[] arr_town = citycodeService
				.findTownByProvinceName(province);
		adapter = new ArrayAdapter<String>(context, R.layout.adaptor_allset,
				R.id.item, arr_town);
		ImageButton backup_imagebtn_cancle = (ImageButton) view
				.findViewById(R.id.backup_imagebtn_cancle);
		backup_imagebtn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) fragment.getActivity();
				main.goBack();
			}
		});
		listview.setAdapter(adapter);
		listview.setFocusable(false);
		listview.setCacheColorHint(0);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MainActivity main = (MainActivity) fragment.getActivity();
				Bundle bundle = new Bundle();
				bundle.putString("select_city_data", arr_town[position]);
				bundle.putInt("index", 10);
				main.yiji(bundle);
			}
		});
	}

	/**
	 * 获取对应城市
	 */
	private void initData4() {
		String town = value;
		// Row 0 holds the city names shown in the list and row 1 the matching codes, so both rows
		// share each position.
		final String[][] arr_town = citycodeService.findCityByTownName(town);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.adaptor_allset, R.id.item, arr_town[0]);
		ImageButton backup_imagebtn_cancle = (ImageButton) view
				.findViewById(R.id.backup_imagebtn_cancle);
		backup_imagebtn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) fragment.getActivity();
				main.goBack();
			}
		});
		listview.setAdapter(adapter);
		listview.setFocusable(false);
		listview.setCacheColorHint(0);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The host moves to index 1 even when addCityToDB finds a duplicate, since that
				// method returns nothing to signal it.
				addCityToDB(arr_town[0][position], arr_town[1][position]);
				MainActivity main = (MainActivity) fragment.getActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 1);
				main.yiji(bundle);
			}

		});
	}

	/**
	 * Saves a city unless one with the same name is already stored; codes are not compared.
	 * findSelectedCity is read like the lookup above, with names in row 0, and a null result means
	 * nothing is stored yet, so the loop is skipped. The service is closed on both the duplicate
	 * path and the insert path.
	 */
	private void addCityToDB(String cityname, String citycode) {
		CityService cityservice = new CityService(context);
		String[][] selectedCities = cityservice.findSelectedCity();
		for (int i = 0; (selectedCities != null && i < selectedCities[0].length); i++) {
			if (selectedCities[0][i].equals(cityname)) {
				Toast.makeText(context, "该城市已存在", Toast.LENGTH_LONG).show();
				cityservice.close();
				return;
			}
		}
		cityservice.addSelectedCity(cityname, citycode);
		cityservice.close();
	}
}
