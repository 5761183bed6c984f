/*
 * Stand-in for the share SDK's configuration. Android's share chooser lists the apps that can
 * take the content itself, so the platform settings are kept and change nothing.
 */
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	public static class WXHandler {
		public void setWXTitle(String title) {
		}

		public void setCircleTitle(String title) {
		}
	}

	public WXHandler supportWXPlatform(Context context, String appId, String url) {
		return new WXHandler();
	}

	public WXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		return new WXHandler();
	}

	public void supportQQPlatform(Activity activity, String url) {
	}

	public void removePlatform(SHARE_MEDIA... media) {
	}

	public void setPlatformOrder(SHARE_MEDIA... media) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
