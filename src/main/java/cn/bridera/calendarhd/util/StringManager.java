package cn.bridera.calendarhd.util;

/**
 * Converts strings for display.
 */
public class StringManager {

	/**
	 * Turns half-width characters into full-width ones. The space becomes U+3000 and the other
	 * printable ASCII characters their full-width forms, so mixed text lines up in a TextView.
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
