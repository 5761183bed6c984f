/*
 * Stand-in for the share SDK's UMServiceFactory (no registry serves the SDK): gives a share
 * service that hands the content to Android's own share chooser.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
