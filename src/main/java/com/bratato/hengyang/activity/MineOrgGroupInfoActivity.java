/*
 * Shows one organisation's details and lets the signed-in user join or leave it. onCreate reads
 * the organisation fields from the launching Intent, fills the views, then asks the server for the
 * organisation's leader and whether this user has joined. The join button hands a "join" or
 * "cancel" request to JoinOrgPresenter, which reports back through beforeComplete and afterPost.
 * The member count is kept in org_num_int and copied to the static MineOrgActivity.orgUpdateNUm
 * whenever it changes.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.LoadingDialog;
import com.bratato.dialog.PhoneDialog;
import com.bratato.hengyang.handle.JoinOrgHandler;
import com.bratato.hengyang.presenter.JoinOrgPresenter;
import com.loopj.android.http.RequestParams;

public class MineOrgGroupInfoActivity extends BaseDetailActivity implements
		View.OnClickListener, JoinOrgHandler {

	private TextView tv_org_name, tv_org_desc, tv_org_create_time, tv_org_members,
			tv_realname, tv_org_leader_phone, tv_join;
	private LinearLayout ll_all_member,ll_members;
	private ImageView iv_org_pic, iv_thumb;
	// userdata
	private String org_name, org_desc, org_thumb, org_num, org_id, org_create_time,
			volunteer_icon, volunteer_phone, is_join, volunteer_real_name;
	private Dialog dialog;
	private JoinOrgPresenter joinOrgPresenter;
	private int org_num_int = 0;
	/**
	 * Chooses the join button's action; set from the server's is_join and flipped by each
	 * successful join or cancel.
	 */
	private boolean hasJoin = false; //该用户已经加入组织
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.group_info);
		super.onCreate(savedInstanceState);
		// initData must come before initView, which shows the fields it reads from the Intent.
		initData();
		initView();
		initListener();
		initNetData();
	}

	private void initListener() {
		tv_org_leader_phone.setOnClickListener(this);
		ll_all_member.setOnClickListener(this);
		tv_join.setOnClickListener(this);
	}

	/**
	 * Reads the organisation fields from the Intent extras; a missing extra leaves its field null.
	 */
	private void initData() {
		org_name = getIntent().getStringExtra("org_name");
		org_desc = getIntent().getStringExtra("org_desc");
		org_id = getIntent().getStringExtra("org_id");
		org_thumb = getIntent().getStringExtra("org_thumb_path");
		org_create_time = getIntent().getStringExtra("org_create_time");
		org_num = getIntent().getStringExtra("org_num");
		// A null or non-numeric count throws NumberFormatException here, so org_num_int stays 0
		// and orgUpdateNUm is not set; "12" gives 12.
		try {
			org_num_int = Integer.parseInt(org_num);
			MineOrgActivity.orgUpdateNUm = org_num_int;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void initNetData() {

		RequestParams params = new RequestParams();
		final String volunteer_id = CacheHelper.getFromCacheAsString("id");
		params.add("org_id", org_id);
		// A user with no cached id is sent as "0".
		params.add("volunteer_id", volunteer_id == null ? "0" : volunteer_id);

		application.sendPost("/api.php/get_org_charger",
				params, new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						String result = new String(responseBody);
						VolunteerBean user = GsonParser.parseJsobj2Obj(result,
								new VolunteerBean());
						// If parsing gives null, the leader fields keep their earlier values, null
						// on first load, and the views are still filled with them.
						if (user != null) {
							Log.i("VolunteerBean", user.toString());
							// init value
							volunteer_icon = user.getVolunteer_icon();
							volunteer_phone = user.getVolunteer_phone();
							volunteer_real_name = user
									.getVolunteer_real_name();
							is_join=user.getIs_join();
						}

						// leader icon
						Utils.loadImage(iv_thumb, R.drawable.loading_img,
								volunteer_icon, 60, 60, MineOrgGroupInfoActivity.this);
						// org_leader_phone
						tv_org_leader_phone.setText(volunteer_phone);
						tv_realname.setText(volunteer_real_name);
						// Only the exact string "1" counts as joined; anything else, including
						// null, is treated as not joined.
						if("1".equals(is_join)){
							hasJoin=true;
							tv_join.setText("申请退出");
						}else{
							hasJoin=false;
							tv_join.setText("申请加入");
						}						
					}

					@Override
					public void callFailure() {
						Log.i("VolunteerBean", "连接失败");
					}

				});
	}

	public void initView() {
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_org_members = (TextView) findViewById(R.id.tv_org_members);
		ll_all_member = (LinearLayout) findViewById(R.id.ll_all_member);
		iv_org_pic = (ImageView) findViewById(R.id.iv_org_pic);
		iv_thumb = (ImageView) findViewById(R.id.iv_thumb);

		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_org_leader_phone = (TextView) findViewById(R.id.tv_org_leader_phone);
		tv_org_create_time = (TextView) findViewById(R.id.tv_org_create_time);

		tv_org_name = (TextView) findViewById(R.id.tv_org_name);
		tv_org_desc = (TextView) findViewById(R.id.tv_org_desc);

		tv_org_name.setText(org_name);
		tv_org_desc.setText(org_desc);
		tv_org_create_time.setText(org_create_time);
		tv_org_members.setText(org_num);
		if (hasJoin) {
			tv_join.setText("退出组织");
		} else {
			tv_join.setText("申请加入");
		}
	
		// tv_title is inherited from BaseDetailActivity.
		tv_title.setText(R.string.org_info_txt);

		Utils.loadImage(iv_org_pic, R.drawable.loading_img, org_thumb, Utils.getScreenWidth(this), 146, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all_member:
			// The check compares the Intent's count string, so only the literal "0" blocks opening
			// the member list.
			if ("0".equals(org_num)) {
				Toast.makeText(this, "还没有组织成员的信息", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, AllOrgMembersActivity.class);
			intent.putExtra("org_id", org_id);
			startActivity(intent);
			break;
		case R.id.tv_org_leader_phone:
			LogUtil.i("OrgGroupInfoActivity",
					"OrgGroupInfoActivity---"
							+ tv_org_leader_phone.getText().toString());
			PhoneDialog phoneDialog = new PhoneDialog(this, tv_org_leader_phone
					.getText().toString());
			phoneDialog.show();
			break;
		case R.id.tv_join:
			// Users who are not logged in get the login prompt and no request is sent.
			String is_login = CacheHelper.getFromCacheAsString("is_logined");
			if (!"1".equals(is_login)) {
				Utils.isGoLoginDialogShow(MineOrgGroupInfoActivity.this);
				return;
			}
			// The action sent is the opposite of the current state: "cancel" when joined, "join"
			// otherwise.
			if (hasJoin) {//cancel
				joinOrgPresenter = new JoinOrgPresenter(application, org_id,
						CacheHelper.getFromCacheAsString("id"), "cancel", this);
				joinOrgPresenter.sendPost();
			} else {//join
				joinOrgPresenter = new JoinOrgPresenter(application, org_id,
						CacheHelper.getFromCacheAsString("id"), "join", this);
				joinOrgPresenter.sendPost();
			}
			break;
		}
	}

	@Override
	public void beforeComplete() {
		// The dialog created here is the one afterPost dismisses, so afterPost depends on this
		// callback having run first.
		dialog = LoadingDialog.creatRequestDialog(this, "正在操作中");
		dialog.show();
	}

	@Override
	public void afterPost(boolean success) {
		dialog.dismiss();
		// A failed request leaves hasJoin, the button text and the count unchanged.
		if (!success) {
			return;
		}
		// On success the state flips and the count moves by one, for example 12 becomes 11 after
		// leaving or 13 after joining, and MineOrgActivity sees the new value.
		if (hasJoin) {//用户取消申请加入后执行 0000
			Log.i("OrgGroupInfoActivity", "-----afterPost0000");
			hasJoin = false;
			tv_join.setText("申请加入");
			tv_org_members.setText("" + (--org_num_int));
			MineOrgActivity.orgUpdateNUm = org_num_int;
		} else {//用户申请加入后执行 1111
			Log.i("OrgGroupInfoActivity", "-----afterPost1111");
			hasJoin = true;
			tv_join.setText("退出申请");
			tv_org_members.setText("" + (++org_num_int));
			MineOrgActivity.orgUpdateNUm = org_num_int;
		}
	}
}
