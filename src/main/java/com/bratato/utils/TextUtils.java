/*
 * Holds a null-safe emptiness check for any CharSequence: null or zero length counts as empty.
 */
package com.bratato.utils;

/**
 * 文本工具
 */
public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
