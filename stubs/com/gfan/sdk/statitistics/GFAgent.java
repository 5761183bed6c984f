/* Stand-in for the GFan statistics SDK, which can't be had: it records nothing. */
package com.gfan.sdk.statitistics;

import android.content.Context;

public class GFAgent {
	public static void onPause(Context context) {
	}
}
