/*
 * Binds a phone number to the account identified by application.openid and unionid. The user first
 * requests a verification code, then enters it, and the server's reply is turned into a User that
 * is cached and handed to the application. sendVCode posts the phone to wx_bind_phone_check; on
 * result 1 it disables the send button and starts setTimer. The timer's background thread pings
 * mHanler once a second until stopTimer clears timeFlag. bindUser posts the phone, openid, unionid
 * and code to wx_bind_phone, then copies the volunteer profile into loginUser and the cache.
 * judgeLoginResult then opens MainActivity after a short delay on success.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.User;
import com.bratato.bean.VolunteerBean;
import com.loopj.android.http.RequestParams;

public class BindPhoneActivity extends BaseDetailActivity implements View.OnClickListener{
	
	private TextView tv_phone,tv_v_code,tv_reg_user;
	private Button btn_send_v_code, btn_bind_user;
	/**
	 * TIMER is both the message code the timer thread sends and the countdown's start value;
	 * showTime is reset to it when the countdown ends.
	 */
	private static final int TIMER = 60;
	/**
	 * timeFlag and showTime are static, so all instances of this activity share them and they keep
	 * their values after the activity is gone; the timer thread loops while timeFlag is true.
	 */
	private static boolean timeFlag = true;
	private static int showTime = 60;
	
	/**
	 * loginUser is filled in bindUser's success callback and read by the delayed handler in
	 * judgeLoginResult, so it must be complete before that handler runs.
	 */
	private User loginUser = new User();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.wx_bind = null;
		setContentView(R.layout.bind_phone);
		initView();
		initListener();
	}
	public void initView(){
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_v_code = (TextView) findViewById(R.id.tv_v_code);
		btn_send_v_code = (Button) findViewById(R.id.btn_send_v_code);
		btn_bind_user = (Button) findViewById(R.id.btn_bind_user);
		tv_reg_user = (TextView) findViewById(R.id.tv_reg_user);
	}
	
	public void initListener(){
		btn_send_v_code.setOnClickListener(this);
		btn_bind_user.setOnClickListener(this);
		tv_reg_user.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_v_code:
			sendVCode();
			break;
		case R.id.btn_bind_user:
			bindUser();
			break;
		case R.id.tv_reg_user:
			toRegUser();
			break;
		}
		
	}
	private void toRegUser() {
		Intent intent = new Intent(this,LoginRegisterActivity.class);
		startActivity(intent);
	}
	
	/**
	 * method name: sendVCode();
	 * detail description:获取验证码；
	 * 
	 */
	private void sendVCode() {
		// timeFlag is raised before validation, so any thread started by setTimer after a
		// successful check keeps looping.
		timeFlag = true;
		String phone = tv_phone.getText().toString();
		if("".equals(phone)){
			Toast.makeText(application, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the length is checked: any 11-character input passes, digits or not.
		if(phone.length() != 11){
			Toast.makeText(application, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		application.sendPost("/api.php/wx_bind_phone_check", params, new MyAsyncHttpResponseHandler(){
			@Override
			public void callSuccess(byte[] response) {
				String json = new String(response);
				String result = GsonParser.getJsonValue(json, "result");
				// 判断验证信息，如果返回1，倒计时60秒显示；	
				if("1".equals(result)){
					// This text matches the first countdown tick, which also shows 60 because
					// showTime starts at 60.
					btn_send_v_code.setText("等待60S");
					btn_send_v_code.setEnabled(false);
					setTimer();
				}else {
					btn_send_v_code.setText("重新发送");
				}
				// The server's msg is shown for both outcomes, so the reason for a failed check
				// comes from the server.
				String msg = GsonParser.getJsonValue(json, "msg");
				Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void callFailure() {
				LogUtil.i("BindPhoneActivity","BindPhoneActivity --- sendVCode");
			}
			
		});
	}
	
	private  void bindUser(){
		
		String phone = tv_phone.getText().toString();
		String verifyCode = tv_v_code.getText().toString();
		
		if("".equals(phone)){
			Toast.makeText(application, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phone.length() != 11){
			Toast.makeText(application, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if("".equals(verifyCode)){
			Toast.makeText(application, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("openid",application.openid);
		params.add("unionid",application.unionid);
		params.add("verify_code", verifyCode);
		
		application.sendPost("/api.php/wx_bind_phone", params, new MyAsyncHttpResponseHandler(){
			
			@Override
			public void callSuccess(byte[] response) {
				String json = new String(response);
				String result = GsonParser.getJsonValue(json, "result");
				Log.e("Login", "--" + result);
				
				// Result 0 shows the server's msg. Any result other than 0 or 1 skips both
				// branches and reaches judgeLoginResult, which only logs it.
				if ("0".equals(result)) {
					String msg = GsonParser.getJsonValue(json, "msg");
					Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
				} else if ("1".equals(result)) {
					String level = GsonParser.getJsonValue(json, "level");
					String myHelpCount = GsonParser.getJsonValue(json, "from_my_help_count");
					String toMeHelpCount = GsonParser.getJsonValue(json, "to_my_help_count");
					String type = GsonParser.getJsonValue(json, "volunteer_type");
					
					// Charger counts default to 0 when missing or non-numeric, which sends the
					// user to the plain-volunteer branch below.
					int region_chargers = 0;
					try {
		    			region_chargers = Integer.parseInt(GsonParser.getJsonValue(json, "region_chargers"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int organization_chargers = 0;
					try {
						organization_chargers = Integer.parseInt(GsonParser.getJsonValue(json, "org_chargers"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					Log.e("Login_User", "level:" + level);
					
					VolunteerBean volunteerBean = new VolunteerBean();
					String volunteer = GsonParser.getJsonObjct(json, "volunteer").toString();
					volunteerBean = GsonParser.parseJsobj2Obj(volunteer, volunteerBean);
				
					// is_logined is cached as 1 before the fields are copied, and the catch below
					// resets it to 0 if any copy fails.
					CacheHelper.setToCache("is_logined", "1");
					
					// Fields are cached one by one, so a failure part-way leaves the earlier
					// entries written while the login is marked as failed. One example is a
					// non-numeric volunteer_start.
					try {
						loginUser.setRegonId(Integer.parseInt(volunteerBean.getVolunteer_region_id()));
						CacheHelper.setToCache("region_id", volunteerBean.getVolunteer_region_id());
						
						loginUser.setNickName(volunteerBean.getVolunteer_nick_name());
						CacheHelper.setToCache("nick_name", volunteerBean.getVolunteer_nick_name());
						
						loginUser.setUserName(volunteerBean.getVolunteer_real_name());
						CacheHelper.setToCache("user_name", volunteerBean.getVolunteer_real_name());
						
						loginUser.setUserPsw(volunteerBean.getVolunteer_psw());
						CacheHelper.setToCache("user_psw",  volunteerBean.getVolunteer_psw());
						
						loginUser.setThumbPath(volunteerBean.getVolunteer_icon());
						CacheHelper.setToCache("thumb_path", volunteerBean.getVolunteer_icon());
						
						Log.i("LoginAsyncTask","LoginAsyncTask-THUMB_PATH-" + volunteerBean.getVolunteer_icon());
						
						loginUser.setPhone(volunteerBean.getVolunteer_phone());
						CacheHelper.setToCache("phone",  volunteerBean.getVolunteer_phone());
						
						loginUser.setScore(Integer.parseInt(volunteerBean.getVolunteer_start()));
						CacheHelper.setToCache("stars", volunteerBean.getVolunteer_start());
						
						loginUser.setLevel(level);
						CacheHelper.setToCache("level", level);
						
						loginUser.setId(Integer.parseInt(volunteerBean.getId()));
						CacheHelper.setToCache("id", volunteerBean.getId());
						
						loginUser.setUserCanUserScore(Integer.parseInt(volunteerBean.getVolunteer_credits_activity()));
						CacheHelper.setToCache("user_can_use_score", volunteerBean.getVolunteer_credits_activity());
						
						loginUser.setUserSumScore(Integer.parseInt(volunteerBean.getVolunteer_credits()));
						CacheHelper.setToCache("user_sum_score", volunteerBean.getVolunteer_credits());

						loginUser.setUserSumTime_txt(volunteerBean.getVolunteer_servtime());
						CacheHelper.setToCache("user_sum_time", volunteerBean.getVolunteer_servtime());
						
						loginUser.setEmail(volunteerBean.getVolunteer_email());
						CacheHelper.setToCache("email", volunteerBean.getVolunteer_email());
						
						loginUser.setUpdateTime(volunteerBean.getVolunteer_servtime());
						CacheHelper.setToCache("update_time", volunteerBean.getVolunteer_servtime());
						
						loginUser.setToMe4HelpCount(toMeHelpCount);
						CacheHelper.setToCache("tome4_help_count", toMeHelpCount);
						
						loginUser.setMyHelpCount(myHelpCount);
						CacheHelper.setToCache("from_my_help_count", myHelpCount);
						
						loginUser.setVolunteer_type(type);
						
	                    // Both counts positive gives type 3, region only gives 2, organization
	                    // only gives 1, and any other combination gives 0. For example,
	                    // region_chargers 2 and org_chargers 0 select type 2 and cache "2".
	                    if (region_chargers > 0 && organization_chargers > 0) {
	                    	loginUser.setType(3);
	                    	CacheHelper.setToCache("volunteer_type", "3");
	                    	Log.e("Login_User", "等级为区域负责人和组织负责人");
	                    } else if (region_chargers > 0 && organization_chargers == 0) {
	                    	loginUser.setType(2);
	                    	CacheHelper.setToCache("volunteer_type", "2");
	                    	Log.e("Login_User", "等级为区域负责人");
	                    } else if (region_chargers == 0 && organization_chargers > 0) {
	                    	CacheHelper.setToCache("volunteer_type", "1");
	                    	loginUser.setType(1);
	                    	Log.e("Login_User", "等级为组织负责人");
	                    } else {
	                    	loginUser.setType(0);
	                    	CacheHelper.setToCache("volunteer_type", "0");
	                    	Log.e("Login_User", "志愿者");
	                    }
					} catch (Exception e) {
						e.printStackTrace();
						// 用户资料解析失败，不算登录成功
						result = "0";
						CacheHelper.setToCache("is_logined", "0");
						Toast.makeText(application, "验证失败", Toast.LENGTH_SHORT).show();
					}
				}
				judgeLoginResult(result);
			}
			
			@Override
			public void callFailure() {
				LogUtil.i("BindPhoneActivity","BindPhoneActivity --- bindUser");
			}
		});
		
	}
	
	/**
	 * On result 1, waits 800 ms through a Handler. It then publishes loginUser to the application,
	 * marks it logged in, opens MainActivity and finishes this screen. Any other result is only
	 * logged.
	 */
	@SuppressLint("HandlerLeak")
	private void judgeLoginResult(final String str_result) {
		if ("1".equals(str_result)) {
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					application.setUser(loginUser);
					application.setIsLogined(true);
					CacheHelper.setToCache("is_logined", "1");
					Log.e("Login_User", application.getUser_2().toString());
					
					Toast.makeText(application, "验证成功", Toast.LENGTH_SHORT).show();
					Log.e("Login", "++" + str_result);
					Intent intent = new Intent(BindPhoneActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					StaLog.i("验证成功啊");
				}
				
			};
			handler.sendEmptyMessageDelayed(0, 800);
		} else {
			StaLog.i("验证失败"+str_result);
		}
	}

	/**
	 * Starts a new thread that posts a TIMER message and sleeps one second, repeating while
	 * timeFlag is true; each call starts its own thread.
	 */
	private void setTimer(){
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				while(timeFlag){
					try {
						// The button is changed only through mHanler, because Android views may
						// only be touched from the main thread.
						mHanler.sendEmptyMessage(TIMER);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(runnable).start();
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHanler = new Handler(){
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == TIMER){
				if(showTime == 0){
					stopTimer();
					btn_send_v_code.setText("重新发送");
					btn_send_v_code.setEnabled(true);
					showTime = TIMER;
				}else {
					btn_send_v_code.setText("等待"+showTime+"S");
					showTime--;
				}
			}
			
		}
	};
	/**
	 * Clearing timeFlag ends the timer thread's loop once its current sleep finishes.
	 */
	private void stopTimer(){
		timeFlag = false;
	}
}
