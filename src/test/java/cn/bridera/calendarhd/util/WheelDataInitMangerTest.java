/*
 * Robolectric tests of WheelDataInitManger, which fills year, month and day wheels (and a reminder
 * wheel) in an inflated layout from a Calendar, in Gregorian or lunar form. Its listeners resize
 * the day wheel when the month or year changes. turn drives a wheel through its private
 * setValueInternal with notify set, so those listeners fire as they would on a user scroll. The
 * tests then read the manager's wheel fields.
 */
package cn.bridera.calendarhd.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.view.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class WheelDataInitMangerTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final WheelDataInitManger manager = new WheelDataInitManger();

	private View inflate(int layout) {
		return LayoutInflater.from(activity).inflate(layout, null);
	}

	/** Turns a wheel as the user does, telling its listener. */
	private static void turn(WheelView wheel, int item) {
		// The true argument makes the wheel call its listener; items are zero-based, and the year
		// wheel counts from START_YEAR.
		ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
				ClassParameter.from(int.class, item), ClassParameter.from(boolean.class, true));
	}

	@Test
	public void showsTheDateAndFollowsTheMonthLength() {
		manager.init(inflate(R.layout.view_time), new GregorianCalendar(2013, 4, 31), WheelDataInitManger.TIME, activity);

		// Moving 31 May to February shrinks the day wheel to 28 days (max item 27) and pulls the
		// selected 31st down to the 28th.
		turn(manager.wv_month, 1);
		assertEquals(27, manager.wv_day.getMaxValue());
		assertEquals(27, manager.wv_day.getCurrentItem());
		// Switching to the leap year 2012 gives February 29 days, max item 28.
		turn(manager.wv_year, 2012 - WheelDataInitManger.START_YEAR);
		assertEquals(28, manager.wv_day.getMaxValue());
	}

	@Test
	public void addsTheReminderWheel() {
		manager.init(inflate(R.layout.view_remind), new GregorianCalendar(2013, 4, 31, 9, 5), 6, activity);
		// Max item 3 means four reminder choices; item 2 is two days ahead.
		assertEquals(3, manager.wv_remindday.getMaxValue());
		assertEquals("提前两天", manager.wv_remindday.getDisplayedValues()[2]);
	}

	@Test
	public void roundTripsALeapMonthDate() {
		// Month 10 is November; 5 Nov 2014 is 闰九月十三.
		Calendar day = new GregorianCalendar(2014, 10, 5, 7, 30);
		LunarManager lunar = new LunarManager(day.getTimeInMillis(), activity);
		manager.init_nl(inflate(R.layout.view_time), day, lunar, activity);
		int year = WheelDataInitManger.START_YEAR + manager.wv_year.getCurrentItem();
		assertEquals("闰九", manager.getItem_Month(manager.wv_month.getCurrentItem(), year, lunar));
		assertEquals("十三", manager.getItem_Day(manager.wv_day.getCurrentItem(), lunar));
		// A lunar year with a leap month has 13 month items, 0 to 12, and 闰九 follows 九 at item 8.
		assertEquals(12, manager.wv_month.getMaxValue());

		// Converting the wheel positions back must give the starting day, so getTimeByNlTime
		// undoes init_nl.
		Calendar back = manager.getTimeByNlTime(lunar, manager.wv_year.getCurrentItem(),
				manager.wv_month.getCurrentItem(), manager.wv_day.getCurrentItem(), 7, 30);
		assertEquals("2014-11-05", LunarManager.SDF.format(back.getTime()));

		turn(manager.wv_month, 8);
		assertEquals("九", manager.getItem_Month(8, year, lunar));
		// The plain ninth month of 2014 has 30 days, max item 29.
		assertEquals(29, manager.wv_day.getMaxValue());
	}
}
