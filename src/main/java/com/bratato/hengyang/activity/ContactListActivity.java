/*
 * Lists the members who applied to one activity. initNetData posts the act_title_id from the
 * launching intent and the cached volunteer id to get_act_applyers. It then turns each returned
 * VolunteerBean into a User and adds it to the list the adapter displays.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.User;
import com.bratato.bean.VolunteerBean;
import com.bratato.hengyang.adapter.ActContactListAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ContactListActivity extends BaseDetailActivity  {
	
	private ListView act_member_content_view;
	private ActContactListAdapter adapter;
	private String act_title_id;
	private ArrayList<User> userList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.act_member_layout);
		super.onCreate(savedInstanceState);
		initView();
		initNetData();
	
	}
	
	private void initView(){
		tv_title.setText("活动成员");
		
		act_member_content_view = (ListView) findViewById(R.id.act_member_content_view);
		
		// The adapter is given this same list object, so the adds made later in the callback are
		// what it shows.
		userList = new ArrayList<User>();
		adapter = new ActContactListAdapter(this,userList);
		act_member_content_view.setAdapter(adapter);
	}
	
	private void initNetData(){
		Intent intent = getIntent();
		act_title_id = intent.getStringExtra("act_title_id");
		
		RequestParams params = new RequestParams();
		params.add("act_title_id", act_title_id);
		// Appending "" turns a missing cached id into the text "null" rather than a null
		// parameter.
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id")+"");
		
		application.sendPost("/api.php/get_act_applyers", params, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void callSuccess(byte[] response) {
				ArrayList<VolunteerBean> volunteerList = GsonParser.parseRows2ObjList(response, new VolunteerBean());
				StaLog.i("成员信息------"+new String(response));
				for (VolunteerBean volunteerBean : volunteerList) {
					User user = new User();
					// Icon paths from the server are turned into full URLs with getRemoteUrl
					// before being stored.
					user.setThumbPath(application.getRemoteUrl(volunteerBean.getVolunteer_icon()));
					user.setUserName(volunteerBean.getVolunteer_nick_name());
					user.setPhone(volunteerBean.getVolunteer_phone());
					// A missing or non-numeric act_start makes parseInt throw, which ends the loop
					// with the earlier members already added.
					user.setStars(Integer.parseInt(volunteerBean.getAct_start()));
					userList.add(user);
					
					// The adapter is refreshed after each member. An empty response never enters
					// the loop, so the list stays empty.
					adapter.setUserList(userList);
					adapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void callFailure() {
				
			}
		});
		
	}
}
