/*
 * Computes day counts, a year-difference age, a star-sign name and a birthday flag relative to
 * now. Apart from getFlag, which reads a fresh current time, now is the moment the instance was
 * built, held in currentcalendar. The calendar field is scratch space that getNearDays, getAge and
 * getConstellation overwrite on each call, and getConstellation also reuses currentcalendar_other.
 * One instance should therefore not be used from several threads at once.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;

import cn.bridera.calendarhd.R;

import java.util.Calendar;

/**
 * 计算日期之间相差的天数、年龄、星座等
 *
 */
public class DaysDistanceManager {
	/**
	 * Star-sign names, reloaded on each getConstellation call; index 0 is returned for dates
	 * outside every range checked there.
	 */
	private String[] constellation;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Captured once at construction and used as now. getNearDays and getConstellation work on
	 * copies of it, so every call on the same instance sees the same now.
	 */
	private Calendar currentcalendar = Calendar.getInstance();
	/**
	 * Scratch for the right-hand range edges in getConstellation; only year, month and day are
	 * ever set, so it keeps the clock fields from construction.
	 */
	private Calendar currentcalendar_other = Calendar.getInstance();
    /**
     * 计算从当前日期到所选日期的天数
     * @param onlyAhead 为真时，所选日期晚于当前时间则返回相差的天数，否则返回-1；
     *             为假时，返回距离所选月日下一次到来的天数
     * @param longTime 指定的日期(长类型）
     * @return 相差的天数
     */
	public int getNearDays(long longTime,boolean onlyAhead) {
		int days;
		if (onlyAhead) {

			// Only strictly later instants count; an earlier or equal instant gives -1, even on
			// today's date.
			if (longTime > currentcalendar.getTimeInMillis()) {
				Calendar currentcalendar = (Calendar) this.currentcalendar.clone();
				calendar.setTimeInMillis(longTime);
				// Setting the chosen day to 00:00:01 while now sits at 00:00:00 keeps the
				// difference above a whole number of days, because the leftover milliseconds in
				// the two calendars differ by less than a second. Now 10 March 15:00 with 12 March
				// 09:00 chosen gives 2, and a later time today gives 0.
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 1);
				currentcalendar.set(currentcalendar.get(Calendar.YEAR),
						currentcalendar.get(Calendar.MONTH),
						currentcalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				return (int) ((calendar.getTimeInMillis() - currentcalendar
						.getTimeInMillis()) / (1000 * 3600 * 24));
			} else {
				return -1;
			}

		} else {
			calendar.setTimeInMillis(longTime);
			// Moves the chosen month and day into the current year at the current clock time, so
			// today's date counts as today and a passed date is a whole number of days away. Under
			// the lenient Calendar, 29 February in a non-leap year rolls to 1 March.
			calendar.set(currentcalendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					currentcalendar.get(Calendar.HOUR_OF_DAY),
					currentcalendar.get(Calendar.MINUTE),
					currentcalendar.get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, currentcalendar.get(Calendar.MILLISECOND));

			// The date has already passed this year, so count to the same date next year.
			if (currentcalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
				// Both sides share the same clock time, so the difference is whole days; now 10
				// March with 5 March chosen counts to 5 March next year, 360 days when no 29
				// February lies between.
				calendar.add(Calendar.YEAR, 1);
				days = (int) ((calendar.getTimeInMillis() - currentcalendar
						.getTimeInMillis()) / (1000 * 3600 * 24));
			} else {
				// Within one year the day-of-year difference is exact: now 10 March with 20 March
				// chosen gives 10, and today's date gives 0.
				days = calendar.get(Calendar.DAY_OF_YEAR)
						- currentcalendar.get(Calendar.DAY_OF_YEAR);
			}
			return days;
		}
	}

	/**
	 * 计算当前日期与所选日期相差的天数
	 * @return Integer 相差的天数
	 * @param longTime
	 */
	public int getNear2Today(Long longTime) {
		// 当前时间
		Calendar currentcalendar_now = (Calendar)currentcalendar.clone();
		// 所选时间
		Calendar chosenCalendar = (Calendar)currentcalendar.clone();
		chosenCalendar.setTimeInMillis(longTime);
		// 当前时刻落在所选日期上
		Calendar nowOnChosenDay = (Calendar)currentcalendar.clone();
		nowOnChosenDay.set(chosenCalendar.get(Calendar.YEAR), chosenCalendar
				.get(Calendar.MONTH), chosenCalendar.get(Calendar.DAY_OF_MONTH));
		// Both instants share now's clock time, so past dates give positive whole days and future
		// ones negative; now 10 March with 7 March chosen gives 3.
		return (int) ((currentcalendar_now.getTimeInMillis() - nowOnChosenDay
				.getTimeInMillis()) / (1000 * 3600 * 24));

	}

	/**
	 * 计算当前时间与所选时间是相差的年（虚岁）
	 * @param longTime 所选相对日期
	 * @return Integer	相差的年年纪
	 */
	public int getAge(Long longTime) {
		calendar.setTimeInMillis(longTime);
		Calendar c = Calendar.getInstance();
		Calendar currrent = Calendar.getInstance();
		c.set(currrent.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		// Year difference plus one, using the construction-time year and ignoring month and day; a
		// birth year of 2000 with a current year of 2010 gives 11.
		return currentcalendar.get(Calendar.YEAR)-calendar.get(Calendar.YEAR)+1;
	}

	/**
	 * 计算所选时间的星座
	 * @param longTime 所选日期
	 * @param context  通过context得到字段（星座的名字）
	 * @return String  星座的名字
	 */
	public String getConstellation(Long longTime,Context context) {
		// The array needs at least twelve entries, since indexes 0 to 11 are returned below.
		constellation=context.getResources().getStringArray(R.array.constellation);
		calendar.setTimeInMillis(longTime);
		Calendar currentcalendar = (Calendar) this.currentcalendar.clone();
		Calendar c = (Calendar) currentcalendar.clone();
		c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		Long selectedTime = c.getTimeInMillis();
		// Months here are 0-based, and each edge uses the chosen date's own year, so 29 February
		// in a leap year falls in the range for index 2.
		currentcalendar.set(calendar.get(Calendar.YEAR), 0, 20);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 1, 19);
		long longTime_sp_left = currentcalendar.getTimeInMillis();
		long longTime_sp_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 1, 20);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 2, 20);
		long longTime_sy_left = currentcalendar.getTimeInMillis();
		long longTime_sy_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 2, 21);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 3, 19);
		long longTime_by_left = currentcalendar.getTimeInMillis();
		long longTime_by_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 3, 20);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 4, 20);
		long longTime_jn_left = currentcalendar.getTimeInMillis();
		long longTime_jn_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 4, 21);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 5, 21);
		long longTime_sz_left = currentcalendar.getTimeInMillis();
		long longTime_sz_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 5, 22);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 6, 22);
		long longTime_jx_left = currentcalendar.getTimeInMillis();
		long longTime_jx_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 6, 23);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 7, 22);
		long longTime_szi_left = currentcalendar.getTimeInMillis();
		long longTime_szi_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 7, 23);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 8, 22);
		long longTime_cn_left = currentcalendar.getTimeInMillis();
		long longTime_cn_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 8, 23);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 9, 22);
		long longTime_tp_left = currentcalendar.getTimeInMillis();
		long longTime_tp_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 9, 23);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 10, 22);
		long longTime_tx_left = currentcalendar.getTimeInMillis();
		long longTime_tx_right = currentcalendar_other.getTimeInMillis();
		currentcalendar.set(calendar.get(Calendar.YEAR), 10, 23);
		currentcalendar_other.set(calendar.get(Calendar.YEAR), 11, 21);
		long longTime_ss_left = currentcalendar.getTimeInMillis();
		long longTime_ss_right = currentcalendar_other.getTimeInMillis();
        // Ranges are inclusive at both ends and are checked in order; a date from 22 December to
        // 19 January matches none and gets index 0, while 5 March falls between 20 February and 20
        // March and gets index 2.
        if( selectedTime>=longTime_sp_left&&selectedTime<=longTime_sp_right){
        	return constellation[1];
        }else if( selectedTime>=longTime_sy_left&&selectedTime<=longTime_sy_right){
        	return constellation[2];
        }else if( selectedTime>=longTime_by_left&&selectedTime<=longTime_by_right){
        	return constellation[3];
        }else if( selectedTime>=longTime_jn_left&&selectedTime<=longTime_jn_right){
        	return constellation[4];
        }else if( selectedTime>=longTime_sz_left&&selectedTime<=longTime_sz_right){
        	return constellation[5];
        }else if( selectedTime>=longTime_jx_left&&selectedTime<=longTime_jx_right){
        	return constellation[6];
        }else if( selectedTime>=longTime_szi_left&&selectedTime<=longTime_szi_right){
        	return constellation[7];
        }else if( selectedTime>=longTime_cn_left&&selectedTime<=longTime_cn_right){
        	return constellation[8];
        }else if( selectedTime>=longTime_tp_left&&selectedTime<=longTime_tp_right){
        	return constellation[9];
        }else if( selectedTime>=longTime_tx_left&&selectedTime<=longTime_tx_right){
        	return constellation[10];
        }else if( selectedTime>=longTime_ss_left&&selectedTime<=longTime_ss_right){
        	return constellation[11];
        }else{
        	return constellation[0];
        }
        
		
	}
	/**
	 * 计算生日在今年与今天的关系
	 * @param longTime
	 * @return
	 *     0：生日在今年是今天  1：生日在今天之后  -1：生日在今天之前
	 *           
	 */
	public int getFlag(Long longTime){
		Calendar calendar_birthday=Calendar.getInstance();
		Calendar current=Calendar.getInstance();
		calendar_birthday.setTimeInMillis(longTime);
		// The birthday moves into the current year but keeps its own clock time.
		calendar_birthday.set(Calendar.YEAR,current.get(Calendar.YEAR));
		// Sameness is decided first by comparing both instants as text through LunarManager.SDF,
		// so a match gives 0 before any clock times are compared.
		if(LunarManager.SDF.format(calendar_birthday.getTime()).equals(LunarManager.SDF.format(current.getTime()))){
			return 0;
		}else if(calendar_birthday.after(current)){
			return 1;
		}else{
			return -1;
		}
	}


}
