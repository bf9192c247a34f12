/*
 * Shows an organisation's members in two lists: a plain contact ListView and a DragDelListView of
 * new members. initView finds both views, creates the empty lists and binds each one to its
 * adapter. initData then adds five identical sample users to each list and refreshes both
 * adapters. The lists are created in initView, so initView must run before initData.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.valmevik.util.DisplayUtil;
import com.bratato.bean.User;
import com.bratato.draglistview.DragDelListView;
import com.bratato.hengyang.adapter.ActContactListAdapter;
import com.bratato.hengyang.adapter.OrgNewMembersListAdapter;

import java.util.ArrayList;

public class MineOrgMemberActivity extends BaseDetailActivity {

	private ListView orgMemberContactLsView;
	private DragDelListView newMemsersListView;

	private ArrayList<User> userList;
	private ArrayList<User> newMenmberUserList;

	private ActContactListAdapter orgMemberContactAdapter;
	private OrgNewMembersListAdapter new_members_adAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.my_org_members_layout);
		// tv_title, set in initView, is inherited from BaseDetailActivity.
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		User u;
		// Each pass creates a fresh User, so the list holds five separate objects with the same
		// values.
		for (int i = 0; i < 5; i++) {
			u = new User();
			u.setThumbPath("http://media.example/demo/login_user.jpg");
			u.setUserName("张三");
			u.setPhone("10000000000");
			u.setScore(2);
			userList.add(u);
		}
		for (int i = 0; i < 5; i++) {
			u = new User();
			u.setThumbPath("http://media.example/demo/login_user.jpg");
			u.setUserName("张三");
			u.setPhone("10000000000");
			u.setScore(2);
			newMenmberUserList.add(u);
		}
		// The adapter is given the list again and then told to redraw, so the five new rows
		// appear.
		orgMemberContactAdapter.setUserList(userList);
		orgMemberContactAdapter.notifyDataSetChanged();

		new_members_adAdapter.setUserList(newMenmberUserList);
		new_members_adAdapter.notifyDataSetChanged();
	}

	private void initView() {
		tv_title.setText("组织成员");
		newMemsersListView = (DragDelListView) findViewById(R.id.listView);
		orgMemberContactLsView = (ListView) findViewById(R.id.org_member_content_view);
		userList = new ArrayList<User>();
		newMenmberUserList = new ArrayList<User>();
		orgMemberContactAdapter = new ActContactListAdapter(this, userList);
		new_members_adAdapter = new OrgNewMembersListAdapter(this,
				newMenmberUserList);

		orgMemberContactLsView.setAdapter(orgMemberContactAdapter);
		newMemsersListView.setAdapter(new_members_adAdapter);
	}
}
