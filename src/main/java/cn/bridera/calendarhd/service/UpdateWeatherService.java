package cn.bridera.calendarhd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bridera.calendarhd.util.WeatherWebUtil;

/**
 * Fetches the weather and stores the day's date, lunar date and festivals. The alarms of
 * SplashActivity and BootReceiver start it.
 */
public class UpdateWeatherService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WeatherWebUtil weatherWebUtil = new WeatherWebUtil(this);
		weatherWebUtil.checkNet();
		weatherWebUtil.getTodayData();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
