/*
 * Shows a help request's images full screen in a swipeable pager of zoomable PhotoViews, with a
 * counter such as 3/5 in the title bar. The image addresses and the starting index come from the
 * intent extras. Each page view is created when the pager asks for it and removed when the pager
 * destroys it.
 */
package com.bratato.hengyang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.king.photo.zoom.PhotoView;

import java.util.ArrayList;

/**
 * 查看求助的大图：左右滑动切换，可缩放。extras：img_list（图片地址），firstPosition（先显示第几张）
 */
public class AskHelp2MePreviewPhotoActivity extends Activity {

	private ArrayList<String> imgList;
	private TextView tv_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_preview_photo);
		imgList = getIntent().getStringArrayListExtra("img_list");
		// A missing extra becomes an empty list, so the adapter count and the counter still work.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ViewPager vp_photos = (ViewPager) findViewById(R.id.vp_photos);
		vp_photos.setAdapter(new PhotoPagerAdapter());
		vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int first = getIntent().getIntExtra("firstPosition", 0);
		// Jumps to the starting image without animation; the pager clamps an index outside the
		// list.
		vp_photos.setCurrentItem(first, false);
		// Set by hand because the pager reports no page change when it stays on page 0.
		showIndex(vp_photos.getCurrentItem());
	}

	private void showIndex(int position) {
		// Positions are 0-based, so the first of five images shows 1/5.
		tv_top_title.setText((position + 1) + "/" + imgList.size());
	}

	/**
	 * Public with a View parameter so the layout can bind it as an onClick handler.
	 */
	public void back(View v) {
		finish();
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(AskHelp2MePreviewPhotoActivity.this);
			Utils.loadImage(photoView, R.drawable.loading_img, imgList.get(position), AskHelp2MePreviewPhotoActivity.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
