/*
 * Stand-in for the share SDK's sign-in handler. The share chooser needs no sign-in, so no
 * handler is ever handed out and the callback has nothing to finish.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
