/*
 * Turns a Uri into a filesystem path. A file Uri gives its own path. Any other Uri is queried
 * through the ContentResolver for the media DATA column of its first row.
 */
package com.valmevik.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由 Uri 取得文件路径
 */
public class PathUtil {

	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A null cursor or a cursor with no rows both give null, and the cursor is closed in the
		// finally block on every path after this query.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
