/*
 * Stand-in for the afinal library's FinalBitmap (no registry serves it): shows the loading
 * image, fetches the picture off the UI thread, then shows it, or the failure image.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;

	/**
	 * Each call returns a new instance and ignores the context, unlike afinal, whose create hands
	 * back one shared FinalBitmap.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final View view, final String url, final int width, final int height) {
		show(view, null, loadingImage);
		LOADER.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, width, height);
				handler.post(new Runnable() {
					public void run() {
						show(view, bitmap, loadfailImage);
					}
				});
			}
		});
	}

	/**
	 * Every display fetches the URL again, with no memory or disk cache, unlike afinal's
	 * FinalBitmap, which caches loaded bitmaps.
	 */
	private static Bitmap load(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
				float scale = Math.min((float) width / bitmap.getWidth(),
						(float) height / bitmap.getHeight());
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static void show(View view, Bitmap bitmap, int resId) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else if (resId != 0) {
				((ImageView) view).setImageResource(resId);
			}
		} else if (bitmap != null) {
			view.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(
					view.getResources(), bitmap));
		} else if (resId != 0) {
			view.setBackgroundResource(resId);
		}
	}
}
