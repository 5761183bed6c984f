/*
 * This service decides whether a stored memo's reminder is due today and, if so, opens
 * NotifyActivity. The start intent carries the memo "id" and "type". The memo is loaded through
 * MemoService, and its memorestart value picks the rule. Values 0, 1 and 5 always notify. Value 2
 * needs today's weekday to equal the memo's. Value 3 needs the same day of month. Value 4 needs
 * the same month and day, checked against the remind time when type is 1 and the memo time
 * otherwise. The cursor and database helper are closed after the check when the memo row was
 * found.
 */
package cn.bridera.calendarhd.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import cn.bridera.calendarhd.NotifyActivity;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;

import java.util.Calendar;

public class NotifyService extends Service {
	public static final int NOTIFICATION_ID = 4387;

	private int id;
	private int type;
	private int memorestart;
	private Memo memo;
	private Cursor cursor;
	private MemoService memoService;

	private Calendar calendar;
	private Calendar currentCalendar;

	private long memoTime;
	private long remindtime;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("NotifyService_onStartCommand");
		start(intent, startId);
		return Service.START_NOT_STICKY;
	}

	public void start(Intent intent, int startId) {
		if (intent != null) {
			calendar = Calendar.getInstance();
			currentCalendar = Calendar.getInstance();
			memoService = new MemoService(this);
			Bundle data = intent.getExtras();
			// Bundle.getInt yields 0 for a missing key, so an absent id looks up memo 0.
			id = data.getInt("id");
			type = data.getInt("type");
			cursor = memoService.findById(id);
			if (cursor.moveToFirst()) {
				memo = Memo.getMemo(cursor);
				memorestart = memo.getMemorestart();
				memoTime = memo.getLongTime();
				remindtime = memo.getRemindtime();
				// A remind time of 0 means none was set, so the memo time stands in and case 4
				// with type 1 compares the memo's own date.
				if (remindtime == 0) {
					remindtime = memoTime;
				}
				calendar.setTimeInMillis(memoTime);
				switch (memorestart) {
				case 0:
					notifyMessage();
					break;
				case 1:
					notifyMessage();
					break;
				case 2:
					// For example, a memo dated on a Tuesday notifies on every start that happens
					// on a Tuesday.
					if (calendar.get(Calendar.DAY_OF_WEEK) == currentCalendar
							.get(Calendar.DAY_OF_WEEK)) {
						notifyMessage();
					}
					break;
				case 3:
					if (calendar.get(Calendar.DAY_OF_MONTH) == currentCalendar
							.get(Calendar.DAY_OF_MONTH)) {
						notifyMessage();
					}
					break;
				case 4:
					if (type == 1) {
						Calendar remindCalendar = Calendar.getInstance();
						remindCalendar.setTimeInMillis(remindtime);
						if (remindCalendar.get(Calendar.MONTH) == currentCalendar
								.get(Calendar.MONTH)
								&& remindCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar
										.get(Calendar.DAY_OF_MONTH)) {
							notifyMessage();
						}
					} else if (calendar.get(Calendar.MONTH) == currentCalendar
							.get(Calendar.MONTH)
							&& calendar.get(Calendar.DAY_OF_MONTH) == currentCalendar
									.get(Calendar.DAY_OF_MONTH)) {
						notifyMessage();
					}
					break;
				case 5:
					notifyMessage();
					break;
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				memoService.close();
				super.onStart(intent, startId);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 打开提醒Activity
	 */
	private void notifyMessage() {
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putInt("type", type);
		Intent remind = new Intent(NotifyService.this,
				NotifyActivity.class);
		remind.putExtras(b);
		remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(remind);
	}

}
