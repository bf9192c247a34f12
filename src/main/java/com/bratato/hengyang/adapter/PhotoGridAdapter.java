package com.bratato.hengyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratato.hengyang.activity.R;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.ImageItem;

/**
 * 创建界面里显示已选图片（BitmapAndGlobalUtils.totalSelectImgs）的网格
 */
public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public PhotoGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 选图界面返回后刷新 */
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return BitmapAndGlobalUtils.totalSelectImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return BitmapAndGlobalUtils.totalSelectImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = BitmapAndGlobalUtils.totalSelectImgs.get(position);
		holder.imgPath = item.getImagePath();
		if (item.getBitmap() != null) {
			holder.image.setImageBitmap(item.getBitmap());
		} else {
			holder.image.setImageResource(R.drawable.loading_img);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image;
		public String imgPath;
	}
}
