/*
 * Stand-in for the share SDK's UMSocialService: keeps the text and image to share and opens
 * Android's share chooser (ACTION_SEND) with them.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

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
		if (image != null && image.getBitmap() != null) {
			String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
					image.getBitmap(), null, content);
			if (uri != null) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			}
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
