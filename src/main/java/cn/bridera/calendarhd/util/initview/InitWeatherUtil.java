/*
 * Fills the current-weather panel from strings cached in the "weatherentry" preferences. The
 * constructor starts WeatherWebUtil.checkNet, and initView then finds the views and calls initData
 * to copy the stored values into them. Before 18:00 today it shows the day forecast, and from then
 * on the night forecast. The icon is picked by the first matching keyword.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.WeatherWebUtil;

import java.util.Calendar;

// 功用：作为一个工具类，为天气Fragment生成界面
public class InitWeatherUtil extends InitViewParents{

	private View view; // 当前视图
	private Context context;
	private TextView tv_weather_wind;
	private TextView tv_weather_temp;
	private TextView tv__weather_moisture;
	private TextView tv_weather_city;
	private TextView tv_weather_weather;
	private ImageView iv_weather_image;
	private TextView tv_weather_tempsk;
	private SharedPreferences preferenceweather;
	public InitWeatherUtil(Context context, View view) {
		this.view = view;
		this.context = context;
		// This runs before initView, which shows whatever happens to be cached when it is called.
		new WeatherWebUtil(context).checkNet();
	}

	/*功用:初始化各个组件 */
	@Override
	public void initView() {
		super.initView();
		preferenceweather = context.getSharedPreferences("weatherentry", 0); // 天气数据
		iv_weather_image = (ImageView) view.findViewById(R.id.iv_weather_image); // 天气图片
		tv_weather_city = (TextView) view.findViewById(R.id.tv__weather_city);
		tv_weather_wind = (TextView) view.findViewById(R.id.tv__weather_wind);
		tv_weather_temp = (TextView) view.findViewById(R.id.tv_weather_temp);
		tv_weather_weather = (TextView) view.findViewById(R.id.tv_weather_weather);
		tv_weather_tempsk = (TextView) view.findViewById(R.id.tv_weather_tempsk);
		tv__weather_moisture = (TextView) view.findViewById(R.id.tv__weather_moisture);
		initData();
	}

	private void initData() {
		String tempsk = preferenceweather.getString("tempsk", "");
		tv_weather_tempsk.setText(tempsk);
		tv_weather_city.setText(preferenceweather.getString("city", ""));
		tv__weather_moisture.setText(preferenceweather.getString("SD", ""));
		Calendar calendar = Calendar.getInstance();
		// set() with five fields keeps the current seconds and milliseconds, so at 17:59 the
		// result is after now and the day branch runs, while at 18:00:30 it is not.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 18, 0);
		// 18点之前显示白天天气，之后显示夜间天气
		if (calendar.after(Calendar.getInstance())) {
			String weather = preferenceweather.getString("weatherday0", "");
			// Checks go in order and the first match wins; this one comes before plain rain
			// because its text also contains the rain character; empty or unmatched text falls
			// back to the overcast icon.
			if (weather.contains("雷阵雨")) {
				iv_weather_image.setImageResource(R.drawable.wlei);
			} else if (weather.contains("雪") || weather.contains("冰") || weather.contains("霜")) {
				iv_weather_image.setImageResource(R.drawable.wxue);
			} else if (weather.contains("阴") || weather.contains("雾")) {
				iv_weather_image.setImageResource(R.drawable.wyin);
			} else if (weather.contains("雨")) {
				iv_weather_image.setImageResource(R.drawable.wyu);
			} else if (weather.contains("云")) {
				iv_weather_image.setImageResource(R.drawable.wdd);
			} else if (weather.contains("晴")) {
				iv_weather_image.setImageResource(R.drawable.wdq);
			} else {
				iv_weather_image.setImageResource(R.drawable.wyin);
			}
			tv_weather_weather.setText(weather);
		} else {
			// Differs from the day branch only in the cloud and clear icons.
			String weather = preferenceweather.getString("weathernight0", "");
			if (weather.contains("雷阵雨")) {
				iv_weather_image.setImageResource(R.drawable.wlei);
			} else if (weather.contains("雪") || weather.contains("冰") || weather.contains("霜")) {
				iv_weather_image.setImageResource(R.drawable.wxue);
			} else if (weather.contains("阴") || weather.contains("雾")) {
				iv_weather_image.setImageResource(R.drawable.wyin);
			} else if (weather.contains("雨")) {
				iv_weather_image.setImageResource(R.drawable.wyu);
			} else if (weather.contains("云")) {
				iv_weather_image.setImageResource(R.drawable.wnd);
			} else if (weather.contains("晴")) {
				iv_weather_image.setImageResource(R.drawable.wnq);
			} else {
				iv_weather_image.setImageResource(R.drawable.wyin);
			}
			tv_weather_weather.setText(weather);
		}
		// Wind direction and speed, separated by three spaces.
		tv_weather_wind.setText(preferenceweather.getString("wd", "") + "   " + preferenceweather.getString("ws", ""));
		// Keys that are missing show as "-1℃~-1℃".
		tv_weather_temp.setText(preferenceweather.getString("templow0", "-1") + "℃" + "~" + preferenceweather.getString("temphight0", "-1") + "℃");
	}

}
