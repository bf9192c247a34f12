/*
 * Keeps a string cache in `sharedPreferences`, which must be assigned before any call. Each cache
 * key is prefixed by a tail of the form `expiryMillis_key`, and the tail itself is stored under
 * `Const.LAST_KEY_TAIL`. `getKeyTail` loads the tail lazily and drops it once expired. When fewer
 * than two thirds of `activeDay` remain, it renews the tail and moves every entry under the old
 * prefix to the new one. `getKey`, `setToCache` and the `getFromCache` variants all read and write
 * under the current tail.
 */
package com.valmevik.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Map;

public class CacheHelper {
	/**
	 * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000.
	 */
	private static long day = 1000 * 60 * 60 * 24;

	public static long activeDay = 15;// 有效天数

	/**
	 * Computed once at class load from `activeDay`, so assigning `activeDay` later leaves it
	 * unchanged; 15 days gives 1,296,000,000 ms.
	 */
	private static long activeTime = day * activeDay;

	/**
	 * In-memory copy of the tail; null means `getKeyTail` reloads it from preferences.
	 */
	private static String tail = null;

	public static SharedPreferences sharedPreferences;

	public static void setKeyTail(String key) {
		Date date = new Date();

		key = TextUtils.isEmpty(key) ? "STA" : key;

		// Expiry comes first so `getKeyTail` can split on the first "_"; e.g. a time of 1,000
		// gives "1296001000_STA".
		tail = date.getTime() + activeTime + "_" + key;

		setToCacheRawKey(Const.LAST_KEY_TAIL, tail);
	}

	public static String getKeyTail() {
		if (tail == null) {
			byte[] values = getFromCacheRawKey(Const.LAST_KEY_TAIL);

			if (values != null) {
				tail = new String(values);

				if (!TextUtils.isEmpty(tail)) {
					try {

						String[] splits = tail.split("_");

						if (splits != null && splits.length > 0) {
							long now = new Date().getTime();

							// Remaining validity in milliseconds; negative once the expiry has
							// passed.
							long result = Long.parseLong(splits[0]) - now;

							if (result < 0) {
								// With no tail, `getKey` concatenates "null" as the prefix.
								tail = null;
							} else {
								// Whole days left; with `activeDay` 15 the renewal threshold is
								// (15/3)*2 = 10, so renewal happens below 10 days.
								long dayCnt = ((int) result) / day;

								// 剩余有效期不足三分之二时续期；已存的值移到新的键下
								if (dayCnt < (activeDay / 3) * 2) {
									// Captures the old prefix before `setKeyTail` overwrites
									// `tail` with the new expiry.
									String old = tail + "_";
									// Passes only the part after the first "_", so the key is kept
									// and just the expiry moves forward.
									setKeyTail(TextUtils.substring(tail,
											splits[0].length() + 1, tail.length()));
									SharedPreferences.Editor editor = sharedPreferences.edit();
									for (Map.Entry<String, ?> e : sharedPreferences.getAll().entrySet()) {
										if (e.getKey().startsWith(old)) {
											editor.remove(e.getKey()).putString(tail + "_"
													+ e.getKey().substring(old.length()), (String) e.getValue());
										}
									}
									editor.commit();
								}
							}
						}
					} catch (Exception e) {
						// On any parse failure the loaded tail is returned as is.
						Log.e("CacheHelper:", e.getMessage());
					}
				}
			}
		}
		return tail;
	}

	public static String getKey(String raw) {
		return getKeyTail() + "_" + raw;
	}

	public static String getHttpKey(String url, RequestParams params) {
		// The HTTP cache key is the URL followed by the params' string form.
		return url + params.toString();
	}

	public static byte[] getFromCache(String key) {
		return getFromCacheRawKey(getKey(key));
	}

	public static Integer getFromCacheAsInteger(String key) {
		Integer value = null;

		try {
			byte[] values = getFromCache(key);

			if (values != null) {
				// Missing or non-numeric values yield null, because the exception is swallowed.
				value = Integer.parseInt(new String(values));
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static String getFromCacheAsString(String key) {
		String value = null;

		try {
			byte[] values = getFromCache(key);

			if (values != null) {
				value = new String(values);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static void setToCache(String key, String value) {
		setToCacheRawKey(getKey(key), value);
	}

	private static void setToCacheRawKey(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key, value);

		editor.commit();
	}

	private static byte[] getFromCacheRawKey(String key) {
		String value = sharedPreferences.getString(key, null);

		// Strings are turned into bytes with the platform default charset.
		return value != null ? value.getBytes() : null;
	}

	public static void clearCache() {
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Removes every entry, including the stored tail, but the in-memory `tail` field keeps its
		// value.
		editor.clear();

		editor.commit();
	}
}
