/*
 * Robolectric tests on the tablet configuration that run the weather path end to end:
 * MainActivity's weather panel, adding and switching cities through the city pages,
 * WeatherWebUtil.checkNet and UpdateWeatherService. Most checks read what the app writes to the
 * "weatherentry", "cityfirst" and "daywidgetinfo" SharedPreferences rather than app internals.
 * Fetches finish in the background. Tests that need fetched data first call awaitCity, which polls
 * the stored city name, and the others wait a fixed settle time.
 */
package cn.bridera.calendarhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendarhd.dbservice.CityService;
import cn.bridera.calendarhd.service.UpdateWeatherService;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.WeatherWebUtil;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class WeatherTest {
	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty in every
	 * test; mode 0 is MODE_PRIVATE.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences weather = context.getSharedPreferences("weatherentry", 0);

	/** Waits until the weather of the city is stored. */
	private void awaitCity(String city) throws InterruptedException {
		// Polls for at most 100 rounds of settle(100); if the city never matches, the method
		// returns quietly and the caller's asserts report the failure.
		for (int i = 0; i < 100 && !city.equals(weather.getString("city", "")); i++) {
			MainActivityTest.settle(100);
		}
		// This last settle(200) runs even after the city matches, giving the app more time before
		// the caller reads other keys or views.
		MainActivityTest.settle(200);
	}

	@Test
	public void panelShowsTheWeatherTheServerSent() throws Exception {
		MainActivity main = AppStart.launch(false);
		awaitCity("北京");
		View panel = main.getSupportFragmentManager().findFragmentById(R.id.weather).getView();
		assertEquals("北京", ((TextView) panel.findViewById(R.id.tv__weather_city)).getText().toString());
		assertEquals("2℃", ((TextView) panel.findViewById(R.id.tv_weather_tempsk)).getText().toString());
		assertEquals("-6℃~4℃", ((TextView) panel.findViewById(R.id.tv_weather_temp)).getText().toString());
		// The expected text and icon depend on the hour: at 17:59 the panel must read 晴 with wdq,
		// and from 18:00 on it must read 多云 with wnd.
		boolean day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18;
		assertEquals(day ? "晴" : "多云", ((TextView) panel.findViewById(R.id.tv_weather_weather)).getText().toString());
		ImageView icon = (ImageView) panel.findViewById(R.id.iv_weather_image);
		assertEquals(day ? R.drawable.wdq : R.drawable.wnd, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// There is one fetch, not one per broadcast.
		long fetched = weather.getLong("refresh_time", 0);
		// If refresh_time still holds the value read after the first fetch once settle(1500) has
		// passed, nothing rewrote it in that time.
		MainActivityTest.settle(1500);
		assertEquals(fetched, weather.getLong("refresh_time", 0));
	}

	@Test
	public void addsACityThroughItsPagesAndSwitchesToIt() throws Exception {
		AppStart.connect(true);
		MainActivity main = AppStart.launch(false);
		Bundle forecast = new Bundle();
		forecast.putInt("index", 1);
		// Index 1 opens the pane with the city grid, which starts at two items and grows to three
		// once a city is added; its item 1 leads to pane 8.
		main.yiji(forecast);
		GridView cities = (GridView) MainActivityTest.pane(main).getView().findViewById(R.id.gridview);
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 1, 1);
		assertEquals(8, MainActivityTest.paneIndex(main));
		// Pages 8 to 10 take one click each: item 2 (广东) on page 8, then item 0 (广州) on pages 9
		// and 10.
		for (int page = 8; page <= 10; page++) {
			ListView list = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.lv_provinces);
			int position = page == 8 ? 2 : 0;
			assertEquals(page == 8 ? "广东" : "广州", list.getAdapter().getItem(position));
			list.performItemClick(null, position, position);
		}
		assertEquals(1, MainActivityTest.paneIndex(main));
		assertEquals(Arrays.asList("北京", "广州"), Arrays.asList(new CityService(context).findSelectedCity()[0]));

		cities = (GridView) MainActivityTest.pane(main).getView().findViewById(R.id.gridview);
		assertEquals(3, cities.getAdapter().getCount());
		// With the grid at three items, item 1 now selects 广州, which the stored weather and
		// citycode 101280101 then confirm.
		cities.performItemClick(null, 1, 1);
		awaitCity("广州");
		assertEquals("19℃", weather.getString("tempsk", ""));
		assertEquals("101280101", context.getSharedPreferences("cityfirst", 0).getString("citycode", ""));
	}

	@Test
	public void anUnknownCityLeavesTheCachedWeather() throws Exception {
		AppStart.connect(true);
		// Seeds a cached 上海 entry and citycode 999999999; after checkNet and settle(2000), both
		// cached values must be unchanged, so a failed lookup must not overwrite the cache.
		weather.edit().putString("city", "上海").putString("tempsk", "9℃").commit();
		context.getSharedPreferences("cityfirst", 0).edit().putString("citycode", "999999999").commit();
		new WeatherWebUtil(context).checkNet();
		MainActivityTest.settle(2000);
		assertEquals("上海", weather.getString("city", ""));
		assertEquals("9℃", weather.getString("tempsk", ""));
	}

	@Test
	public void withoutANetworkTheUpdateServiceFetchesNothingButStoresTheDayAndStops() throws Exception {
		AppStart.connect(false);
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1, so the shadow can
		// later report stopSelf.
		UpdateWeatherService service = Robolectric.buildService(UpdateWeatherService.class).create().startCommand(0, 1).get();
		MainActivityTest.settle(1000);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		// With no network, no weather is stored, while daywidgetinfo still gets the date.
		assertTrue(weather.getAll().isEmpty());
		SharedPreferences day = context.getSharedPreferences("daywidgetinfo", 0);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1: on 5 March the stored day is 3月5日.
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日", day.getString("day", ""));
		LunarManager lunar = new LunarManager(now.getTimeInMillis(), context);
		// nlday joins the lunar month and day with 月, e.g. 正月初一 on 10 Feb 2013.
		assertEquals(lunar.getLunarMonthString() + "月" + lunar.getLunarDayString(), day.getString("nlday", ""));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void theUpdateServiceStoresTheDayAndTheWeather() throws Exception {
		AppStart.connect(true);
		Robolectric.buildService(UpdateWeatherService.class).create().startCommand(0, 1);
		awaitCity("北京");
		SharedPreferences day = context.getSharedPreferences("daywidgetinfo", 0);
		Calendar now = Calendar.getInstance();
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日", day.getString("day", ""));
		// Only the 星期 prefix is checked, so this passes on any weekday.
		assertTrue(day.getString("weekday", "").startsWith("星期"));
		LunarManager lunar = new LunarManager(now.getTimeInMillis(), context);
		assertEquals(lunar.getLunarMonthString() + "月" + lunar.getLunarDayString(), day.getString("nlday", ""));
		// wd holds the wind direction of the stored city, 北风 for 北京 here.
		assertEquals("北风", weather.getString("wd", ""));
	}
}
