/*
 * Holds app-wide constants and static helpers: logging under one tag, short toasts, storage and
 * network checks, dp-to-pixel conversion and a blocking picture download. The background paths are
 * built once, when the class loads, from the external storage directory, so BG_PATH sits inside
 * BG_DIR. None of the methods keep state between calls.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Utils {
	// wandoujia
	public static final String wxContentUrl = "http://www.wandoujia.com/apps/cn.bridera.calendar";
	public static final String wxAppID = "YOUR_WX_APP_ID";
	/**
	 * Tag shared by showLogI and showLogE.
	 */
	public static final String TAG = "calendarhd";

	// 下载目录
	public static final String DIRECTORY = "calendarhd";
	/**
	 * 默认背景
	 */
	public static final String DIRECTORY_BACKGROUND = "background";

	/**
	 * 背景存放目录
	 */
	public static final String BG_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ DIRECTORY
			+ File.separator + DIRECTORY_BACKGROUND;
	/**
	 * 背景图片
	 */
	public static final String BG_PATH = BG_DIR + File.separator + "bg.jpg";

	/**
	 * These three are not final, so any code can reassign them.
	 */
	public static String MAIN = "main";
	public static String YIJI = "yiji";
	public static String WEATHER = "weather";

	/**
	 * mogo广告
	 */
	public static final String MOGO_ID = "YOUR_MOGO_ID";
	/**
	 * Mobisage广告
	 */
	public static final String MOBISAGE_KEY = "YOUR_MOBISAGE_KEY";

	/**
	 * 日志输出
	 * 
	 * @param msg
	 */
	public static void showLogI(String msg) {
		Log.i(TAG, msg);
	}

	public static void showLogE(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Toast显示
	 * 
	 * @param pMsg
	 */
	public static void showToast(Context pContext, String pMsg) {
		Toast.makeText(pContext, pMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context pContext, int pResID) {
		Toast.makeText(pContext, pResID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断是否有sd卡
	 */
	public static boolean isSDCardExit() {
		// True only for exactly MEDIA_MOUNTED; a read-only mount reports a different state and
		// gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检测网络
	 */
	public static boolean isNetworkConnected(Context pContext) {
		// Looks the service up through the application context rather than the passed context.
		ConnectivityManager lCManager = (ConnectivityManager) pContext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (lCManager != null) {
			NetworkInfo lInfo = lCManager.getActiveNetworkInfo();
			// No active network gives null and so false; availability is tested, not whether a
			// connection is established.
			if (lInfo != null && lInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public static int dip2px(Context pContext, float dpValue) {
		// applyDimension scales by screen density and the cast truncates: 10 dp at density 1.5
		// gives 15, while 3 dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, pContext.getResources().getDisplayMetrics());
	}

	/**
	 * Fetches and decodes a picture on a worker thread, because Android refuses network access on
	 * the UI thread, and waits for it. Gives null when the download or the decoding fails.
	 */
	public static Bitmap downloadBitmap(final String url) {
		FutureTask<Bitmap> download = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream is = conn.getInputStream();
					try {
						// decodeStream itself returns null for data it cannot decode, which passes
						// straight out.
						return BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		});
		// Starts a fresh thread per call, yet the calling thread still waits in get for the whole
		// download.
		new Thread(download).start();
		try {
			// Anything the callable throws arrives wrapped in an ExecutionException and lands in
			// the catch below.
			return download.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
