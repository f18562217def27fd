/*
 * Null-tolerant checks and conversions for strings.
 */
package com.ixbelor.framework.utils;

public class StringUtil {

	/** Null, empty or only whitespace. */
	public static boolean isBlank(String s) {
		// trim strips leading and trailing characters at or below a space, so "  \t" counts as
		// blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static String nullStrToEmpty(Object s) {
		// Null becomes "", and any non-String goes through toString.
		return s == null ? "" : (s instanceof String ? (String) s : s.toString());
	}
}
