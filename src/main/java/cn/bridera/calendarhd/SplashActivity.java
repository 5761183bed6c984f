/*
 * Shows the splash layout, then hands off to MainActivity. On the first launch only, it schedules
 * two repeating alarms: one for the weather-update service and one for the festival-reminder
 * service. It marks that launch in the "onoroff" preferences so later launches skip the
 * scheduling. A worker thread waits 300 ms, fills SetManager's caches through loadCaches and then
 * always starts MainActivity with the launch extras before finishing. onDestroy makes a final
 * SetManager.close() call.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import cn.bridera.calendarhd.service.FestivalRemindService;
import cn.bridera.calendarhd.service.UpdateWeatherService;
import cn.bridera.calendarhd.util.SetManager;

import java.util.Calendar;

/**
 * desc:开机起点界面
 */

public class SplashActivity extends Activity {

	/**
	 * Set in onCreate before either scheduling method runs, since both call setRepeating on it.
	 */
	private AlarmManager alarmManager;
	/**
	 * Captured once in onCreate and used only by setUpdateWeatherService, which overwrites its
	 * date fields.
	 */
	private Calendar calendar;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		calendar = Calendar.getInstance();
		
		// A stored value of -1 (the default) means the key was never written, which marks a first
		// launch.
		preferences = getSharedPreferences("onoroff",0);
		editor = preferences.edit();
		int isOnOrOff = preferences.getInt("isonoroff", -1);
		if(isOnOrOff==-1){
			//启动天气服务
			setUpdateWeatherService();
			startFestivalRemind(this);
			editor.putInt("isonoroff", 1);
			// commit() writes synchronously, so the flag is stored before the hand-off thread
			// starts and later launches skip both alarms.
			editor.commit();
		}
		//获取启动时意图
		final Intent main_intent=this.getIntent();
		// The sleep and the cache loading run off the UI thread, so the splash layout can draw
		// meanwhile.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
					loadCaches(SplashActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Running in finally means MainActivity starts even when loadCaches throws.
					Intent intent = new Intent(SplashActivity.this,MainActivity.class);
					// Extras that launched the splash screen are copied across, so MainActivity
					// receives them as if launched directly.
					if(main_intent!=null&&main_intent.getExtras()!=null){
						intent.putExtras(main_intent.getExtras());
					}
					startActivity(intent);
					finish();
				}

			}
		}).start();

	}
	/** Loads SetManager's caches; MainActivity calls it too when it starts without this screen. */
	static void loadCaches(Context context) {
		//取新数据
		SetManager.getFestival(context);
		// SetManager.close() is called after each getter except the last (getHashMapYiJi);
		// onDestroy makes one more close() call.
		SetManager.close();
		SetManager.getHashMapMemo(context);
		SetManager.close();
		SetManager.getHashMapMemo_Important(context);
		SetManager.close();
		SetManager.getHashMapHoliday(context);
		SetManager.close();
		SetManager.getMemoSet(context);
		SetManager.close();
		//取今天的宜忌
		SetManager.getHashMapYiJi(context);
	}

	/**创建节日或闹钟提醒
	 * @param context 上下文
	 */
	private void startFestivalRemind(Context context){
		Intent intent_festival = new Intent(context.getApplicationContext(),FestivalRemindService.class);
		Calendar now = Calendar.getInstance();
		Calendar remindTime = Calendar.getInstance();
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on a repeat call,
		// so setRepeating replaces the earlier alarm rather than adding a second one.
		PendingIntent pi_festival = PendingIntent.getService(context.getApplicationContext(), 0, intent_festival, PendingIntent.FLAG_UPDATE_CURRENT);
		// First trigger is 09:00 today, or 09:00 tomorrow if that time has passed, always 800 ms
		// early. It then repeats every day.
		remindTime.set(remindTime.get(Calendar.YEAR), remindTime.get(Calendar.MONTH), remindTime.get(Calendar.DAY_OF_MONTH), 
				9, 0);
		//当前时间大于今天设定的时间，下次执行应该是明天
		if(now.getTimeInMillis()<remindTime.getTimeInMillis()){
			// set() leaves the seconds and milliseconds of getInstance unchanged. Example: at
			// 08:00:15.500 the target is 09:00:15.500 and the first trigger is 09:00:14.700.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis()-800, AlarmManager.INTERVAL_DAY, pi_festival);
		}else{
			// Example: at 10:00 the target is today's 09:00, already past, so one INTERVAL_DAY is
			// added and the first trigger is tomorrow at 09:00 minus 800 ms.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis()+AlarmManager.INTERVAL_DAY-800, AlarmManager.INTERVAL_DAY, pi_festival);
		}
	}
	
	private void setUpdateWeatherService(){
		Intent intent_weather = new Intent(getApplicationContext(),UpdateWeatherService.class);
		Calendar now = Calendar.getInstance();
		PendingIntent pi_weather = PendingIntent.getService(getApplicationContext(), 0, intent_weather, PendingIntent.FLAG_UPDATE_CURRENT);
		// Sets the field to 06:30 today; seconds and milliseconds stay as they were when onCreate
		// built the calendar.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
				, 6, 30);
		//当前时间大于今天设定的时间设置
		if(now.getTimeInMillis()<calendar.getTimeInMillis()){
			// Before 06:30 the first trigger is 06:30 minus 800 ms, then every 3 hours.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()-800, 3*AlarmManager.INTERVAL_HOUR, pi_weather);
		}else{
			// From 06:30 on, the first trigger is 09:30 minus 800 ms, with hourly repeats.
			// Example: at 14:00 that time is already past, and AlarmManager delivers a past
			// trigger at once.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+3*AlarmManager.INTERVAL_HOUR-800, AlarmManager.INTERVAL_HOUR, pi_weather);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, after loadCaches has finished and the activity has called
		// finish().
		SetManager.close();
		super.onDestroy();
	}
}
