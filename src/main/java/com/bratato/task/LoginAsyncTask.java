/*
 * Logs a volunteer in and, on success, stores their profile before opening MainActivity.
 * onPreExecute shows a loading dialog. The POST to /api.php/login_check is sent from
 * onPostExecute. Its callback parses the result and the volunteer profile into a User and into
 * CacheHelper entries. It then calls judgeLoginResult, which waits 800 ms before dismissing the
 * dialog. On success it also sets the user on GlobalApplication and replaces the calling Activity
 * with MainActivity. The static str_result carries the server's result code between the callback
 * and judgeLoginResult.
 */
package com.bratato.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.User;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.MainActivity;
import com.bratato.hengyang.activity.R;
import com.loopj.android.http.RequestParams;

public class LoginAsyncTask extends AsyncTask<Object, Object, Object> {

    private Activity context;
    private Dialog mDialog = null;
    private String userName;
    private String user_psw;
    /**
     * Static, so it is shared by every LoginAsyncTask instance and keeps its value between
     * attempts until judgeLoginResult resets it to "0" after a success.
     */
    private static String str_result;
    private GlobalApplication application;
    private User loginUser = new User();

    public LoginAsyncTask(Activity context, String userName, String user_psw) {
        super();
        this.context = context;
        this.userName = userName;
        this.user_psw = user_psw;
        // The Activity's application context is cast to GlobalApplication and used for toasts and
        // to hold the logged-in user.
        this.application = (GlobalApplication) context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
        // request.
        showRequestDialog();
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        Log.e("Login", "doInBackground" + str_result);
        // No request has been sent yet at this point, so this only reflects the str_result left by
        // an earlier attempt. onPostExecute does not read the returned value.
        if ("1".equals(str_result)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        // The login request is started here, on the UI thread, after doInBackground finishes.
        connetLogin();
        Log.e("Login", "onPostExecute" + str_result);

    }

    private void showRequestDialog() {
        // Any earlier dialog is dismissed first so at most one loading dialog is held in mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = LoadingDialog.creatRequestDialog(context, context.getString(R.string.login_ing_txt));
        mDialog.show();
    }

    /**
     * 判断登录是否成功
     */
    @SuppressLint("HandlerLeak")
    private void judgeLoginResult() {
        // 登录成功
        if ("1".equals(str_result)) {
            // The 800 ms delay keeps the dialog up briefly before the user is stored and
            // MainActivity replaces this Activity via finish().
            new Handler() {
                public void handleMessage(Message msg) {
                    if (mDialog != null) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDialog = null;
                    }
                    // The user is attached to the application object only inside the delayed
                    // message, so GlobalApplication has no user until the 800 ms pass.
                    application = (GlobalApplication) context.getApplicationContext();
                    application.setUser(loginUser);
                    application.setIsLogined(true);
                    CacheHelper.setToCache("is_logined", "1");

                    Log.e("Login_User", GlobalApplication.getUser_2().toString());
                    Toast.makeText(application, "验证成功", Toast.LENGTH_SHORT).show();
                    Log.e("Login", "++" + str_result);
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    context.finish();
                    StaLog.i("验证成功啊");
                }

                ;
            }.sendEmptyMessageDelayed(0, 800);
            // Runs right after scheduling, before the delayed message fires, so the next attempt
            // does not start out seeing "1".
            str_result = "0";
        } else {

            StaLog.i("验证失败啊" + str_result);
            // On failure only the dialog is dismissed, after the same 800 ms, and the user stays
            // on the login screen.
            new Handler() {
                public void handleMessage(Message msg) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    StaLog.i("验证失败啊");
                }

            }.sendEmptyMessageDelayed(0, 800);
        }

    }

    /**
     * 连接登录接口
     */
    private void connetLogin() {
        RequestParams params = new RequestParams();
        // The entered user name is sent as the nick name field, and the password is sent as typed.
        params.add("volunteer_nick_name", userName);
        params.add("volunteer_psw", user_psw);

        GlobalApplication.sendPost("/api.php/login_check", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] arg2) {
                // The "result" value decides every later branch: only "1" counts as a successful
                // login.
                str_result = GsonParser.getJsonValue(new String(arg2), "result");
                Log.e("Login", "--" + str_result);
                String level;
                String from_my_help_count;
                String to_my_help_count;
                String volunteer_type;
                // Both counts stay 0 if their fields are missing or not numbers, because the
                // NumberFormatException is caught and logged.
                int region_chargers = 0;
                int org_chargers = 0;
                if ("1".equals(str_result)) {
                    level = GsonParser.getJsonValue(new String(arg2), "level");
                    from_my_help_count = GsonParser.getJsonValue(new String(arg2), "from_my_help_count");
                    to_my_help_count = GsonParser.getJsonValue(new String(arg2), "to_my_help_count");
                    volunteer_type= GsonParser.getJsonValue(new String(arg2), "volunteer_type");
                    try {
                        region_chargers = Integer.parseInt(GsonParser.getJsonValue(new String(arg2), "region_chargers"));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        org_chargers = Integer.parseInt(GsonParser.getJsonValue(new String(arg2), "org_chargers"));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    Log.e("Login_User", "level:" + level);
                    // The "volunteer" object holds the profile fields copied into loginUser and
                    // the cache below.
                    VolunteerBean volunteerBean = GsonParser.parseJsobj2Obj(GsonParser.getJsonObjct(new String(arg2), "volunteer").toString(), new VolunteerBean());
                    // is_logined is set to "1" before the profile is parsed, and the catch below
                    // sets it back to "0" if parsing fails.
                    CacheHelper.setToCache("is_logined", "1");

                    try {
                        // Any parseInt here, or a null volunteerBean, throws into the catch below,
                        // and the login is then treated as failed.
                        loginUser.setRegonId(Integer.parseInt(volunteerBean.getVolunteer_region_id()));
                        CacheHelper.setToCache("region_id", volunteerBean.getVolunteer_region_id());
                        // 昵称设置
                        loginUser.setNickName(volunteerBean.getVolunteer_nick_name());
                        CacheHelper.setToCache("nick_name", volunteerBean.getVolunteer_nick_name());
                        // true name 设置
                        loginUser.setUserName(volunteerBean.getVolunteer_real_name());
                        CacheHelper.setToCache("user_name", volunteerBean.getVolunteer_real_name());
                        // 用户密码
                        loginUser.setUserPsw(volunteerBean.getVolunteer_psw());
                        // The password copied into the User and cache is the one returned by the
                        // server, not the one typed.
                        CacheHelper.setToCache("user_psw", volunteerBean.getVolunteer_psw());
                        // 头像地址设置

                        loginUser.setThumbPath(volunteerBean.getVolunteer_icon());
                        CacheHelper.setToCache("thumb_path", volunteerBean.getVolunteer_icon());

                        Log.i("LoginAsyncTask", "LoginAsyncTask-THUMB_PATH-" + volunteerBean.getVolunteer_icon());
                        // 电话号码设置
                        loginUser.setPhone(volunteerBean.getVolunteer_phone());
                        CacheHelper.setToCache("phone", volunteerBean.getVolunteer_phone());

                        // 星级设置
                        loginUser.setScore(Integer.parseInt(volunteerBean.getVolunteer_start()));
                        CacheHelper.setToCache("stars", volunteerBean.getVolunteer_start());
                        // 等级设置
                        loginUser.setLevel(level);
                        CacheHelper.setToCache("level", level);
                        // 用户id设置
                        loginUser.setId(Integer.parseInt(volunteerBean.getId()));
                        CacheHelper.setToCache("id", volunteerBean.getId());
                        // 可用积分
                        loginUser.setUserCanUserScore(Integer.parseInt(volunteerBean.getVolunteer_credits_activity()));
                        CacheHelper.setToCache("user_can_use_score", volunteerBean.getVolunteer_credits_activity());

                        // 总积分
                        loginUser.setUserSumScore(Integer.parseInt(volunteerBean.getVolunteer_credits()));
                        CacheHelper.setToCache("user_sum_score", volunteerBean.getVolunteer_credits());

                        // 服务时长txt
                        loginUser.setUserSumTime_txt(volunteerBean.getVolunteer_servtime());
                        CacheHelper.setToCache("user_sum_time", volunteerBean.getVolunteer_servtime());

                        // Email
                        loginUser.setEmail(volunteerBean.getVolunteer_email());
                        CacheHelper.setToCache("email", volunteerBean.getVolunteer_email());
                        // 更新时间
                        loginUser.setUpdateTime(volunteerBean.getVolunteer_servtime());
                        // update_time and user_sum_time both take the volunteer_servtime value.
                        CacheHelper.setToCache("update_time", volunteerBean.getVolunteer_servtime());

                        // 求助计数
                        loginUser.setToMe4HelpCount(to_my_help_count);
                        CacheHelper.setToCache("tome4_help_count", to_my_help_count);
                        loginUser.setMyHelpCount(from_my_help_count);
                        CacheHelper.setToCache("from_my_help_count", from_my_help_count);

                        loginUser.setVolunteer_type(volunteer_type);
                        //判断用户类型
                        if (region_chargers > 0 && org_chargers > 0) {
                            loginUser.setType(3);
                            CacheHelper.setToCache("volunteer_type", 3 + "");
                            Log.e("Login_User", "等级为区域负责人和组织负责人");
                        } else if (region_chargers > 0 && org_chargers == 0) {
                            loginUser.setType(2);
                            CacheHelper.setToCache("volunteer_type", 2 + "");
                            Log.e("Login_User", "等级为区域负责人");
                        } else if (region_chargers == 0 && org_chargers > 0) {
                            CacheHelper.setToCache("volunteer_type", 1 + "");
                            loginUser.setType(1);
                            Log.e("Login_User", "等级为组织负责人");
                        } else {
                            loginUser.setType(0);
                            CacheHelper.setToCache("volunteer_type", 0 + "");
                            Log.e("Login_User", "志愿者");
                        }

                    } catch (Exception e) {
                        // Clearing str_result here makes judgeLoginResult take the failure path
                        // even though the server answered "1".
                        e.printStackTrace();
                        // 用户资料解析失败，不算登录成功
                        str_result = "0";
                        CacheHelper.setToCache("is_logined", "0");
                        Toast.makeText(application, "验证失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A result other than "1" leaves loginUser and the cache untouched.
                    Toast.makeText(application, "验证失败", Toast.LENGTH_SHORT).show();
                }

                // Called on every success callback, so the dialog is dismissed whether or not the
                // login worked.
                judgeLoginResult();
            }

            @Override
            public void callFailure() {
                StaLog.i("联网登陆失败");
                Toast.makeText(application, "连接网络失败", Toast.LENGTH_SHORT).show();
                // A network failure reuses whatever str_result was last stored, and
                // judgeLoginResult dismisses the dialog.
                judgeLoginResult();
            }
        });

    }
}
