/*
 * Turns Calendar values into display strings: a week-day name from the localized week_name array,
 * and several SimpleDateFormat patterns for dates and clock times. Each method builds its own
 * formatter per call, so no formatter is shared between calls.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;

import cn.bridera.calendarhd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间日期的格式化
 *
 */
public class DateFormatManager {
	private static String[] weekNames;

	/**
	 * 星期几的格式化 可调用多语言
	 * @return String
	 */
	public static String getWeek(Context context,Calendar calendar) {
		int dayForWeek = 0;
		weekNames = context.getResources().getStringArray(R.array.week_name);

		dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so index 0 is Sunday and week_name needs at
		// least seven entries.
		String calWeek = "星期" + weekNames[dayForWeek - 1];	

		return calWeek;
	}

	/**
	 * 日期格式化，ischinese为真时为汉字格式，否则为数字格式
	 * @return String
	 */
	public static String getTime(boolean ischinese,Calendar calendar) {
		
		SimpleDateFormat sdf;
		
		if (ischinese) {
			sdf = new SimpleDateFormat("yyyy年M月d日");
			return sdf.format(calendar.getTime());
			
		} else {
			// Digits are literal in SimpleDateFormat patterns, so the added 0 pads single-digit
			// months (MONTH below 9) and days; 5 March gives the year followed by 0305, the same
			// as yyyyMMdd.
			if (calendar.get(Calendar.MONTH) < 9) {
				if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
					sdf = new SimpleDateFormat("yyyy0M0d");
				} else {
					sdf = new SimpleDateFormat("yyyy0Md");
				}
				return sdf.format(calendar.getTime());
			} else {
				if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
					sdf = new SimpleDateFormat("yyyyM0d");
				} else {
					sdf = new SimpleDateFormat("yyyyMd");
				}
				return sdf.format(calendar.getTime());
			}
		}

	}
	
	/**
	 * 提醒时间格式化为数字
	 * @return String
	 */
	public static String getRemindDate(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(calendar.getTime());
	}

	/**
	 * 提醒时间格式化
	 * @return String
	 */
	public static String getDate(Calendar calendar) {
		// a is the AM/PM marker in the default locale and h is the unpadded 12-hour clock, so
		// 14:05 becomes PM 2:05 in English.
		SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * 显示的时间格式化
	 * @return String
	 */
	public static String getDateAll(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(calendar.getTime());
	}

	public static String getDate24(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(calendar.getTime());
	}

}
