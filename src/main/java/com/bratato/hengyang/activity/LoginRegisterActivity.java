/*
 * Collects a registration form, checks it locally and posts it through the application's sendPost
 * helper; a separate button asks the server to send a phone validation code. On a success response
 * the returned volunteer record is parsed into a VolunteerBean and copied field by field into both
 * loginUser and CacheHelper. A role type is also derived from the region and organisation charger
 * counts. judgeLoginResult then waits 800 ms, installs the user on the application and opens
 * MainActivity. Region and sex are picked before submit through SelectInfoActivity and SexDialog,
 * and form text is kept in static fields that the back paths partly reset.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.User;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.SexDialog;
import com.loopj.android.http.RequestParams;

/**
 * 用户注册
 * */
public class LoginRegisterActivity extends BaseDetailActivity
		implements
			View.OnClickListener {
	EditText et_regs_phone_num, et_regs_idcode, et_regs_mima,
			et_regs_psw_comfir;
	EditText et_nick_name, et_email, et_real_name;
	EditText et_qq, et_tel, et_wx, et_address;
	TextView tv_regs_login, regs_send_idcode,tv_real_name;
	Button btn_regs;
	/**
	 * Created only when still null in initView, so every later instance of this activity reuses
	 * the first Intent object.
	 */
	public static Intent intent;
	public static RequestParams params0;
	/**
	 * Static, so these values outlive the activity instance; back and onBackPressed reset seven of
	 * them but leave qq, tel, wx and address as they were.
	 */
	static String str_phone_num, str_id_code, str_psw, str_nick_name,
			str_emial, str_real_name, str_psw_comfir, str_qq, str_tel, str_wx, str_address;
	private User loginUser = new User();
	/**
	 * Static and set only by onActivityResult, so it stays null until a region is picked and
	 * carries over to later instances.
	 */
	private static String region_id;

	private TextView tv_region;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.login_register);
		
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate and writes to tv_title, which is inherited from
		// BaseDetailActivity rather than declared here.
		init();
		initView();
		initListener();
	}

	/**
	 * The tv_sex listener is attached in initView instead, together with its dialog.
	 */
	private void initListener() {
		regs_send_idcode.setOnClickListener(this);
		btn_regs.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		
	}

	private void initView() {
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_wx = (EditText) findViewById(R.id.et_wx);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_region = (TextView) findViewById(R.id.tv_region);
		et_regs_phone_num = (EditText) findViewById(R.id.et_regs_phone_num);
		et_regs_phone_num.setInputType(InputType.TYPE_CLASS_PHONE);
		et_regs_idcode = (EditText) findViewById(R.id.et_regs_idcode);
		et_regs_idcode.setInputType(InputType.TYPE_CLASS_PHONE);
		regs_send_idcode = (TextView) findViewById(R.id.regs_send_idcode);// 发送验证码
		et_regs_mima = (EditText) findViewById(R.id.et_regs_psw);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_real_name = ((EditText) findViewById(R.id.et_real_name));
		btn_regs = (Button) findViewById(R.id.btn_regs);
		et_regs_psw_comfir = (EditText) findViewById(R.id.et_regs_psw_comfir);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);
		// The callback maps "男" to "0" and any other string to "1"; if the dialog is never used,
		// the field's default "0" is what gets posted.
		sexDialog = new SexDialog(this, new SexDialog.SelectCompleteListener() {
			@Override
			public void selectCompelte(String sex) {
				tv_sex.setText("性别: "+sex);
				if ("男".equals(sex)) {
					LoginRegisterActivity.this.sex = "0";
				} else {
					LoginRegisterActivity.this.sex = "1";
				}
				sexDialog.dismiss();
			}
		});
		if (intent == null)
			intent = new Intent(this, LoginRegisterCompleteActivity.class);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		tv_title.setText(R.string.regiter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sex :
				sexDialog.show();
				break;
			case R.id.tv_region :
				// Request code 0 with InfoType 4; onActivityResult treats result code 4 as a
				// region pick.
				Intent intent = new Intent(this, SelectInfoActivity.class);
				intent.putExtra("InfoType", 4);
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_regs :
				// Every field is re-read on each tap, so the static copies always reflect the
				// latest submit attempt.
				str_phone_num = et_regs_phone_num.getText().toString();
				str_id_code = et_regs_idcode.getText().toString();
				str_psw = et_regs_mima.getText().toString();
				str_nick_name = et_nick_name.getText().toString();
				str_real_name = et_real_name.getText().toString();
				str_emial = et_email.getText().toString();
				str_psw_comfir = et_regs_psw_comfir.getText().toString();
				str_qq = et_qq.getText().toString();
				str_wx = et_wx.getText().toString();
				str_address = et_address.getText().toString();
				str_tel = et_tel.getText().toString();

				// Checks run in order and the first failure toasts and returns: phone, password,
				// nickname and email must be non-empty, then the password needs at least 6
				// characters, e.g. "abc12" passes the empty check but fails here with length 5.
				// The validation code, real name and the contact fields are not checked locally.
				if (TextUtils.isEmpty(str_phone_num)) {
					Utils.showToast(this, "手机号码不能为空");
					return;
				}
				if (TextUtils.isEmpty(str_psw)) {
					Utils.showToast(this, "密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(str_nick_name)) {
					Utils.showToast(this, "昵称不能为空");
					return;
				}
				if (TextUtils.isEmpty(str_emial)) {
					Utils.showToast(this, "邮箱不能为空");
					return;
				}
				if (str_psw.length() < 6) {
					Utils.showToast(this, "密码不能小于6位数");
					return;
				}
				// A mismatch with the confirmation field falls through to the else branch, so no
				// request is sent.
				if (str_psw.equals(str_psw_comfir)) {
					RequestParams params = new RequestParams();
					params.add("phone_number", str_phone_num);// 手机号码
					params.add("phone_validate_code", str_id_code);// 验证码
					params.add("volunteer_psw", str_psw);// 密码
					params.add("volunteer_nick_name", str_nick_name);// 昵称
					params.add("volunteer_email", str_emial);// 邮箱
					params.add("volunteer_real_name", str_real_name);// 真实姓名
					params.add("volunteer_region_id", region_id);//区域ID 
					params.add("volunteer_sex", sex);//性别
					params.add("volunteer_tele", str_tel);//电话
					params.add("volunteer_qq", str_qq);
					params.add("volunteer_wx", str_wx);
					params.add("volunteer_detail_addr", str_address);
					// openid and unionid come from the application and carry the third-party login
					// ids along with the form.
					params.add("openid", application.openid);//第三方登录id
					params.add("unionid", application.unionid);
					LogUtil.i("LoginRegisterActivity",
							"-region_id-"+region_id+"-sex-"+sex);
					application.sendPost("/commit.php/commit_user_register",
							params, new MyAsyncHttpResponseHandler() {
								@Override
								public void callSuccess(byte[] response) {
									// The dialog opened here is closed at the end of this same
									// callback, after the message toast.
									Utils.showRequestDialog(
											LoginRegisterActivity.this, "正在提交");
									String jsonString = new String(response);
									String result = GsonParser.getJsonValue(
											jsonString, "result");
									String msg = GsonParser.getJsonValue(
											jsonString, "msg");
									// Only result "1" triggers profile parsing and login; msg is
									// toasted for any result.
									if ("1".equals(result)) {
										String level = GsonParser
												.getJsonValue(jsonString,
														"level");
										String myHelpCount = GsonParser
												.getJsonValue(jsonString,
														"from_my_help_count");
										String toMy4HelpCount = GsonParser
												.getJsonValue(jsonString,
														"to_my_help_count");
										String myGroup = GsonParser
												.getJsonValue(jsonString,
														"volunteer_type");
										
										// Both charger counts default to 0 when the value is
										// missing or non-numeric, because Integer.parseInt throws
										// NumberFormatException for null as well as bad text.
										int region_chargers = 0;
										try {
											region_chargers = Integer.parseInt(GsonParser
											.getJsonValue(jsonString,
													"region_chargers"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
										int org_chargers = 0;
										try {
											org_chargers = Integer
												.parseInt(GsonParser
														.getJsonValue(
																jsonString,
																"org_chargers"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}

										Log.e("Login_User", "level:" + level);

										String detail_jasn = null;
										Object user_object = GsonParser
												.getJsonObjct(jsonString,
														"volunteer");
										// The volunteer object is turned back into a string so
										// parseJsobj2Obj can fill a fresh VolunteerBean from it.
										detail_jasn = user_object.toString();
										VolunteerBean parseJsobj2Obj = GsonParser
												.parseJsobj2Obj(detail_jasn,
														new VolunteerBean());
										// Marked logged in before the profile is copied; the catch
										// below sets it back to "0" if copying fails.
										CacheHelper.setToCache("is_logined",
												"1");
										// Any exception in this block, such as a non-numeric id or
										// credit value, stops the remaining copies, but cache
										// entries written before the failure stay in place.
										try {
											loginUser.setRegonId(Integer.parseInt(parseJsobj2Obj
													.getVolunteer_region_id()));
											CacheHelper
													.setToCache(
															"region_id",
															parseJsobj2Obj
																	.getVolunteer_region_id());
											loginUser
													.setNickName(parseJsobj2Obj
															.getVolunteer_nick_name());
											CacheHelper
													.setToCache(
															"nick_name",
															parseJsobj2Obj
																	.getVolunteer_nick_name());

											loginUser
													.setUserName(parseJsobj2Obj
															.getVolunteer_real_name());
											CacheHelper
													.setToCache(
															"user_name",
															parseJsobj2Obj
																	.getVolunteer_real_name());

											loginUser
													.setUserPsw(parseJsobj2Obj
															.getVolunteer_psw());
											CacheHelper
													.setToCache(
															"user_psw",
															parseJsobj2Obj
																	.getVolunteer_psw());

											loginUser
													.setThumbPath(parseJsobj2Obj
															.getVolunteer_icon());
											CacheHelper
													.setToCache(
															"thumb_path",
															parseJsobj2Obj
																	.getVolunteer_icon());
											Log.i("LoginAsyncTask",
													"LoginAsyncTask-THUMB_PATH-"
															+ parseJsobj2Obj
																	.getVolunteer_icon());
											loginUser
													.setPhone(parseJsobj2Obj
															.getVolunteer_phone());
											CacheHelper
													.setToCache(
															"phone",
															parseJsobj2Obj
																	.getVolunteer_phone());
											// The value from getVolunteer_start is parsed as an
											// int for the score and cached as text under "stars".
											loginUser
													.setScore(Integer.parseInt(parseJsobj2Obj
															.getVolunteer_start()));
											CacheHelper
													.setToCache(
															"stars",
															parseJsobj2Obj
																	.getVolunteer_start());
											loginUser.setLevel(level);
											CacheHelper
													.setToCache("level", level);
											loginUser
													.setId(Integer.parseInt(parseJsobj2Obj
															.getId()));
											CacheHelper.setToCache("id",
													parseJsobj2Obj.getId());
											loginUser
													.setUserCanUserScore(Integer.parseInt(parseJsobj2Obj
															.getVolunteer_credits_activity()));
											CacheHelper
													.setToCache(
															"user_can_use_score",
															parseJsobj2Obj
																	.getVolunteer_credits_activity());
											loginUser
													.setUserSumScore(Integer.parseInt(parseJsobj2Obj
															.getVolunteer_credits()));
											CacheHelper
													.setToCache(
															"user_sum_score",
															parseJsobj2Obj
																	.getVolunteer_credits());
											// The service time value is used both here and as the
											// update time further down.
											loginUser
													.setUserSumTime_txt(parseJsobj2Obj
															.getVolunteer_servtime());
											CacheHelper
													.setToCache(
															"user_sum_time",
															parseJsobj2Obj
																	.getVolunteer_servtime());
											loginUser
													.setEmail(parseJsobj2Obj
															.getVolunteer_email());
											CacheHelper
													.setToCache(
															"email",
															parseJsobj2Obj
																	.getVolunteer_email());
											loginUser
													.setUpdateTime(parseJsobj2Obj
															.getVolunteer_servtime());
											CacheHelper
													.setToCache(
															"update_time",
															parseJsobj2Obj
																	.getVolunteer_servtime());
											loginUser
													.setToMe4HelpCount(toMy4HelpCount);
											CacheHelper.setToCache(
													"tome4_help_count",
													toMy4HelpCount);
											loginUser
													.setMyHelpCount(myHelpCount);
											CacheHelper.setToCache(
													"from_my_help_count",
													myHelpCount);
											loginUser
													.setVolunteer_type(myGroup);
											// Type is chosen from the two counts: both positive
											// gives 3, region only gives 2, organisation only
											// gives 1, anything else gives 0. For example region 2
											// and org 0 yields 2, while a negative region count
											// matches neither the >0 nor the ==0 test and ends at
											// 0.
											if (region_chargers > 0
													&& org_chargers > 0) {
												loginUser
														.setType(3);
												CacheHelper.setToCache(
														"volunteer_type", "3");
												Log.e("Login_User",
														"等级为区域负责人和组织负责人");
											} else if (region_chargers > 0
													&& org_chargers == 0) {
												loginUser.setType(2);
												CacheHelper.setToCache(
														"volunteer_type", "2");
												Log.e("Login_User",
														"等级为区域负责人");
											} else if (region_chargers == 0
													&& org_chargers > 0) {
												CacheHelper.setToCache(
														"volunteer_type", "1");
												loginUser.setType(1);
												Log.e("Login_User",
														"等级为组织负责人");
											} else {
												loginUser.setType(0);
												CacheHelper.setToCache(
														"volunteer_type", "0");
												Log.e("Login_User", "志愿者");
											}

										} catch (Exception e1) {
											e1.printStackTrace();
											// 用户资料解析失败，不算登录成功
											result = "0";
											// The catch turns the outcome into a failure, so
											// judgeLoginResult receives "0" and the user is not
											// installed.
											CacheHelper.setToCache("is_logined", "0");
										}
										// Reached only inside the result "1" branch, with result
										// possibly downgraded to "0" by the catch above.
										judgeLoginResult(result);
								}
								Utils.showToast(LoginRegisterActivity.this,
										msg);
								Utils.closeRequestDialog();
							}

							@Override
							public void callFailure() {
								Utils.closeRequestDialog();
							}
						});
				} else {
					Utils.showToast(this, "两次输入密码不一致");
					return;
				}
				break;
			// The phone number is sent without an empty check, and a failed request is ignored
			// with no message.
			case R.id.regs_send_idcode :
				str_phone_num = et_regs_phone_num.getText().toString();// 填写手机号码
				RequestParams params = new RequestParams();
				params.add("phone_number", str_phone_num);
				application.sendPost("/commit.php/commit_phone_validate",
						params, new MyAsyncHttpResponseHandler() {

							@Override
							public void callSuccess(byte[] response) {
								String jsonString = new String(response);
								String msg = GsonParser.getJsonValue(
										jsonString, "msg");
								Utils.showToast(LoginRegisterActivity.this, msg);

							}

							@Override
							public void callFailure() {

							}
						});
				break;

			default :
				break;
		}
	}

	/**
	 * On "1" it posts a delayed message to a Handler bound to the calling thread's Looper; after
	 * 800 ms the handler installs loginUser, sets the login flag and switches to MainActivity. Any
	 * other value is only logged.
	 */
	@SuppressLint("HandlerLeak")
	private void judgeLoginResult(final String str_result) {

		if ("1".equals(str_result)) {// 验证成功
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// loginUser has already been filled by the success callback before this runs,
					// so the application receives the parsed profile.
					application.setUser(loginUser);
					application.setIsLogined(true);
					CacheHelper.setToCache("is_logined", "1");
					Log.e("Login_User", application.getUser_2().toString());

					Toast.makeText(application, "验证成功",
							Toast.LENGTH_SHORT).show();
					Log.e("Login", "++" + str_result);
					Intent intent = new Intent(LoginRegisterActivity.this,
							MainActivity.class);
					startActivity(intent);
					// finish removes this screen, so going back from MainActivity does not return
					// to the form.
					finish();

					StaLog.i("验证成功");
				}

				;

			}.sendEmptyMessageDelayed(0, 800);
		} else {
			StaLog.i("验证失败" + str_result);
		}

	}

	/**
	 * Clears seven of the static form strings and opens LoginActivity; this activity is not
	 * finished here.
	 */
	@Override
	public void back(View button) {
		Intent intent = new Intent(this, LoginActivity.class);
		str_phone_num = "";
		str_id_code = "";
		str_psw = "";
		str_psw_comfir = "";
		str_nick_name = "";
		str_real_name = "";
		str_emial = "";
		startActivity(intent);
	}

	/**
	 * super.onBackPressed is not called, so the default finish does not happen and the same steps
	 * as back run instead.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginActivity.class);
		str_phone_num = "";
		str_id_code = "";
		str_psw = "";
		str_psw_comfir = "";
		str_nick_name = "";
		str_real_name = "";
		str_emial = "";
		startActivity(intent);
	}
	/**
	 * "0" matches the value the sex dialog assigns for "男".
	 */
	private String sex = "0";
	private SexDialog sexDialog;
	private TextView tv_sex;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data can be null when the picker returns without an Intent; the catch then leaves id and
		// SelectInfo null.
		String id = null;
		String SelectInfo = null;
		try {
			 id = data.getStringExtra("id");
			 SelectInfo = data.getStringExtra("SelectInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The switch is on resultCode, not requestCode, so only a picker that returns code 4
		// updates the region.
		switch (resultCode) {
			case 4 :
				//区域
				tv_region.setText("区域: "+SelectInfo);
				region_id = id;
				break;
			default :
				break;
		}
	}

}
