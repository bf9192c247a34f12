package com.king.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * One image of the photo picker: its media id, thumbnail and file paths and whether it is
 * picked. The bitmap is decoded from imagePath on first use (scaled down so neither side exceeds
 * MAX_SIDE) unless one was set; it is not serialized.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int MAX_SIDE = 1000;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	/**
	 * Transient, so after deserialisation it is null and getBitmap decodes it again from
	 * imagePath.
	 */
	private transient Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * The bitmap set, or else imagePath decoded; null when there is no path or it can't be
	 * decoded.
	 */
	public Bitmap getBitmap() {
		// A set bitmap takes precedence over imagePath. A failed decode leaves bitmap null, so the
		// next call tries again.
		if (bitmap == null && imagePath != null) {
			bitmap = decode(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Doubles until both sides fit within MAX_SIDE. For 4000x3000 this gives sample 4
		// (1000x750). An unreadable path stops at 1, and the decode returns null.
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
