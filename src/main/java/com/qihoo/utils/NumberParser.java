/*
 * Parses ints and returns 0 for null, empty or malformed input. When Logger.isDebug() is true, a
 * malformed value rethrows its NumberFormatException after it is logged.
 */
package com.qihoo.utils;

import android.text.TextUtils;

public class NumberParser {

	public static int parseInt(String value) {
		return parseIntWithRadix(value, 10);
	}

	public static int parseIntWithRadix(String value, int radix) {
		int result = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Integer.parseInt(value, radix);
			} catch (NumberFormatException e) {
				Logger.assertTrue(false, e.toString());
				e.printStackTrace();
				if (Logger.isDebug()) {
					throw e;
				}
			}
		}
		return result;
	}

}
