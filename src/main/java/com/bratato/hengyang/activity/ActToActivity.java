/*
 * Opens no screen of its own. It loads one activity's detail and forwards it. It posts
 * get_activity_detail, fills an Act from the response's sub-objects, then starts the class given
 * by act.getDetailActivity(), passing the fields and share data as extras. onRestart finishes it,
 * so going back from the detail screen skips this one.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.VolunteerBean;
import com.loopj.android.http.RequestParams;

public class ActToActivity extends BaseDetailActivity {

	private int actId;
	private ActContentBean actContentBean;
	private ActApplyBean actApplyBean;
	private VolunteerBean volunteerBean;
	private String act_charge_auth;
	private ActBean actBean;
	String act_title_id;
	/**
	 * Collects fields from several response parts; all setters run before getDetailActivity() is
	 * read.
	 */
	private Act act=new Act();
	String webpageurl="";
	String title="";
	String description="";
	String thumbimage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.news_to);
		super.onCreate(savedInstanceState);
		initData();
		initNetDate();

	}

	private void initData() {
		act_title_id = this.getIntent().getStringExtra("id");
		// Integer.parseInt throws NumberFormatException if the "id" extra is missing or not
		// numeric.
		actId = Integer.parseInt(act_title_id);
	}

	private void initNetDate() {
		RequestParams rp = new RequestParams();
		rp.add("act_title_id", act_title_id);
		// Sends the cached user id even when nobody is logged in; the value forwarded later falls
		// back to "0" in that case.
		rp.add("volunteer_id",
				CacheHelper.getFromCacheAsString("id"));
		application.sendPost("/api.php/get_activity_detail", rp,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] responseBody) {
						// Any result other than "1" does nothing, so the user stays on this
						// screen.
						if ("1".equals(GsonParser.getJsonValue(
								new String(responseBody), "result"))) {
							actContentBean = GsonParser.getSpecify2Obj(
									new String(responseBody),
									"act_content",
									new ActContentBean());
							actApplyBean = GsonParser
									.getSpecify2Obj(new String(responseBody),
											"act_apply",
											new ActApplyBean());
							volunteerBean = GsonParser
									.getSpecify2Obj(new String(responseBody),
											"act_charger",
											new VolunteerBean());
							actBean = GsonParser
									.getSpecify2Obj(new String(responseBody),
											"act_title", new ActBean());

							VolunteerBean chargerBean = volunteerBean;

							ActContentBean contentBean = actContentBean;
							// The stats setters need act_process_status to be numeric, or parseInt
							// throws.
							if (actBean != null) {

								act.setSignInNum(actBean.getAct_sign_num());
								act.setSignOutNum(actBean
										.getAct_signout_num());
								StaLog.i("sign_num : "+ actBean.getAct_sign_num() +" sign_out :"+ actBean.getAct_signout_num());
								act.setActStats(Integer.parseInt(actBean
										.getAct_process_status()));
								act.setJoined_num(actBean.getAct_joined_num());
							}
							StaLog.i(" ActFragment_click  " + "ActStats----------- "
									+ act.getActStats());

							// Read from the top level of the response; parseInt throws if the key
							// is absent.
							act_charge_auth = GsonParser.getJsonValue(
									new String(responseBody),
									"act_charge_auth");
							act.setAct_charge_auth(Integer
									.parseInt(act_charge_auth));

							if (contentBean != null) {
								act.setContent(contentBean.getAct_content());
							}
							if (chargerBean != null) {
								act.setVolunteer_real_name(chargerBean
										.getVolunteer_real_name());
								act.setLeaderPhone(chargerBean
										.getVolunteer_phone());
								act.setAct_charger_id(chargerBean.getId());

							}
							// No apply record means join and sign status 0.
							if (actApplyBean != null) {

								act.setAct_join_status(Integer
										.parseInt(actApplyBean
												.getAct_join_status()));
								act.setAct_sign_status(Integer
										.parseInt(actApplyBean
												.getAct_sign_status()));

							} else {
								act.setAct_join_status(0);
								act.setAct_sign_status(0);
							}
							if (actBean != null) {
								act.setAct_lng(actBean.getAct_lng());
								act.setAct_lat(actBean.getAct_lat());
								act.setThumbPath(actBean.getAct_thumb());
								act.setActPlace(actBean.getAct_place());
								act.setTimeFrom(actBean.getAct_time_from());
								act.setTimeTo(actBean.getAct_time_to());
								act.setTitle(actBean.getAct_title());
								act.setJoined_num(actBean.getAct_joined_num());
								act.setSignInNum(actBean.getAct_sign_num());
								act.setSignOutNum(actBean.getAct_signout_num());
							}

							// If no detail class is returned, no screen is started.
							if (act.getDetailActivity() != null) {
								Intent intent = new Intent(ActToActivity.this,
										act.getDetailActivity());
								
								
								// The "share" object is turned back into a JSON string so that its
								// four fields can be read by key.
								String shareJsobj = GsonParser.parseObj2Jsobj(GsonParser
										.getJsonObjct(new String(responseBody),
												"share"));
								webpageurl = GsonParser.getJsonValue(
										shareJsobj, "webpageurl");
								title = GsonParser.getJsonValue(
										shareJsobj, "title");
								description = GsonParser.getJsonValue(
										shareJsobj, "description");
								thumbimage = GsonParser.getJsonValue(
										shareJsobj, "thumbimage");
								
								
								if (act != null) {

									// Sent as an int, although it was received as a String extra.
									intent.putExtra("id", actId);
									intent.putExtra("act_lng",
											act.getAct_lng());
									intent.putExtra("act_lat",
											act.getAct_lat());
									intent.putExtra("act_thumb",
											act.getThumbPath());
									intent.putExtra("act_place",
											act.getActPlace());
									intent.putExtra("act_time_from",
											act.getTimeFrom());
									intent.putExtra("act_time_to",
											act.getTimeTo());
									intent.putExtra("act_title",
											act.getTitle());
									intent.putExtra("act_content",
											act.getContent());
									intent.putExtra("act_joined_num",
											act.getJoined_num());
									intent.putExtra(
											"volunteer_real_name",
											act.getVolunteer_real_name());
									intent.putExtra("act_sign_num",
											act.getSignInNum());
									
									intent.putExtra("act_signout_num",
											act.getSignOutNum());
									
									intent.putExtra("leader_phone",
											act.getLeaderPhone());
									intent.putExtra("act_charger_id",
											act.getAct_charger_id());
									intent.putExtra("webpageurl", webpageurl);
									intent.putExtra("title", title);
									intent.putExtra("description", description);
									intent.putExtra("thumbimage", thumbimage);
									
									// Logged-out users are sent as volunteer_id "0".
									if ("1"
											.equals(CacheHelper
													.getFromCacheAsString("is_logined"))) {
										intent.putExtra("volunteer_id",
												CacheHelper
														.getFromCacheAsString("id"));
									} else {
										// 未登录
										intent.putExtra("volunteer_id",
												"0");
									}

									// The status extras are Strings and are added only when an
									// apply record exists; otherwise the receiver finds them
									// missing.
									if (actApplyBean != null) {

										intent.putExtra(
												"act_sign_status",
												actApplyBean
														.getAct_sign_status());
										intent.putExtra(
												"act_join_status",
												actApplyBean
														.getAct_join_status());
										
									}
								}
								Utils.closeRequestDialog();
								startActivity(intent);
							}

						}
					}

					@Override
					public void callFailure() {

					}
				});
	}

	/**
	 * Returning here from the detail screen closes this screen at once, so it never shows as a
	 * blank page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		this.finish();
	}

}
