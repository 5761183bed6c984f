/*
 * Re-arms the app's alarms each time a broadcast arrives, since onReceive never checks the
 * intent's action. It sets a weather refresh every three hours from 06:30, a daily festival check
 * at 09:00, and one NotifyService alarm per stored memo. setMemoRemind keeps the current memo and
 * its calendar in fields, and getLongTime_nl reads both, so those fields must be filled before it
 * runs.
 */
package cn.bridera.calendarhd.broadcastreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import cn.bridera.calendarhd.CreateMemoActivity;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.service.FestivalRemindService;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.service.UpdateWeatherService;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
	private MemoService memoService;
	private AlarmManager alarmManager;
	/**
	 * Filled by getLongTime_nl and read right after by the lunar case of setMemoRemind, in epoch
	 * milliseconds.
	 */
	private long lunarTimeThisYear;
	private long lunarTimeNextYear;
	/**
	 * Today's date at the current memo's hour and minute, set per memo before the switch and read
	 * by getLongTime_nl.
	 */
	private Calendar calendar;
	private Memo memo;
	private WheelDataInitManger wheelDataInitManger;
	private LunarManager lunarManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Must come first, because all three helpers below use this field.
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The repeat interval is 3 h, which is 10,800,000 ms.
		setUpdateWeatherService(context, 3 * 60 * 60 * 1000);
		startFestivalRemind(context);
		setMemoRemind(context);
	}

	private void setMemoRemind(Context context) {
		Calendar now;
		Bundle data;
		PendingIntent pi;
		long alarmTime;
		int repeat;
		memoService = new MemoService(context);
		Cursor cursor = memoService.findAll();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				memo = Memo.getMemo(cursor);
				calendar = Calendar.getInstance();
				now = Calendar.getInstance();
				repeat = memo.getMemorestart();
				alarmTime = memo.getLongTime();
				data = new Bundle();
				data.putInt("id", memo.get_id());
				data.putInt("type", 0);
				Intent intent = new Intent(context, NotifyService.class);
				intent.putExtras(data);
				// The request code is the memo id: id 12 gives "012", which parses to 12. Each
				// memo therefore gets its own PendingIntent, and setting it again replaces that
				// memo's earlier alarm.
				pi = PendingIntent.getService(context, Integer.parseInt("0" + memo.get_id()), intent, 0);
				calendar.setTimeInMillis(alarmTime);
				int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
				int minute = this.calendar.get(Calendar.MINUTE);
				// Keeps only the hour and minute of the stored time and moves them onto today, for
				// the daily and lunar cases.
				this.calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now
						.get(Calendar.DATE), hour, minute);
				switch (repeat) {
				case 0:
					// A one-off memo is armed at its time less its lead time, as CreateMemoActivity
					// arms it, while that is still ahead.
					alarmTime -= CreateMemoActivity.TIME[memo.getMemoalarm()] * 60 * 1000;
					if (memo.getMemoalarm() != 0 && now.getTimeInMillis() < alarmTime) {
						alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime - 800, pi);
					}
					break;
				default:
					// Every repeat value except 0 and 5 lands here and repeats daily. Example: a
					// memo at 08:15 with the time now 10:00 first fires tomorrow at 08:15 less 800
					// ms, then every 24 h.
					if (now.getTimeInMillis() < calendar.getTimeInMillis()) {
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - 800,
								AlarmManager.INTERVAL_DAY, pi);
					} else {
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY
								- 800, AlarmManager.INTERVAL_DAY, pi);
					}
					break;
				case 5:
					// Relies on memo and calendar having been set above for this memo.
					getLongTime_nl(context);
					// Both alarms use pi, and AlarmManager keeps one alarm per PendingIntent. When
					// the lunarTimeThisYear set (this year's date, still ahead) runs, it replaces
					// next year's.
					alarmManager.set(AlarmManager.RTC_WAKEUP, lunarTimeNextYear - 800, pi);
					if (now.getTimeInMillis() < lunarTimeThisYear) {
						alarmManager.set(AlarmManager.RTC_WAKEUP, lunarTimeThisYear - 800, pi);
					}
					break;
				}
			}
		}

		// The cursor is closed only after every memo is handled, and the service is closed even
		// when findAll returned null.
		if (cursor != null)
			cursor.close();
		memoService.close();
	}

	/**
	 * Takes the month and day from lunarManager and asks getTimeByNlDate for that month and day
	 * this year (lunarTimeThisYear) and next year (lunarTimeNextYear), at the memo's hour and
	 * minute.
	 */
	private void getLongTime_nl(Context context) {
		// The year comes from the clock, not from the memo, so the lunar month and day are placed
		// in the current year and the next.
		int year = Calendar.getInstance().get(Calendar.YEAR);

		this.wheelDataInitManger = new WheelDataInitManger();
		this.lunarManager = new LunarManager(memo.getLongTime(), context);


		lunarTimeThisYear = wheelDataInitManger.getTimeByNlDate(this.lunarManager, year, this.lunarManager.getLunarMonth(),
				this.lunarManager.getLunarDay(), this.calendar.get(Calendar.HOUR_OF_DAY),
				this.calendar.get(Calendar.MINUTE)).getTimeInMillis();
		lunarTimeNextYear = wheelDataInitManger.getTimeByNlDate(this.lunarManager, year + 1, this.lunarManager.getLunarMonth(),
				this.lunarManager.getLunarDay(), this.calendar.get(Calendar.HOUR_OF_DAY),
				this.calendar.get(Calendar.MINUTE)).getTimeInMillis();
	}

	private void startFestivalRemind(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), FestivalRemindService.class);
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Sets 09:00 today. If that has passed, the first run is 09:00 tomorrow, then daily.
		cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 9,
				0);
		if (now.getTimeInMillis() < cal.getTimeInMillis()) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() - 800, AlarmManager.INTERVAL_DAY, pi);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY - 800,
					AlarmManager.INTERVAL_DAY, pi);
		}

	}

	private void setUpdateWeatherService(Context context, int repeat) {
		if (repeat >= 0) {
			Intent intent = new Intent(context.getApplicationContext(), UpdateWeatherService.class);
			Calendar now = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Sets 06:30 today. If that has passed, the first trigger is 06:30 plus one interval:
			// at 20:00 with 3 h that is 09:30, which is already past, so AlarmManager fires it at
			// once and then every 3 h.
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 6,
					30);
			if (now.getTimeInMillis() < cal.getTimeInMillis()) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() - 800, repeat, pi);
			} else {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + repeat - 800, repeat, pi);
			}
		}
	}
}
