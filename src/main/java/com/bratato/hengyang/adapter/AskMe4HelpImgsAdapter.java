package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valmevik.util.Utils;
import com.bratato.bean.Help;
import com.bratato.hengyang.activity.R;

import java.util.List;

/**
 * 求助列表中一条求助的图片九宫格（缩略图）
 */
public class AskMe4HelpImgsAdapter extends BaseAdapter {
	private List<Help> helpList;
	private Activity activity;
	private int helpPosition;
	private LayoutInflater inflater;

	/**
	 * @param helpPosition 求助在helpList中的位置，显示它的图片
	 */
	public AskMe4HelpImgsAdapter(List<Help> helpList, Activity activity, int helpPosition) {
		this.helpList = helpList;
		this.activity = activity;
		this.helpPosition = helpPosition;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return helpList.get(helpPosition).getPicList().size();
	}

	@Override
	public Object getItem(int position) {
		return helpList.get(helpPosition).getPicList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_img;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_help_img_item, parent, false);
			iv_img = (ImageView) convertView.findViewById(R.id.iv_help_img);
			convertView.setTag(iv_img);
		} else {
			iv_img = (ImageView) convertView.getTag();
		}
		Utils.loadImage(iv_img, R.drawable.loading_img, helpList.get(helpPosition).getPicList().get(position), 200, 200, activity);
		return convertView;
	}
}
