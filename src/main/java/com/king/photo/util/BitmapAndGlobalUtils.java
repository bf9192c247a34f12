/*
 * Keeps static state shared by the picker screens, plus a helper that loads a network image into
 * an ImageView. totalSelectImgs is the one list the album adds to and the gallery deletes from.
 * displayImage shows a placeholder, fetches the bytes with the app's shared async client, and
 * applies the result only if the view still carries the same URL tag.
 */
package com.king.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bratato.hengyang.activity.GlobalApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 图片加载，以及选图界面共用的状态：来源、标题栏样式、拍照目录、已选图片
 */
public class BitmapAndGlobalUtils {

	/** 打开选图界面的来源（类名） */
	public static String fromActivity;
	public static int headViewTitleresId;
	public static int headViewColorId;
	public static String takePhotoFolder;
	public static ArrayList<ImageItem> totalSelectImgs = new ArrayList<ImageItem>();

	/**
	 * Records the caller name, title resource and colour for the picker screens to read later.
	 */
	public static void initUpLoadImg(String from, Context context, int titleResId, int colorId) {
		fromActivity = from;
		headViewTitleresId = titleResId;
		headViewColorId = colorId;
	}

	/** 先显示默认图，取到网络图片后替换 */
	public static void displayImage(String url, final ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		// Tagging the view with its URL lets a late response be dropped. If the view was rebound
		// to another URL meanwhile, the tag no longer matches.
		imageView.setTag(url);
		final String tag = url;
		GlobalApplication.client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				if (bitmap != null && tag.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}

			// A failure leaves the placeholder in place.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
