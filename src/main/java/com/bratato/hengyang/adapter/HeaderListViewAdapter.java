package com.bratato.hengyang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratato.bean.RegionBean;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 区域选择列表：每行一个区域，按上级区域（region_pid）分组，组标题取自 hashMap（上级 id -> 组名）。
 */
public class HeaderListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private List<RegionBean> regionBeanList;
	private HashMap<String, String> hashMap;

	public HeaderListViewAdapter(Context context, List<RegionBean> regionBeanList, HashMap<String, String> hashMap) {
		this.context = context;
		this.regionBeanList = regionBeanList;
		this.hashMap = hashMap;
	}

	@Override
	public int getCount() {
		return regionBeanList == null ? 0 : regionBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return regionBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : newText(15, 14, Color.WHITE);
		tv.setText(regionBeanList.get(position).getRegion_name());
		return tv;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : newText(13, 6, Color.parseColor("#EEEEEE"));
		String group = hashMap.get(regionBeanList.get(position).getRegion_pid());
		tv.setText(group == null ? "" : group);
		return tv;
	}

	/** 同一上级区域的行共用一个组标题 */
	@Override
	public long getHeaderId(int position) {
		String pid = regionBeanList.get(position).getRegion_pid();
		return pid == null ? 0 : pid.hashCode();
	}

	private TextView newText(int sp, int padDp, int bg) {
		TextView tv = new TextView(context);
		float dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (padDp * dp);
		tv.setPadding((int) (15 * dp), pad, pad, pad);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setBackgroundColor(bg);
		return tv;
	}
}
