/*
 * On each start, this service tries to open the device's alarm clock screen by launching known
 * alarm-clock activities in turn. startDeskClock tries entry i; if the launch throws, it recurses
 * with i + 1 and gives up silently after the fifth entry.
 */
package cn.bridera.calendarhd.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 闹铃服务
 *
 */
public class SetAlarmClockService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startDeskClock(this, 0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * i indexes both name arrays in parallel. Every pass of the inner loop returns, so the body
	 * runs once and moving to the next entry happens only through recursion.
	 */
	public void startDeskClock(Context context, int i) {
		// The bound 5 matches the array length; after the last entry fails, nothing more is tried.
		if (i < 5) {
			String[] packageNames = { "com.android.deskclock",
					"com.htc.android.worldclock", "com.android.alarmclock",
					"com.google.android.deskclock",
					"com.motorola.blur.alarmclock" };
			String[] classNames = { "com.android.deskclock.AlarmClock",
					"com.htc.android.worldclock.AlarmClock",
					"com.android.alarmclock.AlarmClock",
					"com.google.android.deskclock.AlarmClock",
					"com.motorola.blur.alarmclock.AlarmClock" };
			for (int j = 0; j < packageNames.length; j++) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageNames[i],
							classNames[i]));
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					// fall back to the next known alarm clock app
					startDeskClock(context, i + 1);
					return;
				}
			}
		}
	}

}
