/*
 * Lists organisation members in a ListView through ActContactListAdapter. The list is filled in
 * code with 20 identical User entries, each with the same picture URL, name and phone and a score
 * of 2.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.valmevik.util.DisplayUtil;
import com.bratato.bean.User;
import com.bratato.hengyang.adapter.ActContactListAdapter;

import java.util.ArrayList;

	/**
	 * 
	 * 组织成员页面
	 * 
	 */
	public class OrgMembersActivity extends BaseDetailActivity{
	
		private ListView act_member_content_view;
		private ActContactListAdapter adapter;
		private ArrayList<User> userList;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			DisplayUtil.initSystemBar(this);
			setContentView(R.layout.org_member_layout);
			super.onCreate(savedInstanceState);
			// initView must come first, because it creates userList and the adapter that initData
			// fills.
			initView();
			initData();
		}
	
		private void initView(){
			tv_title.setText(R.string.org_member_info);
			act_member_content_view = (ListView) findViewById(R.id.org_member_content_view);
			userList = new ArrayList<User>();
			adapter =new ActContactListAdapter(this, userList);
			act_member_content_view.setAdapter(adapter);
		}
	
		private void initData(){
			for(int i = 0;i < 20 ;i++){
				User user = new User();
				user.setThumbPath("http://images.example/app/login_user.jpg");
				user.setUserName("张三");
				user.setPhone("13800000000");
				user.setScore(2);
				userList.add(user);
			}
			// The adapter is given the same list it was built with, and notifyDataSetChanged makes
			// the ListView redraw with the 20 rows.
			adapter.setUserList(userList);
			adapter.notifyDataSetChanged();
	
		}
	}
