package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.bean.VolunteerBean;
import com.loopj.android.http.RequestParams;
import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;

/**
 * 个人信息页。
 * 不带参数（我的页面）时显示当前登录者自己的信息，右上角“修改”进入 PersonModifyMoreInfoActivity；
 * 带 int 型 "id"（活动联系人、组织新成员列表）时显示该志愿者的信息，不能修改。
 */
public class PersonInfoActivity extends BaseDetailActivity {
	private ImageView iv_thumb;
	private TextView tv_nick_name;
	private TextView tv_real_name;
	private TextView tv_sex;
	private TextView tv_born;
	private TextView tv_phone;
	private TextView tv_region;
	private TextView tv_edu;
	private TextView tv_school;
	private TextView tv_address;
	private TextView tv_category;
	/** 要显示的志愿者id */
	private String volunteer_id;
	/** 是否是本人 */
	private boolean isMine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.person_info_layout);
		super.onCreate(savedInstanceState);
		String myId = CacheHelper.getFromCacheAsString("id");
		int id = getIntent().getIntExtra("id", -1);
		volunteer_id = id == -1 ? myId : String.valueOf(id);
		isMine = volunteer_id != null && volunteer_id.equals(myId);
		iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_born = (TextView) findViewById(R.id.tv_born);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_edu = (TextView) findViewById(R.id.tv_edu);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_title.setText(isMine ? "个人信息" : "志愿者信息");
		if (isMine) {
			tv_add.setText("修改");
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PersonInfoActivity.this, PersonModifyMoreInfoActivity.class));
				}
			});
		} else {
			tv_add.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新读取，修改后的信息即时显示
		loadInfo();
	}

	/** 读取志愿者信息 */
	private void loadInfo() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id", volunteer_id);
		GlobalApplication.sendPost("/api.php/get_form_info", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {
				String json = new String(responseBody);
				if (!"1".equals(GsonParser.getJsonValue(json, "result"))) {
					Utils.showToast(PersonInfoActivity.this, GsonParser.getJsonValue(json, "msg"));
					return;
				}
				VolunteerBean bean = GsonParser.getSpecify2Obj(json, "Rows", new VolunteerBean());
				Utils.loadImage(iv_thumb, R.drawable.loading_img, bean.getVolunteer_icon(), PersonInfoActivity.this);
				tv_nick_name.setText(bean.getVolunteer_nick_name());
				tv_real_name.setText(bean.getVolunteer_real_name());
				tv_sex.setText(bean.getVolunteer_sex());
				tv_born.setText(bean.getVolunteer_birthday());
				tv_phone.setText(bean.getVolunteer_tele());
				tv_region.setText(bean.getVolunteer_region_id());
				tv_edu.setText(bean.getVolunteer_edu_id());
				tv_school.setText(bean.getVolunteer_school());
				tv_address.setText(bean.getVolunteer_detail_addr());
				tv_category.setText(bean.getVolunteer_service_cate());
			}

			@Override
			public void callFailure() {
				Utils.showToast(PersonInfoActivity.this, "连接网络失败");
			}
		});
	}
}
