/*
 * Tests the main screen in the tablet layout, where a calendar fragment sits beside a right-hand
 * pane whose arguments hold an "index" naming the page shown. The static helpers are shared with
 * the other test classes. pane idles the main looper before reading the fragment in R.id.right,
 * monthGrid drives the header's date dialog to a month, and settle interleaves sleeps with looper
 * idling. The tests cover first launch, launch extras, month swipes and jumps, day cells, the side
 * menu and back navigation.
 */
package cn.bridera.calendarhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendarhd.fragment.CalendarFragment;
import cn.bridera.calendarhd.util.SetManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class MainActivityTest {

	static Fragment pane(MainActivity main) {
		// Idling first commits pending fragment transactions, so the fragment returned is the one
		// the last navigation asked for and not the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.right);
	}

	static int paneIndex(MainActivity main) {
		// The tests use 0 for the day schedule, 2 for notes, 3 for the countdown, 11 for history,
		// 13 for the festival list, 14 for a solar term and 15 for a festival page.
		return pane(main).getArguments().getInt("index");
	}

	/** Gives the month grid after the header's date dialog picks the month. */
	static GridView monthGrid(MainActivity main, int year, int month) {
		View calendar = main.getSupportFragmentManager().findFragmentById(R.id.calendar).getView();
		calendar.findViewById(R.id.calendar_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, hence month - 1, and the day is fixed at 1.
		dialog.updateDate(year, month - 1, 1);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The grid is read only after the looper has been idled, so it reflects the picked month.
		return (GridView) calendar.findViewById(R.id.calendar_grid_previous);
	}

	/** Waits for work that a worker thread hands to the UI thread. */
	static void settle(long millis) throws InterruptedException {
		// Each round sleeps 50 ms and then idles. settle(100) runs two rounds and settle(800)
		// sixteen; any millis from 1 to 50 still runs one round, and 0 runs none.
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void firstLaunchSetsTheAlarmsAndOpensHome() throws Exception {
		MainActivity main = AppStart.launch(false);
		Context app = RuntimeEnvironment.getApplication();
		// The "isonoroff" flag defaults to -1 here, so reading 1 shows that the launch itself
		// stored it.
		assertEquals(1, app.getSharedPreferences("onoroff", 0).getInt("isonoroff", -1));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Two alarms are expected after first launch; FestivalTest picks the FestivalRemindService
		// one out of this same list.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertNotNull(SetManager.hashMap_yiji);
		assertNotNull(SetManager.hashMap_memo);
		// Home is the day schedule at index 0, which shows today's date in its time field.
		assertEquals(0, paneIndex(main));
		TextView day = (TextView) pane(main).getView().findViewById(R.id.time);
		assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
				day.getText().toString());
	}

	@Test
	public void opensThePageTheLaunchExtrasNameAndLoadsTheCachesItLacks() {
		// On a cold start from FestivalRemindActivity's "查看", SplashActivity has not run.
		SetManager.hashMap_yiji = SetManager.hashMap_cs = SetManager.hashMap_s = null;
		Bundle extras = new Bundle();
		extras.putInt("index", 13);
		extras.putString("fesitemdata", "春节 情人节");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtras(extras)).setup().get();
		// The extras' index decides the first pane, and the names in "fesitemdata" become its two
		// list rows.
		assertEquals(13, paneIndex(main));
		ListView list = (ListView) pane(main).getView().findViewById(R.id.fesitem);
		assertEquals(2, list.getAdapter().getCount());
		main.goBack();
		assertEquals(0, paneIndex(main));
		// A non-empty R.id.yi on the schedule reached by goBack is the check that the cleared
		// caches were loaded again.
		assertTrue(((TextView) pane(main).getView().findViewById(R.id.yi)).getText().length() > 0);
	}

	@Test
	public void showsSwipesAndJumpsTheMonthAndOpensADay() throws Exception {
		MainActivity main = AppStart.launch(false);
		CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.calendar);
		View view = calendar.getView();
		TextView header = (TextView) view.findViewById(R.id.calendar_date);
		GridView grid = (GridView) view.findViewById(R.id.calendar_grid_previous);
		Calendar now = Calendar.getInstance();
		java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("yyyy年MM月");
		assertEquals(month.format(now.getTime()), header.getText().toString());

		// A fling from x=400 to x=100 at velocity -2000 is a leftward swipe, which advances one
		// month. The expectation is built by adding one month to the current date.
		calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -2000, 0);
		now.add(Calendar.MONTH, 1);
		assertEquals(month.format(now.getTime()), header.getText().toString());

		header.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 1 is February in DatePickerDialog's 0-based months, and the yyyy年MM月 header pads
		// it to "02".
		dialog.updateDate(2013, 1, 1);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2013年02月", header.getText().toString());
		// February 2013 starts on a Friday, so the 10th ("春节") sits at cell 14.
		grid = (GridView) view.findViewById(R.id.calendar_grid_previous);
		View cell = grid.getAdapter().getView(14, null, grid);
		assertEquals("10", ((TextView) cell.findViewById(R.id.day_solar)).getText().toString());
		assertEquals("春节", ((TextView) cell.findViewById(R.id.day_lunar)).getText().toString());
		// Cell 5 is 1 February: Friday gives DAY_OF_WEEK 6, and 6 - 2 + 1 = 5. Its lunar line
		// shows the lunar day.
		View first = grid.getAdapter().getView(5, null, grid);
		assertEquals("廿一", ((TextView) first.findViewById(R.id.day_lunar)).getText().toString());

		// Tapping a day puts the schedule (index 0) in the pane, with the tapped date stored under
		// "calendar".
		grid.performItemClick(cell, 14, 14);
		assertEquals(0, paneIndex(main));
		Calendar shown = (Calendar) pane(main).getArguments().getSerializable("calendar");
		assertEquals("2013-02-10", new java.text.SimpleDateFormat("yyyy-MM-dd").format(shown.getTime()));

		// After another page and a move of the grid, "返回" shows the day that was open.
		Bundle notes = new Bundle();
		notes.putInt("index", 2);
		// Index 2 opens the notes page, so goBack has a page to return from.
		main.yiji(notes);
		// This swipe moves the grid to March 2013, yet goBack must still show 10 February.
		calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -2000, 0);
		main.goBack();
		assertEquals("2013年2月10日", ((TextView) pane(main).getView().findViewById(R.id.time)).getText().toString());

		// March 2013 also starts on a Friday. Its blank first cell leaves the month shown, so the
		// next swipe shows April.
		grid.performItemClick(null, 0, 0);
		calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -2000, 0);
		assertEquals("2013年04月", header.getText().toString());
	}

	@Test
	public void marksToday() throws Exception {
		MainActivity main = AppStart.launch(false);
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentById(R.id.calendar)
				.getView().findViewById(R.id.calendar_grid_previous);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		// The position is the 1st's DAY_OF_WEEK minus 2 plus today's date. For example, a month
		// starting on Sunday (1) puts its 1st at cell 0, and the 10th of a month starting on
		// Friday (6) lands at cell 14.
		int position = first.get(Calendar.DAY_OF_WEEK) - 2 + Calendar.getInstance().get(Calendar.DATE);
		View today = grid.getAdapter().getView(position, null, grid);
		assertEquals(View.VISIBLE, today.findViewById(R.id.today).getVisibility());
		// Cell 7 is compared unless today is at 7, in which case cell 8 is used, so the two
		// positions always differ.
		View other = grid.getAdapter().getView(position == 7 ? 8 : 7, null, grid);
		assertEquals(View.GONE, other.findViewById(R.id.today).getVisibility());
	}

	@Test
	public void sideMenuReachesEachEntry() throws Exception {
		AppStart.connect(true);
		MainActivity main = AppStart.launch(false);
		View menu = main.findViewById(R.id.menu);
		// Selecting an item with android.R.id.home is what opens the side menu.
		main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(main, 0, android.R.id.home, 0, 0, "home"));
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView list = (ListView) menu.findViewById(R.id.list_menu);
		// panes maps a menu position to the expected pane index. Position 4 starts an activity, so
		// its -1 is never read by the first loop.
		int[] panes = { 0, 1, 2, 3, -1, 5 };
		// Each tap hides the menu at once, but the pane change needs the 800 ms settle. Position 0
		// comes last, so the loop ends at home.
		for (int position : new int[] { 1, 2, 3, 5, 0 }) {
			list.performItemClick(list.getChildAt(position), position, position);
			assertEquals(View.GONE, menu.getVisibility());
			settle(800);
			assertEquals(panes[position], paneIndex(main));
		}
		// screens is indexed by position - 4, so positions 4, 6 and 7 read entries 0, 2 and 3.
		// Entry 1 stands for position 5, which is a pane, so it is null.
		String[] screens = { "CreateBirthdayActivity", null, "SetingActivity", "EditTextActivity" };
		for (int position : new int[] { 4, 6, 7 }) {
			list.performItemClick(list.getChildAt(position), position, position);
			settle(800);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals("cn.bridera.calendarhd." + screens[position - 4], started.getComponent().getClassName());
		}
		list.performItemClick(list.getChildAt(8), 8, 8);
		settle(800);
		// Position 8 starts a view intent whose data string names the app's package in the store.
		assertEquals("market://details?id=cn.bridera.calendar", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void goBackReturnsToThePageThatOpenedTheCurrentOne() throws Exception {
		MainActivity main = AppStart.launch(false);
		Bundle festivals = new Bundle();
		festivals.putInt("index", 13);
		festivals.putString("fesitemdata", "春节 情人节");
		main.yiji(festivals);
		assertEquals(13, paneIndex(main));
		main.goBack();
		assertEquals(0, paneIndex(main));
		// With nothing opened before home, a second goBack stays at index 0.
		main.goBack();
		assertEquals(0, paneIndex(main));
	}
}
