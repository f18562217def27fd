/*
 * Form-encodes text for URLs, using UTF-8 unless told otherwise.
 */
package com.ixbelor.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {

	public static String encode(String s) {
		return encode(s, "UTF-8");
	}

	public static String encode(String s, String charset) {
		if (s == null) {
			return "";
		}
		try {
			// Spaces become "+" and reserved characters are percent-escaped, so "a b&c" gives
			// "a+b%26c".
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset returns the text unencoded rather than throwing.
			return s;
		}
	}
}
