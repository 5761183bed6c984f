package cn.bridera.calendarhd.util;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fills the wheels of view_time, view_dateandtime and view_remind. The year wheel counts from
 * START_YEAR, the month wheel from 0, and the day wheel from 0 for the 1st.
 */
public class WheelDataInitManger {
	public static final int START_YEAR = 1901;
	public static final int END_YEAR = 2050;
	/** Shows the year, month and day wheels. */
	public static final int TIME = 0;
	/** Shows the date wheels with the hour and minute. */
	public static final int DATEANDTIME = 1;
	/** Shows the days ahead with the hour and minute. */
	private static final int REMIND = 6;
	private static final String[] REMIND_DAYS = { "当天", "提前一天", "提前两天", "提前三天" };

	public WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_remindday;
	/** Holds the months of the lunar year on the month wheel as {month, 1 if leap}. */
	private ArrayList<int[]> lunarMonths;

	public void init(View view, Calendar calendar, int mode, Activity activity) {
		if (mode == REMIND) {
			wv_remindday = (WheelView) view.findViewById(R.id.remindday);
			wv_remindday.setItems(REMIND_DAYS, 0);
		} else {
			wv_year = (WheelView) view.findViewById(R.id.year);
			wv_month = (WheelView) view.findViewById(R.id.month);
			wv_day = (WheelView) view.findViewById(R.id.day);
			wv_year.setItems(numbers(START_YEAR, END_YEAR, "年"), calendar.get(Calendar.YEAR) - START_YEAR);
			wv_month.setItems(numbers(1, 12, "月"), calendar.get(Calendar.MONTH));
			OnValueChangeListener days = new OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					setSolarDays(wv_day.getCurrentItem());
				}
			};
			wv_year.setOnValueChangedListener(days);
			wv_month.setOnValueChangedListener(days);
			setSolarDays(calendar.get(Calendar.DATE) - 1);
		}
		if (mode != TIME) {
			wv_hours = (WheelView) view.findViewById(R.id.hour);
			wv_mins = (WheelView) view.findViewById(R.id.min);
			wv_hours.setItems(numbers(0, 23, "时"), calendar.get(Calendar.HOUR_OF_DAY));
			wv_mins.setItems(numbers(0, 59, "分"), calendar.get(Calendar.MINUTE));
		}
	}

	/** Sets the lunar wheels to the lunar date of the calendar. */
	public void init_nl(View view, Calendar calendar, final LunarManager lunarManager, Activity activity) {
		LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), activity);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setItems(numbers(START_YEAR, END_YEAR, "年"), lunar.getLunarYear() - START_YEAR);
		setLunarMonths(0);
		wv_month.setValue(lunarMonths.indexOf(find(lunar.getLunarMonth(), lunar.isLeap())));
		setLunarDays(lunar.getLunarDay() - 1);
		wv_year.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setLunarMonths(wv_month.getCurrentItem());
				setLunarDays(wv_day.getCurrentItem());
			}
		});
		wv_month.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setLunarDays(wv_day.getCurrentItem());
			}
		});
	}

	/** Gives the name of the month at the wheel index in the lunar year, a leap one prefixed. */
	public String getItem_Month(int index, int year, LunarManager lunarManager) {
		int[] month = months(year).get(index);
		return (month[1] == 1 ? "闰" : "") + LunarManager.MONTHS[month[0] - 1];
	}

	public String getItem_Day(int index, LunarManager lunarManager) {
		return LunarManager.dayName(index + 1);
	}

	/** Gives the solar time of the lunar date on the wheels. */
	public Calendar getTimeByNlTime(LunarManager lunarManager, int yearIndex, int monthIndex,
			int dayIndex, int hour, int minute) {
		int year = START_YEAR + yearIndex;
		int[] month = months(year).get(monthIndex);
		return time(LunarManager.toJdn(year, month[0], month[1] == 1, dayIndex + 1), hour, minute);
	}

	/**
	 * Gives the solar time of the lunar date in the given lunar year, in its common month. A 30th
	 * falls on the 29th where the month is short.
	 */
	public Calendar getTimeByNlDate(LunarManager lunarManager, int year, int month, int day,
			int hour, int minute) {
		int jdn = LunarManager.toJdn(year, month, false, Math.min(day, LunarManager.monthDays(year, month)));
		return time(jdn, hour, minute);
	}

	private static Calendar time(int jdn, int hour, int minute) {
		int[] ymd = LunarManager.fromJdn(jdn);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ymd[0], ymd[1] - 1, ymd[2], hour, minute);
		return c;
	}

	private void setSolarDays(int current) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setItems(numbers(1, c.getActualMaximum(Calendar.DATE), "日"), current);
	}

	private void setLunarMonths(int current) {
		int year = START_YEAR + wv_year.getCurrentItem();
		lunarMonths = months(year);
		String[] names = new String[lunarMonths.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getItem_Month(i, year, null) + "月";
		}
		wv_month.setItems(names, current);
	}

	private void setLunarDays(int current) {
		int year = START_YEAR + wv_year.getCurrentItem();
		int[] month = lunarMonths.get(wv_month.getCurrentItem());
		int count = month[1] == 1 ? LunarManager.leapDays(year) : LunarManager.monthDays(year, month[0]);
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = LunarManager.dayName(i + 1);
		}
		wv_day.setItems(names, current);
	}

	private int[] find(int month, boolean leap) {
		for (int[] m : lunarMonths) {
			if (m[0] == month && (m[1] == 1) == leap) {
				return m;
			}
		}
		return lunarMonths.get(0);
	}

	/** Gives the months of a lunar year in order, the leap month after its common month. */
	private static ArrayList<int[]> months(int year) {
		ArrayList<int[]> list = new ArrayList<int[]>();
		for (int m = 1; m <= 12; m++) {
			list.add(new int[] { m, 0 });
			if (LunarManager.leapMonth(year) == m) {
				list.add(new int[] { m, 1 });
			}
		}
		return list;
	}

	private static String[] numbers(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = (i < 10 ? "0" : "") + i + unit;
		}
		return items;
	}
}
