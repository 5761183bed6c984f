/* Stand-in for the share SDK's log switch. */
package com.umeng.socom;

public class Log {
	public static boolean LOG = false;
}
