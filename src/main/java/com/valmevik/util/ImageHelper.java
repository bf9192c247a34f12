/*
 * Sets `resId` as a placeholder, then hands the URL to `BitmapAndGlobalUtils` with a loading
 * drawable. Paths without "http" are first resolved through `GlobalApplication.getRemoteUrl`.
 */
package com.valmevik.util;

import android.widget.ImageView;

import com.bratato.hengyang.activity.GlobalApplication;
import com.king.photo.R;
import com.king.photo.util.BitmapAndGlobalUtils;

public class ImageHelper {

	public static void loadImg(String imgUrl,
			ImageView imageView, int resId) {
		
		try {
			if(!imgUrl.contains("http")) {
				imgUrl = GlobalApplication.getRemoteUrl(imgUrl);
			}

			imageView.setImageResource(resId);
			BitmapAndGlobalUtils.displayImage(imgUrl, imageView, R.drawable.loading_img);
		}catch (Error e) {
			e.printStackTrace();
			BitmapAndGlobalUtils.displayImage(imgUrl, imageView, R.drawable.loading_img);
		}
	}

}
