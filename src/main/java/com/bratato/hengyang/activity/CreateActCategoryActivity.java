/*
 * Lets a logged-in user pick an activity category and returns the choice to the screen that
 * started this one. initNetData fetches the categories for the cached region_id into
 * actCategoryBeanList. The inner MyAdapter reads that field directly for its row count and text.
 * Tapping a row puts the category name and id into the result intent with result code 1 and closes
 * the screen. If the cache does not mark the user as logged in, no request is sent, a prompt is
 * shown and the list stays empty.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.ActCategoryBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CreateActCategoryActivity extends BaseDetailActivity {
	LayoutInflater inflater;
	ListView lv_act_category;
	BaseAdapter adapter;
	/**
	 * The list starts empty, so the adapter shows no rows until the response arrives; callSuccess
	 * replaces this reference rather than filling it.
	 */
	ArrayList<ActCategoryBean> actCategoryBeanList=new ArrayList<ActCategoryBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.create_act_category_layout);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		initView();
	}
	private void initView(){
		adapter = new MyAdapter();
		tv_title.setText("活动类型");
		lv_act_category = (ListView) findViewById(R.id.lv_act_category);
		lv_act_category.setAdapter(adapter);
		initNetData();
		initListener();
	}
	private void initNetData(){
		
		RequestParams params = new RequestParams();
		// Only the cached value "1" counts as logged in; BindPhoneActivity writes that value
		// during a bind.
		if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
			params.add("region_id", CacheHelper.getFromCacheAsString("region_id") + "");
			application.sendPost("/api.php/get_activity_category",params , new MyAsyncHttpResponseHandler() {
				
				@Override
				public void callSuccess(byte[] response) {
					// Swapping the field and then calling notifyDataSetChanged works because
					// MyAdapter reads the field rather than a copy.
					actCategoryBeanList=GsonParser.parseRows2ObjList(response, new ActCategoryBean());
					adapter.notifyDataSetChanged();
					// The null and size checks keep logging from failing on an empty or missing
					// response.
					if (actCategoryBeanList != null && actCategoryBeanList.size() > 0) {
						StaLog.i(actCategoryBeanList.get(0).toString());
					}
				}
				
				@Override
				public void callFailure() {
					
				}
			});
		}else{
			Toast.makeText(CreateActCategoryActivity.this.application, "请登陆", Toast.LENGTH_SHORT).show();
		}
	}
	private void initListener(){
		lv_act_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// position indexes actCategoryBeanList directly, the same indexing getView uses to
				// draw the rows.
				String categoryName=actCategoryBeanList.get(position).getAct_cate_name();
				String act_cate_id=actCategoryBeanList.get(position).getId();
				StaLog.i(categoryName+"!!!!!!!!!!!!!!!!!");
				Intent intent=new Intent();
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("act_cate_id", act_cate_id);
				// The starting activity receives result code 1 with the categoryName and
				// act_cate_id extras.
				CreateActCategoryActivity.this.setResult(1,intent);
				finish();
				
			}
		});
	}
	
	 public class MyAdapter extends BaseAdapter {
		  
	        @Override  
	        public int getCount() {  
	           // If the list is null, size() throws, the exception is printed and the count falls
	           // through to 0.
	           try {
	        	   return actCategoryBeanList.size();  
				} catch (Exception e) {
					e.printStackTrace();
				}
	           return 0;
	        }  
	  
	        @Override  
	        public Object getItem(int position) {  
	            // getItem and getItemId are placeholders here; the click handler reads the list by
	            // position instead.
	            return null;
	        }  
	  
	        @Override  
	        public long getItemId(int position) {  
	            return 0;
	        }  
	  
	        @Override  
	        public View getView(int position, View convertView, ViewGroup parent) {  
	        	TextView tv_item;
	            // New rows are inflated and keep their TextView as the tag; recycled rows fetch it
	            // from the tag and skip findViewById.
	            if(convertView == null) {  
	                convertView = inflater.inflate(R.layout.create_act_category_layout_item,null);
	                tv_item = (TextView)convertView.findViewById(R.id.tv_category_item);  
	                convertView.setTag(tv_item);
	            } else {  
	            	tv_item = (TextView)convertView.getTag();  
	            }  
	            
	            // If the list was replaced by a shorter one between counting and binding, the
	            // exception is printed and the recycled row keeps its old text.
	            try {
	            	tv_item.setText(actCategoryBeanList.get(position).getAct_cate_name());
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
	            return convertView;  
	        }  
	    } 
}
