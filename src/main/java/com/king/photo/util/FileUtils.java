/*
 * Saves a bitmap as a JPEG in a folder on external storage. The folder comes from the shared
 * takePhotoFolder setting, or a fixed fallback name when that is empty. saveBitmap creates the
 * folder when needed and logs write errors instead of throwing them.
 */
package com.king.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的保存：存到SD卡上 takePhotoFolder 目录（未设置时为 Photo_LJ），文件名为 picName.jpeg
 */
public class FileUtils {

	public static String getSaveDir() {
		String folder = TextUtils.isEmpty(BitmapAndGlobalUtils.takePhotoFolder) ? "Photo_LJ"
				: BitmapAndGlobalUtils.takePhotoFolder;
		// The path always ends with a slash. For example, folder "X" gives the external root
		// followed by /X/.
		return Environment.getExternalStorageDirectory() + "/" + folder + "/";
	}

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(getSaveDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, picName + ".jpeg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// JPEG quality is 90 of 100. A file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e("FileUtils", "保存图片失败: " + f, e);
		} finally {
			if (out != null) {
				try {
					// Errors while closing are swallowed, so the save never throws.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
