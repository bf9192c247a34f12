/*
 * Handles the reply to a WeChat authorization request, trades its code with the server for account
 * data and, when the server reports a full profile, signs the user in and opens MainActivity.
 * onCreate and onNewIntent pass the incoming intent to the shared GlobalApplication.api, which
 * calls back onReq or onResp. On success, onResp stores the code in static fields and calls login.
 * The HTTP callback in login either records WeChat identity fields or caches the volunteer profile
 * into loginUser. judgeLoginResult then switches to MainActivity after an 800 ms delay, but only
 * when the result is "1".
 */
package com.bratato.hengyang.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.User;
import com.bratato.bean.VolunteerBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.MainActivity;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    /**
     * Authorization code from the latest successful SendAuth reply; login sends it as the "code"
     * request parameter.
     */
    public static String code;
    /**
     * Set in onResp when a code arrives and cleared at the start of login, so each received code
     * triggers one login request.
     */
    public static boolean loginFlag;
    /**
     * Last response that arrived with ERR_OK, kept in a static field.
     */
    public static BaseResp resp;

    /**
     * Filled from the server's volunteer data inside login's callback; it is handed to the
     * application only in judgeLoginResult when the result is "1".
     */
    private User loginUser = new User();
    public GlobalApplication application;

    public static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GlobalApplication) getApplication();
        boolean isSend =false;
        // A false return means the intent was not handled, so no callback will follow and the
        // activity closes at once.
        isSend = GlobalApplication.api.handleIntent(getIntent(), this);
        if(!isSend){
            Log.d(TAG, "onCreate: "+isSend);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one when this
        // activity is reused.
        setIntent(intent);
        GlobalApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: ");

        // Incoming requests are not acted on; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "baseResp errCode:"+baseResp.errCode);
        // Closes the window held in GlobalApplication.win, if any, before any outcome is handled.
        if(GlobalApplication.win!=null)GlobalApplication.win.dismiss();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                Log.d(TAG, "onResp: 请求被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                Log.d(TAG, "onResp: 成功");
                if(baseResp!=null){
                    resp = baseResp;
                    // Only SendAuth.Resp carries the authorization code, so the successful reply
                    // is read as one.
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    code = authResp.code;
                    loginFlag = true;
                }
                if(loginFlag){
                    login();//验证微信账户信息
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Log.d(TAG, "onResp: 用户取消");
                finish();
                break;
            default:
                Log.d(TAG, "onResp: 返回");
                finish();
                break;
        }
    }


    //验证微信账户信息
    public void login(){
        // Cleared before the request is sent, so onResp must deliver a new code before login runs
        // again.
        loginFlag = false;
        RequestParams rp = new RequestParams();
        rp.add("code",code);
        // Country and language are sent empty.
        rp.add("country", "");
        rp.add("lang", "");
        // The reply arrives later through callSuccess or callFailure, and both end by finishing
        // the activity.
        GlobalApplication.sendPost("/api.php/wx_login",rp , new MyAsyncHttpResponseHandler(){
            @Override
            public void callSuccess(byte[] responseBody) {
                String result_str = new String( responseBody);
                // Result "0" carries WeChat identity fields and a message, and result "1" carries
                // a full volunteer profile. Any other value skips both branches and reaches
                // judgeLoginResult, which only logs it.
                String result = GsonParser.getJsonValue(result_str, "result");
                //判断登录结果
                if ("0".equals(result)) {
                    String wx_bind = GsonParser.getJsonValue(result_str, "wx_bind");
                    String openid = GsonParser.getJsonValue(result_str, "openid");
                    String unionid = GsonParser.getJsonValue(result_str, "unionid");
                    // A null or empty openid leaves the previously stored openid, unionid, wx_bind
                    // and access_token unchanged.
                    if(openid!=null&&!"".equals(openid)){
                        GlobalApplication.openid = openid;
                        GlobalApplication.unionid=unionid;
                        GlobalApplication.wx_bind=wx_bind;
                        GlobalApplication.access_token=GsonParser.getJsonValue(result_str, "access_token");
                    }
                    String msg = GsonParser.getJsonValue(result_str, "msg");
                    Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
                } else if ("1".equals(result)) {
                    String level = GsonParser.getJsonValue(result_str, "level");
                    String from_my_help_count = GsonParser.getJsonValue(result_str, "from_my_help_count");
                    String to_my_help_count = GsonParser.getJsonValue(result_str, "to_my_help_count");
                    String volunteer_type = GsonParser.getJsonValue(result_str, "volunteer_type");
                    // Stays 0 when the field is missing or not numeric, because Integer.parseInt
                    // throws NumberFormatException for null as well as for bad text.
                    int region_chargers = 0;
                    try {
                        region_chargers = Integer.parseInt(GsonParser.getJsonValue(result_str, "region_chargers"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int org_chargers = 0;
                    try {
                        org_chargers = Integer.parseInt(GsonParser.getJsonValue(result_str, "org_chargers"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    android.util.Log.e("Login_User", "level:" + level);
                    String volun = GsonParser.getJsonObjct(result_str, "volunteer").toString();
                    VolunteerBean volunteerBean = GsonParser.parseJsobj2Obj(volun,new VolunteerBean());
                    // The logged-in flag is written before the profile is parsed, and the catch
                    // below resets it to "0" if any step fails.
                    CacheHelper.setToCache("is_logined", "1");
                    try {
                        // Region id, stars, id and both credit values go through Integer.parseInt.
                        // A missing or non-numeric value throws and jumps to the catch, and cache
                        // entries written before that step stay as written.
                        loginUser.setRegonId(Integer.parseInt(volunteerBean.getVolunteer_region_id()));
                        CacheHelper.setToCache("region_id", volunteerBean.getVolunteer_region_id());
                        loginUser.setNickName(volunteerBean.getVolunteer_nick_name());
                        CacheHelper.setToCache("nick_name", volunteerBean.getVolunteer_nick_name());
                        loginUser.setUserName(volunteerBean.getVolunteer_real_name());
                        CacheHelper.setToCache("user_name", volunteerBean.getVolunteer_real_name());
                        loginUser.setUserPsw(volunteerBean.getVolunteer_psw());
                        CacheHelper.setToCache("user_psw", volunteerBean.getVolunteer_psw());
                        loginUser.setThumbPath(volunteerBean.getVolunteer_icon());
                        CacheHelper.setToCache("thumb_path", volunteerBean.getVolunteer_icon());
                        android.util.Log.i("LoginAsyncTask", "LoginAsyncTask-THUMB_PATH-"
                                +volunteerBean.getVolunteer_icon());
                        loginUser.setPhone(volunteerBean.getVolunteer_phone());
                        CacheHelper.setToCache("phone", volunteerBean.getVolunteer_phone());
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
                        // update_time is filled from the same servtime field as user_sum_time.
                        loginUser.setUpdateTime(volunteerBean.getVolunteer_servtime());
                        CacheHelper.setToCache("update_time", volunteerBean.getVolunteer_servtime());
                        loginUser.setToMe4HelpCount(to_my_help_count);
                        CacheHelper.setToCache("tome4_help_count", to_my_help_count);
                        loginUser.setMyHelpCount(from_my_help_count);
                        CacheHelper.setToCache("from_my_help_count", from_my_help_count);
                        loginUser.setVolunteer_type(volunteer_type);
                        // Role type from the two counts. For example, region_chargers 2 with
                        // org_chargers 0 gives 2, both above 0 gives 3, and only org_chargers
                        // above 0 gives 1. Any other mix, including negative values such as region
                        // 3 with org -1, falls to 0.
                        if (region_chargers > 0 && org_chargers > 0) {
                            loginUser.setType(3);
                            CacheHelper.setToCache("volunteer_type", "3");
                            android.util.Log.e("Login_User", "等级为区域负责人和组织负责人");
                        } else if (region_chargers > 0 && org_chargers == 0) {
                            loginUser.setType(2);
                            CacheHelper.setToCache("volunteer_type", "2");
                            android.util.Log.e("Login_User", "等级为区域负责人");
                        } else if (region_chargers == 0 && org_chargers > 0) {
                            CacheHelper.setToCache("volunteer_type", "1");
                            loginUser.setType(1);
                            android.util.Log.e("Login_User", "等级为组织负责人");
                        } else {
                            loginUser.setType(0);
                            CacheHelper.setToCache("volunteer_type", "0");
                            android.util.Log.e("Login_User", "志愿者");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 用户资料解析失败，不算登录成功
                        result = "0";
                        CacheHelper.setToCache("is_logined", "0");
                        Toast.makeText(application, "验证失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // finish is called right after judgeLoginResult queues its delayed message, so
                // that message is handled after the activity has already been asked to close.
                judgeLoginResult(result);
                finish();
            }
            @Override
            public void callFailure() {
                // On failure nothing is cached or changed; the activity just closes.
                LogUtil.i("WXEntryActivity", "WXEntryActivity --- callFailure");
                finish();
            }

        });
    }
    @SuppressLint("HandlerLeak")
    private void judgeLoginResult(final String result) {
        // Only "1" leads to sign-in; every other value is only logged.
        if ("1".equals(result)) {
            // The no-argument Handler binds to the looper of the thread that runs this callback.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The user object, logged-in flag and cached flag are all set here, inside the
                    // delayed message, not when the reply arrives.
                    application.setUser(loginUser);
                    application.setIsLogined(true);
                    CacheHelper.setToCache("is_logined", "1");
                    android.util.Log.e("Login_User", GlobalApplication.getUser_2().toString());
                    Toast.makeText(application, "验证成功", Toast.LENGTH_SHORT).show();
                    android.util.Log.e("Login", "++" + result);
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    WXEntryActivity.this.startActivity(intent);
                    WXEntryActivity.this.finish();
                    StaLog.i("验证成功啊");
                }
            };
            // The sign-in steps run 800 ms later, and handleMessage ignores the message's what
            // value of 0.
            handler.sendEmptyMessageDelayed(0, 800);
        } else {
            StaLog.i("验证失败" + result);
        }
    }

}
