/*
 * Rating screen where the user gives a volunteer one to five stars and a text comment for one
 * activity. onCreate reads the volunteer and activity ids from the intent, binds the views and
 * listeners, then posts get_applyer_info to fill in the volunteer's nickname, portrait and service
 * time. The five star images and the "发布" button all go through onClick. The stars update
 * act_star, and the button posts the star string and comment to commit_act_appraise. The screen
 * finishes only when the server answers result "1".
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.ActApplyBeanAbstract;
import com.bratato.bean.VolunteerBeanAbstract;
import com.loopj.android.http.RequestParams;

public class ActScoreActivity extends BaseDetailActivity implements
		OnClickListener {

	private ImageView iv_score0, iv_score1, iv_score2, iv_score3, iv_score4;
	/**
	 * Index i holds the view id for star i+1; onClick uses this order to fill stars 0..i and empty
	 * the rest.
	 */
	private int iv_score_ids[] = { R.id.iv_score_0, R.id.iv_score_1,
			R.id.iv_score_2, R.id.iv_score_3, R.id.iv_score_4 };// 评分ImageView
																// id 数组
	private String appraise_content;// 评价内容
	private EditText et_comment;
	private String act_title_id;
	/**
	 * Sent unchanged if the user never taps a star; onClick sets it to a string from "1" to "5".
	 */
	private String act_star = "5";
	private String volunteer_id;
	private TextView tv_name, tv_serve_time;
	private ImageView iv_portrait;
	private String volunteer_icon;
	private String volunteer_nick_name;
	private String id;
	private String act_serv_time;
	private String volunteer_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the layout is set before
		// super.onCreate; tv_title and showAddBtn are used only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.act_score);
		super.onCreate(savedInstanceState);

		tv_title.setText(R.string.act_score_title_txt);
		// Both extras can be null if the caller did not supply them; they go as they are into the
		// load request and the submit request.
		volunteer_id = getIntent().getStringExtra("volunteer_id");
		act_title_id = getIntent().getStringExtra("act_title_id");

		showAddBtn("发布");

		initView();

		initListener();

		initNetData();
	}

	/**
	 * Posts the volunteer and activity ids, then takes the "volunteer" and "act_apply" objects out
	 * of the same response body.
	 */
	private void initNetData() {
		RequestParams params = new RequestParams();

		params.add("act_applyer_id", volunteer_id);
		params.add("act_title_id", act_title_id);
		StaLog.i("  " + "act_applyer_id" + "  " + volunteer_id + "  "
				+ "act_title_id" + "  " + act_title_id);
		application.sendPost(
				"/api.php/get_applyer_info", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						StaLog.i("个人信息" + new String(responseBody));
						// The body is parsed separately for each key, so one part can be missing
						// without affecting the other.
						VolunteerBeanAbstract volunteerBeanAbstract = GsonParser
								.getSpecify2Obj(
										new String(responseBody),
										"volunteer",
										new VolunteerBeanAbstract());
						ActApplyBeanAbstract actApplyBeanAbstract = GsonParser
								.getSpecify2Obj(new String(responseBody),
										"act_apply",
										new ActApplyBeanAbstract());

						// A missing volunteer object leaves the name and portrait views as the
						// layout set them; loading_img is the placeholder while the icon loads.
						if (volunteerBeanAbstract != null) {
							volunteer_icon = volunteerBeanAbstract
									.getVolunteer_icon();
							StaLog.i("volunteer_icon  " + volunteer_icon);
							volunteer_real_name = volunteerBeanAbstract
									.getVolunteer_real_name();
							volunteer_nick_name = volunteerBeanAbstract
									.getVolunteer_nick_name();
							id = volunteerBeanAbstract.getId();

							tv_name.setText(volunteer_nick_name);
							ImageHelper.loadImg(
									volunteer_icon,
									iv_portrait,
									R.drawable.loading_img); /* 志愿者头像 */
						}

						// Without "act_apply" the service time view stays empty.
						if (actApplyBeanAbstract != null) {
							act_serv_time = actApplyBeanAbstract
									.getAct_serv_time();
							tv_serve_time.setText(act_serv_time);
						}
					}

					@Override
					public void callFailure() {
					}
				});

	}

	/**
	 * Must run after initView; all six views share this activity's onClick.
	 */
	private void initListener() {
		iv_score0.setOnClickListener(this);
		iv_score1.setOnClickListener(this);
		iv_score2.setOnClickListener(this);
		iv_score3.setOnClickListener(this);
		iv_score4.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	private void initView() {
		iv_score0 = (ImageView) findViewById(iv_score_ids[0]);
		iv_score1 = (ImageView) findViewById(iv_score_ids[1]);
		iv_score2 = (ImageView) findViewById(iv_score_ids[2]);
		iv_score3 = (ImageView) findViewById(iv_score_ids[3]);
		iv_score4 = (ImageView) findViewById(iv_score_ids[4]);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_serve_time = (TextView) findViewById(R.id.tv_serve_time);

	}

	@Override
	public void onClick(View v) {
		// Tapping star k (0-based) shows score_0 on stars 0..k and score_1 on the rest, and sets
		// act_star to k+1. For example, tapping iv_score_2 fills indices 0-2, empties 3-4, and
		// stores "3".
		switch (v.getId()) {
		case R.id.iv_score_0:
			iv_score0.setImageResource(R.drawable.score_0);
			for (int i = 1; i < 5; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_1);
			}
			act_star = "1";
			break;
		case R.id.iv_score_1:
			for (int i = 0; i < 2; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_0);

			}
			for (int i = 2; i < 5; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_1);
			}
			act_star = "2";
			break;
		case R.id.iv_score_2:
			for (int i = 0; i < 3; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_0);

			}
			for (int i = 3; i < 5; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_1);
			}
			act_star = "3";
			break;
		case R.id.iv_score_3:
			for (int i = 0; i < 4; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_0);

			}
			for (int i = 4; i < 5; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_1);
			}
			act_star = "4";
			break;
		case R.id.iv_score_4:
			for (int i = 0; i < 5; i++) {
				ImageView iv = (ImageView) findViewById(iv_score_ids[i]);
				iv.setImageResource(R.drawable.score_0);

			}
			act_star = "5";
			break;

		// Reads the comment at tap time, so an empty field is sent as an empty string.
		case R.id.tv_add:
			// The dialog is closed on every path below: success with result "1", any other result,
			// and failure.
			Utils.showRequestDialog(ActScoreActivity.this, "正在提交数据");
			appraise_content = et_comment.getText().toString();
			RequestParams params = new RequestParams();
			params.add("appraise_content", appraise_content);
			params.add("act_star", act_star);
			params.add("volunteer_id", volunteer_id);
			params.add("act_title_id", act_title_id);
			StaLog.i("appraise_content" + " " + appraise_content + " "
					+ "act_star" + " " + act_star + " "
					+ "volunteer_id" + " " + volunteer_id + " "
					+ "act_title_id" + " " + act_title_id);
			application.sendPost("/commit.php/commit_act_appraise",
					params, new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							StaLog.i(new String(responseBody));
							String msg = GsonParser.getJsonValue(new String(
									responseBody), "msg");

							// Only result "1" closes the screen; any other result keeps it open so
							// the user can retry.
							if ("1".equals(GsonParser.getJsonValue(new String(
									responseBody), "result"))) {
								Utils.closeRequestDialog();
								finish();
							} else {
								Utils.closeRequestDialog();
							}
							// Shows the server's msg in both branches; it uses the application
							// context, so the toast still appears after finish().
							Toast.makeText(application, msg, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void callFailure() {
							// Network failure keeps the screen and the entered rating.
							Toast.makeText(application, "评价失败",
									Toast.LENGTH_SHORT).show();
							Utils.closeRequestDialog();
						}
					});

			break;
		default:
			break;
		}
	}
}
