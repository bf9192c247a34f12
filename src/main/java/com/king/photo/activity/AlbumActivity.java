/*
 * Shows a photo-picker grid. It loads every image path from the media store into memory, newest
 * first, and shows thumbnails whose check mark follows each item's selected flag. Taps toggle
 * items in a local selection, capped so that earlier picks plus new picks stay within selectNum.
 * OK appends the local picks to the shared list and closes, and back closes without changing it.
 * Thumbnails are decoded in getView at a sample size that keeps both sides at least THUMB_SIDE.
 */
package com.king.photo.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.R;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片（MediaStore），点选后按“完成”加入 BitmapAndGlobalUtils.totalSelectImgs。
 * 可选张数由 intent 的 "selecnum" 给出（默认 PublicWay.SELECTIMGNUM），包含之前已选的图片。
 */
public class AlbumActivity extends BaseActivty implements View.OnClickListener {

	/**
	 * The smallest thumbnail side in pixels that the sample size must keep.
	 */
	private static final int THUMB_SIDE = 200;

	private GridView gv_album;
	private TextView tv_ok;
	private TextView tv_empty;
	/**
	 * Holds every media-store image. selected holds only this screen's picks, not those already in
	 * totalSelectImgs.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private int selectNum;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.album_layout);
		super.onCreate(savedInstanceState);
		// The intent extra "selecnum" caps the total count, earlier picks included.
		selectNum = getIntent().getIntExtra("selecnum", PublicWay.SELECTIMGNUM);
		gv_album = (GridView) findViewById(R.id.gv_album);
		tv_ok = (TextView) findViewById(R.id.tv_album_ok);
		tv_empty = (TextView) findViewById(R.id.tv_album_empty);
		findViewById(R.id.tv_album_back).setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// Images are loaded before the adapter is created, so the first layout already has the
		// full count.
		loadImages();
		adapter = new AlbumAdapter(this);
		gv_album.setAdapter(adapter);
		gv_album.setEmptyView(tv_empty);
		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		showOkText();
	}

	/** 从媒体库读取图片，新的在前 */
	private void loadImages() {
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		// Rows are sorted by date added, newest first, and DATA holds the file path. A null cursor
		// leaves the list empty, so the grid shows tv_empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataCol);
				// Rows without a path are skipped because thumbnails and later decoding need a
				// file.
				if (path == null) {
					continue;
				}
				ImageItem item = new ImageItem();
				item.setImageId(cursor.getString(idCol));
				item.setImagePath(path);
				images.add(item);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
	}

	private void toggle(ImageItem item) {
		// contains and remove compare by identity, since ImageItem defines no equals. This works
		// because the items toggled are the same objects held in images.
		if (selected.contains(item)) {
			selected.remove(item);
			item.setSelected(false);
		} else if (BitmapAndGlobalUtils.totalSelectImgs.size() + selected.size() >= selectNum) {
			Toast.makeText(this, "超出可选张数", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(item);
			item.setSelected(true);
		}
		// Refreshes the check marks and the counter. The refused branch returns before this, so
		// nothing changes on screen.
		adapter.notifyDataSetChanged();
		showOkText();
	}

	private void showOkText() {
		// Shows the picked count over the allowed count, for example (2/3).
		tv_ok.setText("完成(" + (BitmapAndGlobalUtils.totalSelectImgs.size() + selected.size()) + "/" + selectNum + ")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_album_ok) {
			// Only this path commits the picks. Their selected flags stay true.
			BitmapAndGlobalUtils.totalSelectImgs.addAll(selected);
			finish();
		} else if (id == R.id.tv_album_back) {
			finish();
		}
	}

	/** 按缩略图大小解码 */
	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the image size, without pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// The sample doubles while halving again still leaves both sides at least 200. For
		// 4000x3000, 8 gives 500x375, and 16 is refused because 3000/16 = 187.
		while (bounds.outWidth / (sample * 2) >= THUMB_SIDE && bounds.outHeight / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		AlbumAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused. Every image and check mark is set again below, so a
				// reused cell never keeps an old picture.
				convertView = inflater.inflate(R.layout.item_album_grid, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_album_image);
			ImageView iv_choose = (ImageView) convertView.findViewById(R.id.iv_album_choose);
			ImageItem item = images.get(position);
			Bitmap thumb = decodeThumb(item.getImagePath());
			if (thumb != null) {
				iv.setImageBitmap(thumb);
			} else {
				// When decoding gives null, the cell shows the placeholder image.
				iv.setImageResource(R.drawable.loading_img);
			}
			iv_choose.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
