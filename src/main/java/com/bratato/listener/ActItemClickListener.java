/*
 * Opens an activity's detail screen when its view is clicked. onClick shows a loading dialog and
 * posts the activity id, the charger id, and the logged-in volunteer id or "0". On success, the
 * response's act_title, act_content, act_charger and act_apply sections are copied into the Act
 * object, which is then read back into Intent extras along with the share fields. A parsing
 * exception closes the dialog and shows a toast; a transport failure does the same with a
 * different message.
 */
package com.bratato.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.VolunteerBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.loopj.android.http.RequestParams;

/**
 * Each instance is bound to one Act and overwrites its fields on every successful click, so other
 * holders of that Act see the refreshed values.
 */
public class ActItemClickListener implements View.OnClickListener {
	
	private int actId;
	private Context context;
	private Act act;
	private String charge_id;
	private ActBean actBean;
	private VolunteerBean volunteerBean;
	private ActContentBean actContentBean;
	private ActApplyBean actApplyBean;
	private String act_charge_auth;
	/**
	 * The four share fields are filled from the response's share object just before the Intent is
	 * built, and they remain on the listener afterwards.
	 */
	String webpageurl = "";
	String title = "";
	String description = "";
	String thumbimage = "";

	public ActItemClickListener(Context context, Act act) {
		super();
		this.context = context;
		this.actId = act.getId();
		this.act = act;
		this.charge_id = act.getAct_charger_id();
	}

	@Override
	public void onClick(View v) {
		Utils.showRequestDialog(context, "加载数据中");
		RequestParams requestParams = new RequestParams();
		requestParams.add("act_title_id", "" + actId);
		requestParams.add("act_charger_id", charge_id);
		LogUtil.i("ActItemClickListener", "-act_title_id-" + actId
				+ "-act_charger_id-" + charge_id + "-volunteer_id-"
				+ CacheHelper.getFromCacheAsString("id"));
		// Login state is cached as the string "1"; any other value, including null, sends
		// volunteer id "0".
		if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
			requestParams.add("volunteer_id",
					"" + CacheHelper.getFromCacheAsString("id"));
		} else {
			requestParams.add("volunteer_id", "0");
		}
		GlobalApplication.sendPost(
				"/api.php/get_activity_detail", requestParams,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] responseBody) {
						// Everything below, including each Integer.parseInt and startActivity,
						// runs inside this try, so a missing or non-numeric number field ends in
						// the "加载失败" toast.
						try {
							// The body is rebuilt as a String for each section lookup; the null
							// checks below cover sections the parser returns as null.
							actContentBean = GsonParser.getSpecify2Obj(
									new String(responseBody), "act_content",
									new ActContentBean());
							actApplyBean = GsonParser.getSpecify2Obj(
									new String(responseBody), "act_apply",
									new ActApplyBean());
							volunteerBean = GsonParser.getSpecify2Obj(
									new String(responseBody), "act_charger",
									new VolunteerBean());
							actBean = GsonParser.getSpecify2Obj(new String(
									responseBody), "act_title", new ActBean());

							if (actBean != null) {
								act.setSignInNum(actBean.getAct_sign_num());
								act.setSignOutNum(actBean
										.getAct_signout_num());
								StaLog.i("sign_num : "
										+ actBean.getAct_sign_num()
										+ " sign_out :"
										+ actBean.getAct_signout_num());
								act.setActStats(Integer.parseInt(actBean
										.getAct_process_status()));
								act.setJoined_num(actBean.getAct_joined_num());
							}
							StaLog.i(" ActFragment_click  ActStats----------- "
									+ act.getActStats());
							act_charge_auth = GsonParser.getJsonValue(
									new String(responseBody), "act_charge_auth");
							// Parsed with no null guard, so a response lacking act_charge_auth
							// goes straight to the catch block.
							act.setAct_charge_auth(Integer
									.parseInt(act_charge_auth));
							if (actContentBean != null) {
								act.setContent(actContentBean.getAct_content());
							}
							if (volunteerBean != null) {
								act.setVolunteer_real_name(volunteerBean
										.getVolunteer_real_name());
								act.setLeaderPhone(volunteerBean
										.getVolunteer_phone());
							}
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

							// The Act decides which screen opens; when it names none, no Intent is
							// started.
							if (act.getDetailActivity() != null) {
								Intent intent = new Intent(context, act
										.getDetailActivity());
								// The share section is fetched as an object and serialized back to
								// JSON so getJsonValue can read its fields.
								String shareJsobj = GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(
										new String(responseBody), "share"));
								webpageurl = GsonParser.getJsonValue(shareJsobj,
										"webpageurl");
								title = GsonParser.getJsonValue(shareJsobj, "title");
								description = GsonParser.getJsonValue(shareJsobj,
										"description");
								thumbimage = GsonParser.getJsonValue(shareJsobj,
										"thumbimage");
								if (act != null) {
									// Most extras come from the Act just updated above, so they
									// carry the server's values rather than the list's.
									intent.putExtra("id", actId);
									intent.putExtra("act_lng", act.getAct_lng());
									intent.putExtra("act_lat", act.getAct_lat());
									intent.putExtra("act_thumb",
											act.getThumbPath());
									intent.putExtra("act_place",
											act.getActPlace());
									intent.putExtra("act_time_from",
											act.getTimeFrom());
									intent.putExtra("act_time_to",
											act.getTimeTo());
									intent.putExtra("act_title", act.getTitle());
									intent.putExtra("act_content",
											act.getContent());
									intent.putExtra("act_joined_num",
											act.getJoined_num());
									intent.putExtra("volunteer_real_name",
											act.getVolunteer_real_name());
									intent.putExtra("act_sign_num",
											act.getSignInNum());
									intent.putExtra("act_signout_num",
											act.getSignOutNum());
									intent.putExtra("leader_phone",
											act.getLeaderPhone());
									intent.putExtra("act_charger_id", charge_id);

									intent.putExtra("webpageurl", webpageurl);
									intent.putExtra("title", title);
									intent.putExtra("description", description);
									intent.putExtra("thumbimage", thumbimage);
									if ("1".equals(CacheHelper
											.getFromCacheAsString("is_logined"))) {
										intent.putExtra("volunteer_id",
												CacheHelper.getFromCacheAsString("id"));
									} else {
										intent.putExtra("volunteer_id", "0");
									}
									// These extras are the raw status strings, not the ints stored
									// on the Act, and they are left out when there is no apply
									// record.
									if(actApplyBean != null){
										intent.putExtra("act_sign_status", actApplyBean.getAct_sign_status());
										intent.putExtra("act_join_status", actApplyBean.getAct_join_status());
									}
								}
								Utils.closeRequestDialog();
								context.startActivity(intent);
							}
						} catch (Exception e) {
							Utils.closeRequestDialog();
							Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void callFailure() {
						// Transport failures leave the Act unchanged and show a message distinct
						// from the parse-failure toast.
						Utils.closeRequestDialog();
						Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
