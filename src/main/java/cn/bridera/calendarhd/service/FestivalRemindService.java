/*
 * When started with an intent, this service gathers today's festival names and opens
 * FestivalRemindActivity to show them. The first source is LunarManager's nearest festival, used
 * only if it is zero days away. The second is international festivals from the insFtv (month-day)
 * and inwFtv (month, week, weekday) resource arrays. Both write into the shared festivalName
 * field. getHoliday must run first because it assigns the field, while getInternationalHoliday
 * appends to it. If the trimmed result is non-empty, the activity is started in a new task with
 * the name as the "festivalname" extra.
 */
package cn.bridera.calendarhd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.bridera.calendarhd.FestivalRemindActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提醒服务
 * 
 */
public class FestivalRemindService extends Service {

	public LunarManager lunar;
	private String festivalName;
	private SharedPreferences preferences;
	private String[] insArray;
	private String[] inwArray;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		start(intent, startId);
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// new start intents are pending.
		return Service.START_NOT_STICKY;
	}

	public void start(Intent intent, int startId) {
		if (intent != null) {
			final Calendar calendar = Calendar.getInstance();
			preferences = getSharedPreferences("info", 8);
			// The field survives between starts, so it is cleared before the two lookups add to
			// it.
			festivalName = "";
			SetManager.getFestival(this);
			SetManager.close();
			getHoliday(this, calendar);
			getInternationalHoliday(this, calendar);
			// Trimming drops the separator space added when only an international name was found;
			// for example "" becomes " X", which is sent as "X".
			if (festivalName != null && !festivalName.trim().equals("")) {
				Intent intent2 = new Intent(this, FestivalRemindActivity.class);
				intent2.putExtra("festivalname", festivalName.trim());
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void getHoliday(Context context, Calendar calendar) {
		LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), context);
		lunar.findNearestFestival();
		int dayCount = lunar.getDayNumber();
		// Only a distance of zero days means the festival is today; otherwise festivalName stays
		// empty.
		if (dayCount == 0) {
			festivalName = lunar.getFestivalName();
		}
	}

	private void getInternationalHoliday(Context context, Calendar calendar) {
		String internationalFestivalName = null;
		preferences = context.getSharedPreferences("info", 8);
		String festivalshow = preferences.getString("festivalshow", null);
		if (festivalshow != null) {
			// Character 11 is the international group (insFtv), which is read below.
			if (festivalshow.toCharArray()[11] == '0') {
				internationalFestivalName = getIName(context, calendar);
			}
		} else {
			// With no saved "festivalshow" preference, the international lookup runs by default.
			internationalFestivalName = getIName(context, calendar);
		}
		// A found name is joined with a single space, so both a lunar and an international
		// festival can appear together.
		if (internationalFestivalName != null)
			festivalName = festivalName + " " + internationalFestivalName;
	}

	/**
	 * Week-based entries are checked first and the last match wins. Fixed-date entries are checked
	 * next and override them, stopping at the first match. Returns null if nothing matches the
	 * current month and day.
	 */
	private String getIName(Context context, Calendar calendar) {
		String internationalFestivalName = null;
		// sFreg splits "MMDD name", so "0501 X" gives month 5, day 1, name X. wFreg splits "MM W D
		// name", so "0521 X" gives month 5, week 2, weekday 1 (Calendar's Sunday).
		Pattern sFreg = Pattern.compile("^(\\d{2})(\\d{2})(\\s*)(.+)$");
		Pattern wFreg = Pattern.compile("^(\\d{2})(\\d)(\\d)(\\s*)(.+)$");
		insArray = context.getResources().getStringArray(R.array.insFtv);
		inwArray = context.getResources().getStringArray(R.array.inwFtv);
		Calendar firstOfMonth = Calendar.getInstance();
		firstOfMonth.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), 1);
		// The weekday of the 1st decides whether a week-based entry must be shifted into the next
		// calendar week.
		int firstWeekday = firstOfMonth.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < inwArray.length; i++) {
			Matcher m = wFreg.matcher(inwArray[i]);
			if (m.find() && calendar.get(Calendar.MONTH) + 1 == toInt(m.group(1))) {
				int w = toInt(m.group(2));
				int d = toInt(m.group(3));
				// When the 1st isn't a Sunday, weekdays before its own fall one week later.
				if (firstWeekday != 1) {
					// Example with Sunday-first weeks: the 1st is a Wednesday (4) and the entry is
					// w=2, d=2 (Monday). Since 2 < 4, today must be in WEEK_OF_MONTH 3, because
					// week 1 only holds Wednesday to Saturday and the first Monday falls in week
					// 2.
					if (calendar.get(Calendar.WEEK_OF_MONTH) == (d < firstWeekday ? w + 1 : w)
							&& calendar.get(Calendar.DAY_OF_WEEK) == d) {
						internationalFestivalName = m.group(5);
					}
				} else {
					if (calendar.get(Calendar.WEEK_OF_MONTH) == w
							&& calendar.get(Calendar.DAY_OF_WEEK) == d) {
						internationalFestivalName = m.group(5);
					}
				}
			}
		}
		for (int i = 0; i < insArray.length; i++) {
			Matcher m = sFreg.matcher(insArray[i]);
			if (m.find()) {
				if (calendar.get(Calendar.MONTH) + 1 == toInt(m.group(1))
						&& calendar.get(Calendar.DAY_OF_MONTH) == toInt(m
								.group(2))) {
					internationalFestivalName = m.group(4);
					break;
				}
			}
		}
		return internationalFestivalName;
	}

	/**
	 * Returns -1 instead of throwing. That value never equals a month (1 to 12), a day of month or
	 * a weekday, so a bad field matches nothing.
	 */
	private int toInt(String str) {
		int i = -1;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return i;
	}

}
