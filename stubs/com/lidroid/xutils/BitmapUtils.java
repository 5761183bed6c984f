/*
 * Stand-in for the xUtils library's BitmapUtils (no registry serves it): loads a picture off
 * the UI thread and shows it, through the FinalBitmap stand-in beside it.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {
	private final FinalBitmap loader;

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		loader = FinalBitmap.create(context);
	}

	public void display(View view, String url, BitmapDisplayConfig config) {
		loader.display(view, url, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}
