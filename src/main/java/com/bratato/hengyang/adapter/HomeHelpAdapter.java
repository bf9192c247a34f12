/*
 * Fills a list view with help-thread rows from a list of HotHelpBean. It inflates home_help_item
 * and keeps the child views in a HolderView stored as the row's tag, so recycled rows skip the
 * lookups. getView sets the thumbnail, summary, date, like count and reply count, then attaches a
 * click listener that opens BbsDetailActivity with the thread's fields as extras. The adapter
 * keeps the caller's list by reference, and nothing here tells the view that the list has changed.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.HotHelpBean;
import com.bratato.hengyang.activity.BbsDetailActivity;
import com.bratato.hengyang.activity.R;

import java.util.List;

public class HomeHelpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<HotHelpBean> hotHelpBeanList;
	
	public HomeHelpAdapter(Context context,List<HotHelpBean> hotHelpBeanList){
		this.context = context;
		this.hotHelpBeanList = hotHelpBeanList;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it without a check.
		return hotHelpBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotHelpBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so the same item gets a different id if the list is
		// reordered or replaced.
		return position;
	}
	
	class HolderView{
		ImageView iv_thumb;
		TextView tv_content;
		TextView tv_date;
		TextView tv_good;
		TextView tv_replay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		View view = null;
		// A row is inflated only when the list view has no recycled one to offer; the tag set
		// below lets the else branch reuse the views already found.
		if(convertView == null){
			holder = new HolderView();
			view = inflater.inflate(R.layout.home_help_item, null);
			holder.iv_thumb = (ImageView) view.findViewById(R.id.help_thumb);
			holder.tv_content = (TextView) view.findViewById(R.id.help_content);
			holder.tv_date = (TextView) view.findViewById(R.id.help_date);
			holder.tv_good = (TextView) view.findViewById(R.id.help_good);
			holder.tv_replay = (TextView) view.findViewById(R.id.help_replay);
			view.setTag(holder);
		}
		else{
			holder = (HolderView) convertView.getTag();
			view = convertView;
		}
		
		final HotHelpBean hotHelpBean = hotHelpBeanList.get(position);
		Utils.loadImage(holder.iv_thumb, com.king.photo.R.drawable.loading_img, hotHelpBean.getThread_thumb(), 100, 57, context);
		
		// Appending "" turns a null summary or date into the text "null" instead of throwing.
		holder.tv_content.setText(hotHelpBean.getThread_summary() + "");
		holder.tv_date.setText(hotHelpBean.getThread_create_time()+ "");
		
		// A null count shows as "0". A non-null one is concatenated, so it works whatever numeric
		// or string type the getter returns.
		if (hotHelpBean.getThread_prefect_num() != null) {
			holder.tv_good.setText(hotHelpBean.getThread_prefect_num()+ "");
		}else{
			holder.tv_good.setText("0");
		}
		
		if (hotHelpBean.getThread_comment_num() != null) {
			holder.tv_replay.setText(hotHelpBean.getThread_comment_num() + "");
		}else{
			holder.tv_replay.setText("0");
		}
		
		// A new listener is set on every bind, replacing the one left by the row's previous item.
		// That way a recycled view always opens the thread it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BbsDetailActivity.class);
				intent.putExtra("helpTitleId", hotHelpBean.getId());
				intent.putExtra("helpTitlePic", hotHelpBean.getThread_pic());
				intent.putExtra("portrait", hotHelpBean.getThread_thumb());
				// These counts and the time are passed as they are, so they can be null here even
				// when the row displays "0".
				intent.putExtra("prefect_num", hotHelpBean.getThread_prefect_num());
				intent.putExtra("nick_name", hotHelpBean.getVolunteer_nick_name());
				intent.putExtra("comment_num", hotHelpBean.getThread_comment_num());
				intent.putExtra("create_time", hotHelpBean.getThread_create_time());
				context.startActivity(intent);				
			}
		});
		return view;
	}

	public List<HotHelpBean> getHotHelpBeanList() {
		return hotHelpBeanList;
	}

	/**
	 * Only the reference is swapped; the caller must refresh the view afterward.
	 */
	public void setHotHelpBeanList(List<HotHelpBean> hotHelpBeanList) {
		this.hotHelpBeanList = hotHelpBeanList;
	}


}
