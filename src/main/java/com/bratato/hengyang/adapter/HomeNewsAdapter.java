/*
 * Shows NewsInfoBean items as hom_news_item rows with a title, summary and thumbnail, recycling
 * views through a HolderView tag. Each bound row gets an ItemListener holding its bean. A click
 * opens NewsDetailActivity with the article's fields as extras when the bean has no art_url, and
 * WebViewActivity on that URL otherwise. getCount treats a null list as zero rows, but getItem and
 * getView index into the list directly.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.ImageHelper;
import com.bratato.bean.NewsInfoBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.NewsDetailActivity;
import com.bratato.hengyang.activity.R;
import com.bratato.hengyang.activity.WebViewActivity;

import java.util.ArrayList;

public class HomeNewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<NewsInfoBean> newsInfoBeanList;
	
	public HomeNewsAdapter(Context context, ArrayList<NewsInfoBean> newsInfoBeanList){
		this.context = context;
		this.newsInfoBeanList = newsInfoBeanList;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		if(newsInfoBeanList != null){
			return newsInfoBeanList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for null, so it is only valid while the list is
		// set.
		return newsInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HolderView{
		ImageView iv_thumb;
		TextView tv_title;
		TextView tv_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		View view = null;
		if(convertView == null){
			holder = new HolderView();
			view = inflater.inflate(R.layout.hom_news_item, null);
			holder.iv_thumb = (ImageView) view.findViewById(R.id.news_thumb);
			holder.tv_title = (TextView) view.findViewById(R.id.news_title);
			holder.tv_content = (TextView) view.findViewById(R.id.news_content);
			view.setTag(holder);
		}
		else{
			holder = (HolderView) convertView.getTag();
			view = convertView;
		}
		
		final NewsInfoBean bean = newsInfoBeanList.get(position);
		
		holder.tv_title.setText(bean.getArt_title());
		holder.tv_content.setText(bean.getArt_summary());
		// The thumbnail path is first resolved through GlobalApplication.getRemoteUrl. The detail
		// screen, by contrast, receives art_pic unchanged.
		ImageHelper.loadImg(GlobalApplication.getRemoteUrl(bean.getArt_thumb()), holder.iv_thumb, com.king.photo.R.drawable.loading_img);
		// A fresh listener per bind ties the click to the bean now shown, even when the view is
		// recycled.
		view.setOnClickListener(new ItemListener(bean));
		return view;
	}

	/**
	 * A null list is accepted, since getCount checks for it; the caller must refresh the view
	 * afterward.
	 */
	public void setNewsInfoBeanList(ArrayList<NewsInfoBean> newsInfoBeanList) {
		this.newsInfoBeanList = newsInfoBeanList;
	}

	/**
	 * Holds the bean itself rather than a position, so a click acts on the item that was bound
	 * when getView last ran for this view.
	 */
	private class ItemListener implements View.OnClickListener{
		private NewsInfoBean bean;
		
		public ItemListener(NewsInfoBean bean){
			this.bean = bean;
		}
		
		@Override
		public void onClick(View view) {
			// TextUtils.isEmpty treats null and "" alike, so either one leads to the in-app detail
			// screen, which gets the full content through extras.
			if(TextUtils.isEmpty(bean.getArt_url())){
				Intent intent = new Intent(context,NewsDetailActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("thumb", bean.getArt_pic());
				intent.putExtra("from", bean.getArt_from());
				intent.putExtra("source", bean.getArt_source());
				intent.putExtra("title", bean.getArt_title());
				intent.putExtra("content", bean.getArt_content());
				intent.putExtra("createtime", bean.getArt_create_time());
				context.startActivity(intent);
			}else{
				Intent intent1 = new Intent(context, WebViewActivity.class);
				intent1.putExtra("art_title_id", bean.getId());
				intent1.putExtra("url", bean.getArt_url());
				// An empty or null article title is replaced with a fixed title, so
				// WebViewActivity always receives a non-empty one.
				if(TextUtils.isEmpty(bean.getArt_title())){
					intent1.putExtra("title", "新闻详情");
				}else{
					intent1.putExtra("title", bean.getArt_title());
				}
				context.startActivity(intent1);
			}
			
		}
	}
}
