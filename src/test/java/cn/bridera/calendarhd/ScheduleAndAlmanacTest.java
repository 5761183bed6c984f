/*
 * Robolectric tests on a tablet configuration that drive the running app through its schedule
 * pane, almanac pager, month grid and database helper, then read the resulting texts back out of
 * the views. Each test launches a fresh MainActivity and jumps to a pane with open(), which passes
 * a pane index and a date through MainActivity.yiji. The almanac checks compare the almanac page
 * with the schedule page and with a LunarManager built for the same day. The main looper is idled
 * after gestures, clicks and pager changes so that posted UI work has run before anything is
 * asserted.
 */
package cn.bridera.calendarhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendarhd.dbservice.YiJiService;
import cn.bridera.calendarhd.fragment.HuangliFragment;
import cn.bridera.calendarhd.util.DBManager;
import cn.bridera.calendarhd.util.Info;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;
import cn.bridera.calendarhd.view.WheelView;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class ScheduleAndAlmanacTest {

	/**
	 * Builds the Bundle that MainActivity.yiji reads, with the pane index under "index" and the
	 * date under "calendar", and returns the view of the pane that ends up shown; index 0 is the
	 * schedule pane and 16 the almanac pager in these tests.
	 */
	static View open(MainActivity main, int index, int y, int m, int d) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// Calendar months are zero-based, so m - 1 lets callers pass ordinary month numbers; the
		// time is fixed at 10:00.
		bundle.putSerializable("calendar", new GregorianCalendar(y, m - 1, d, 10, 0));
		main.yiji(bundle);
		return MainActivityTest.pane(main).getView();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void schedulePageDecodesTheDaysAlmanacAndSwipesADay() throws Exception {
		MainActivity main = AppStart.launch(false);
		View page = open(main, 0, 2013, 3, 5);
		assertEquals("2013年3月5日", text(page, R.id.time));
		assertEquals("农历正月廿四", text(page, R.id.nltime));
		assertEquals("祈福 纳财 出行 移徙 ", text(page, R.id.yi));
		assertEquals("修造 ", text(page, R.id.ji));
		assertEquals("冲鼠", text(page, R.id.c));
		assertEquals("煞北", text(page, R.id.s));

		View flipper = page.findViewById(R.id.viewFlipper);
		long t = SystemClock.uptimeMillis();
		// The touch goes down at x = 400 and comes up 100 ms later at x = 100, a leftward swipe
		// that moves the page forward one day.
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		// Idling runs the posted work that redraws the flipper; without it the date text would
		// still show the old day.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2013年3月6日", text(page, R.id.time));

		// A day with no almanac row in the database falls back to placeholder texts instead of the
		// decoded yi, ji and chong values.
		View empty = open(main, 0, 2009, 6, 1);
		assertEquals("暂无信息", text(empty, R.id.yi));
		assertEquals("暂无", text(empty, R.id.c));
	}

	@Test
	public void schedulePageLabelsSanfuAndSanjiu() throws Exception {
		MainActivity main = AppStart.launch(false);
		// The bracketed number is the day count within the current period: the first day of a new
		// period shows [1], and a day outside every period shows an empty label.
		assertEquals("初伏[8]", text(open(main, 0, 2013, 7, 20), R.id.fujiu));
		assertEquals("中伏[1]", text(open(main, 0, 2013, 7, 23), R.id.fujiu));
		assertEquals("中伏[20]", text(open(main, 0, 2013, 8, 11), R.id.fujiu));
		assertEquals("末伏[1]", text(open(main, 0, 2013, 8, 12), R.id.fujiu));
		assertEquals("二九[2]", text(open(main, 0, 2014, 1, 1), R.id.fujiu));
		assertEquals("", text(open(main, 0, 2013, 5, 1), R.id.fujiu));
	}

	@Test
	public void withEveryFestivalGroupOffTheTopRowDoesNothing() throws Exception {
		MainActivity main = AppStart.launch(false);
		// Twelve zero flags turn every festival group off, and getFestival reloads the groups from
		// the stored string before the page is opened.
		main.getSharedPreferences("info", 0).edit().putString("festivalshow", "000000000000").commit();
		SetManager.getFestival(main);
		View page = open(main, 0, 2013, 3, 7);
		ListView rows = (ListView) page.findViewById(R.id.schmemo);
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals("没有节日", text(top, R.id.juli));
		// Clicking the placeholder row must leave the schedule pane (index 0) and its date exactly
		// as they were.
		rows.performItemClick(top, 0, 0);
		assertEquals(0, MainActivityTest.paneIndex(main));
		assertEquals("2013年3月7日", text(MainActivityTest.pane(main).getView(), R.id.time));
	}

	@Test
	public void almanacPageShowsTheDayAndPicksAnother() throws Exception {
		MainActivity main = AppStart.launch(false);
		View schedule = open(main, 0, 2013, 3, 5);
		// The schedule pane's texts end with a trailing space, so they are trimmed before being
		// compared with the almanac page.
		String yi = text(schedule, R.id.yi).trim(), ji = text(schedule, R.id.ji).trim();
		// Opening index 16 for the same date swaps the pane for the almanac pager, so the schedule
		// view read above is no longer on screen.
		ViewPager pager = (ViewPager) open(main, 16, 2013, 3, 5).findViewById(R.id.viewpager);
		View day = current(pager).getView();
		// The two pages give the day the same yi and ji.
		assertEquals(yi, text(day, R.id.huangli_yi));
		assertEquals(ji, text(day, R.id.huangli_ji));
		LunarManager lunar = new LunarManager(new GregorianCalendar(2013, 2, 5).getTime(), main);
		lunar.initData();
		assertEquals(lunar.getCyclicalDateString(), text(day, R.id.huangli_gz));
		assertEquals("冲鼠", text(day, R.id.huangli_chongji));
		assertEquals(lunar.getDayHuangHeiString() + "  " + lunar.getJxString(), text(day, R.id.huangli_hd));
		// Maps the current hour to one of the twelve two-hour cells, each starting at an odd hour:
		// 23 gives (23 + 1) % 24 / 2 = 0, and 13 gives 14 / 2 = 7.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2;
		TextView now = (TextView) day.findViewById(new int[] { R.id.huangli_js_01, R.id.huangli_js_02,
				R.id.huangli_js_03, R.id.huangli_js_04, R.id.huangli_js_05, R.id.huangli_js_06, R.id.huangli_js_07,
				R.id.huangli_js_08, R.id.huangli_js_09, R.id.huangli_js_10, R.id.huangli_js_11, R.id.huangli_js_12 }[hour]);
		// Only the cell for the present hour is expected to carry this highlight colour.
		assertEquals(Color.parseColor("#f62727"), ((ColorDrawable) now.getBackground()).getColor());

		// The drop button opens the date-picker dialog; the three wheels take indices, not dates.
		day.findViewById(R.id.huangli_drop).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setValue(2014 - WheelDataInitManger.START_YEAR);
		((WheelView) dialog.findViewById(R.id.month)).setValue(0);
		((WheelView) dialog.findViewById(R.id.day)).setValue(30);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2014年01月", text(current(pager).getView(), R.id.huangli_date));
		assertEquals("31", text(current(pager).getView(), R.id.huangli_solar_date));

		// A page that the framework rebuilds through the empty constructor picks a date too.
		HuangliFragment rebuilt = new HuangliFragment();
		// Giving the rebuilt fragment the current page's arguments makes it match a page the
		// framework recreates after a restore, which has no constructor parameters.
		rebuilt.setArguments(current(pager).getArguments());
		main.getSupportFragmentManager().beginTransaction().add(R.id.viewpager, rebuilt).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		rebuilt.getView().findViewById(R.id.huangli_drop).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setValue(2015 - WheelDataInitManger.START_YEAR);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		// The year picked on the rebuilt fragment moves the pager's own current page; month and
		// day are left at their wheel defaults, giving month 01.
		assertEquals("2015年01月", text(current(pager).getView(), R.id.huangli_date));
	}

	@Test
	public void tablesOpenedFirstByTheirFullPathAreCopiedFromTheShippedData() throws Exception {
		MainActivity main = AppStart.launch(false);
		DBManager manager = new DBManager(main);
		// Each path is deleted first, so every open call must recreate its database file from the
		// data shipped with the app and still return a database.
		assertNotNull(manager.openDatabase_yiji(removed("bridera_yiji.db")));
		assertNotNull(manager.openDatabase_explain(removed("bridera_explain.db")));
		assertNotNull(manager.openDatabase_holiday(removed("bridera_holiday.db")));
		assertNotNull(manager.openDatabase_jieqi(removed("bridera_jieqi.db")));
		assertNotNull(manager.openDatabase_todayinhistory(removed("bridera_todayinhistory.db")));
		assertNotNull(manager.openDatabase_shengchen(removed("bridera_shengchen.db")));
		assertNotNull(manager.openDatabase_humorous(removed("bridera_humorous.db")));
		// Reading a decoded day afterwards proves that the recreated almanac table holds real
		// rows.
		assertEquals("祈福 纳财 出行 移徙 ", text(open(main, 0, 2013, 3, 5), R.id.yi));
		// Every jx and gz pair of a real day has a row; another pair has none.
		assertNull(new YiJiService(main).find(2, 0));
	}

	/**
	 * Deletes the on-disk copy of one database under Info.DB_PATH and returns the full path the
	 * DBManager open methods expect.
	 */
	private static String removed(String name) {
		String path = Info.DB_PATH + "/databases/" + name;
		new File(path).delete();
		return path;
	}

	/**
	 * Idles first so the pager has laid out its pages; inside an update pass, instantiateItem
	 * hands back the fragment already at the current position, and finishUpdate commits any
	 * transaction the adapter started.
	 */
	private static Fragment current(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idle();
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		Fragment fragment = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
		adapter.finishUpdate(pager);
		return fragment;
	}

	@Test
	public void monthGridMarksWorkdaysAndDaysOff() throws Exception {
		MainActivity main = AppStart.launch(false);
		GridView grid = MainActivityTest.monthGrid(main, 2013, 2);
		// February 2013 starts on a Friday, so day d sits at cell d + 4.
		assertEquals("班", text(grid.getAdapter().getView(20, null, grid), R.id.banjiaText));
		// Cell 20 is day 16 and is marked a workday, cell 15 is day 11 and is marked a day off,
		// and cell 25 (day 21) carries no mark.
		assertEquals("假", text(grid.getAdapter().getView(15, null, grid), R.id.banjiaText));
		assertEquals("", text(grid.getAdapter().getView(25, null, grid), R.id.banjiaText));
	}
}
