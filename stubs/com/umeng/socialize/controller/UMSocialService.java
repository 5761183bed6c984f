/*
 * Stand-in for the share SDK's UMSocialService: keeps the text and image to share and opens
 * Android's share chooser (ACTION_SEND) with them.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage image;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		// The picture goes as a file on the app's external cache, handed over by its file Uri.
		File cache = activity.getExternalCacheDir();
		if (image != null && image.getBitmap() != null && cache != null) {
			File picture = new File(cache, "share.png");
			try {
				FileOutputStream out = new FileOutputStream(picture);
				image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
