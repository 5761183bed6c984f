/* Stand-in for the xUtils library's display settings: the defaults, nothing to set. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
