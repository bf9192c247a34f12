/*
 * Pages full-screen through the shared list of selected images, one zoomable PhotoView per page,
 * with deletion of the current page. The adapter reads totalSelectImgs directly. A delete removes
 * the item from that list, then notifyDataSetChanged together with POSITION_NONE rebuilds every
 * page. The screen closes when the list becomes empty, and the title shows the current page number
 * out of the list size.
 */
package com.king.photo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.photo.R;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.zoom.PhotoView;

/**
 * 大图浏览已选图片（BitmapAndGlobalUtils.totalSelectImgs），可左右滑动、删除。
 * intent 的 "ID" 是先显示的图片序号；"position" 标记来源，这里不用。
 */
public class GalleryActivity extends BaseActivty implements View.OnClickListener {

	private ViewPager vp_gallery;
	private TextView tv_title;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gallery_layout);
		super.onCreate(savedInstanceState);
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		tv_title = (TextView) findViewById(R.id.tv_gallery_title);
		findViewById(R.id.tv_gallery_back).setOnClickListener(this);
		findViewById(R.id.tv_gallery_del).setOnClickListener(this);
		adapter = new GalleryAdapter();
		vp_gallery.setAdapter(adapter);
		vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// The "ID" extra picks the starting page. Out-of-range values leave the pager on its first
		// page.
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < adapter.getCount()) {
			vp_gallery.setCurrentItem(id);
		}
		showTitle();
	}

	private void showTitle() {
		int count = BitmapAndGlobalUtils.totalSelectImgs.size();
		// The number is one-based, so index 0 of 3 shows 1/3. An empty list shows no title.
		tv_title.setText(count == 0 ? "" : (vp_gallery.getCurrentItem() + 1) + "/" + count);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_gallery_back) {
			finish();
		} else if (id == R.id.tv_gallery_del) {
			int current = vp_gallery.getCurrentItem();
			// Removes only when the current index lies inside the list.
			if (current < BitmapAndGlobalUtils.totalSelectImgs.size()) {
				BitmapAndGlobalUtils.totalSelectImgs.remove(current);
			}
			if (BitmapAndGlobalUtils.totalSelectImgs.isEmpty()) {
				finish();
				return;
			}
			adapter.notifyDataSetChanged();
			showTitle();
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BitmapAndGlobalUtils.totalSelectImgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(GalleryActivity.this);
			// getBitmap decodes the file on first use and keeps it on the item, so revisiting a
			// page reuses that bitmap.
			photoView.setImageBitmap(BitmapAndGlobalUtils.totalSelectImgs.get(position).getBitmap());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * After a delete every later index shifts down by one. Dropping and rebuilding all pages
		 * keeps each page showing the right image.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页
			return POSITION_NONE;
		}
	}
}
