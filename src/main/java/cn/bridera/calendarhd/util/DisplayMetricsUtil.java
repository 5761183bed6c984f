package cn.bridera.calendarhd.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Gives the size in pixels of the activity's display.
 */
public class DisplayMetricsUtil {
	private DisplayMetrics metrics = new DisplayMetrics();

	public DisplayMetricsUtil(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getWidthPixels() {
		return metrics.widthPixels;
	}

	public int getHeightPixels() {
		return metrics.heightPixels;
	}
}
