/*
 * Stores raw response bytes on disk, one file per key in an http folder under the app's cache
 * directory, and reads a file back whole as a byte array. Both methods do nothing when context is
 * null.
 */
package com.bratato.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存：以请求地址为键保存服务器返回的数据，请求失败时读回
 */
public class CacheManager {

	private static File getCacheFile(Context context, String key) {
		File dir = new File(context.getCacheDir(), "http");
		dir.mkdirs();
		// The file name is the key's hashCode in hex; for example, a key hashing to 255 is stored
		// as ff.
		return new File(dir, Integer.toHexString(key.hashCode()));
	}

	public static void setCacheToDisk(Context context, String key, byte[] data) throws IOException {
		if (context == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(getCacheFile(context, key));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Returns a byte[] or null (no context, no file, or an IOException), so callers must cast the
	 * result.
	 */
	public static Object getCacheFromDisk(Context context, String key) {
		if (context == null) {
			return null;
		}
		File file = getCacheFile(context, key);
		if (!file.exists()) {
			return null;
		}
		// The whole file is read into a single array sized from file.length().
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
}
