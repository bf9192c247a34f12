/*
 * Static helpers for screen size, dp conversion, the app's version name, toasts, the soft
 * keyboard, a login prompt, drawables and images. One loading dialog is kept in a static field:
 * showRequestDialog closes any earlier one before opening a new one, and closeRequestDialog
 * dismisses it and clears the field. compressByteImg uses calculateInSampleSize with the screen's
 * pixel size, so large photos are downsampled before they are JPEG-encoded.
 */
package com.valmevik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.activity.LoginActivity;
import com.king.photo.util.BitmapAndGlobalUtils;

import java.io.ByteArrayOutputStream;

/**
 * 常用工具：屏幕尺寸、对话框、提示、图片
 */
public class Utils {

	/**
	 * The only loading dialog this class tracks; it is null when none is showing, so
	 * closeRequestDialog can be called at any time.
	 */
	private static Dialog requestDialog;

	public static int getScreenWidth(Context context) {
		// Pixels for the current orientation, taken from the resources' display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 应用的版本名，如 "1.0" */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "0" is returned if the package manager cannot find this app's own package.
			return "0";
		}
	}

	public static void showRequestDialog(Context context, String msg) {
		// Closing first keeps at most one tracked dialog, so a second call never leaves an earlier
		// dialog open without a reference to it.
		closeRequestDialog();
		requestDialog = LoadingDialog.creatRequestDialog(context, msg);
		requestDialog.show();
	}

	public static void closeRequestDialog() {
		if (requestDialog != null) {
			try {
				requestDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestDialog = null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void closeSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 提示未登录，确定后去登录 */
	public static void isGoLoginDialogShow(final Context activity) {
		// The same context builds the dialog and starts LoginActivity when the user confirms.
		final AlertDialogRewrite dialog = new AlertDialogRewrite(activity).setTitle("提示").setMsg("您还未登录，是否去登录？");
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static Drawable getDrawableBySourceId(int resId, Context context) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Bounds are set to the drawable's minimum size so it can be used where explicit bounds
		// are required, such as TextView.setCompoundDrawables.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	public static void loadImage(ImageView imageView, int defaultResId, String url, Context context) {
		// The default image is set first, so it stays when the url is null or empty and shows
		// until the remote image arrives.
		imageView.setImageResource(defaultResId);
		if (url != null && url.length() > 0) {
			// A url containing "http" is used as it is; any other url is passed through
			// GlobalApplication.getRemoteUrl first.
			BitmapAndGlobalUtils.displayImage(url.contains("http") ? url : com.bratato.hengyang.activity.GlobalApplication.getRemoteUrl(url),
					imageView, defaultResId);
		}
	}

	public static void loadImage(ImageView imageView, int defaultResId, String url, int width, int height, Context context) {
		loadImage(imageView, defaultResId, url, context);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// The sample size doubles while halving again would still keep both sides at or above the
		// requested size. For a 4000x3000 image and a 720x1280 request, 2 gives 2000x1500, which
		// is still large enough, but 4 would give a height of 750, below 1280, so the result is 2.
		// A request side of zero or less returns 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 按屏幕大小缩小图片并压缩为 JPEG */
	public static byte[] compressByteImg(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the image's size into opts without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = calculateInSampleSize(opts, getScreenWidth(context), getScreenHeight(context));
		opts.inJustDecodeBounds = false;
		// The second decode loads the image at the chosen sample size.
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			// If decoding fails, nothing is written and an empty byte array is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return out.toByteArray();
	}
}
