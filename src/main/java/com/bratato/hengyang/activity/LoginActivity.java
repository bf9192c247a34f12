/*
 * Presents the account login form and a WeChat login button, with links to registration and to a
 * browser page for a forgotten password. Account login checks that both fields are filled and
 * hands them to LoginAsyncTask; WeChat login sends an authorization request through the shared
 * GlobalApplication.api. The login button's screen position, recorded at first window focus, is
 * combined with the root layout's height changes to scroll the form so the button stays above the
 * soft keyboard. On resume, a wx_bind value other than "1" sends the user to phone binding.
 */
package com.bratato.hengyang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.LogUtil;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.task.LoginAsyncTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseDetailActivity implements
		View.OnClickListener, View.OnLayoutChangeListener{
	private ScrollView sv;
	private EditText et_login_userName, et_login_user_pwd;
	private Button btn_login;
	private LinearLayout ll_login_wx;
	private TextView textView_register, textView_forget;

	/**
	 * btn_locations holds the button's screen x and y, taken only once.
	 */
	private boolean isFirstWinFocus = true;
	private int[] btn_locations;
	
	private int screenHeight = 0;//屏幕高度
	/**
	 * A root height change larger than a third of the screen counts as the keyboard opening or
	 * closing.
	 */
	private int keyHeight = 0;//软件盘弹起后所占高度阀值

	private RelativeLayout ll_root;
	private Handler handler ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When opened from the main screen, registration is started on top right away, leaving
		// this login screen beneath it.
		if (this.getIntent().getBooleanExtra("isFromMain", false)) {
			this.startActivity(new Intent(this,
					LoginRegisterActivity.class));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void initView() {
		handler = new Handler();
		btn_locations = new int[2];
		btn_login = (Button) findViewById(R.id.btn_login);
		ll_login_wx = (LinearLayout) findViewById(R.id.ll_login_wx);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight/3;

		ll_root = (RelativeLayout) findViewById(R.id.ll_root);
		sv = (ScrollView) findViewById(R.id.sv);
		et_login_userName = (EditText) findViewById(R.id.et_login_userName);
		et_login_user_pwd = (EditText) findViewById(R.id.et_login_user_pwd);
		tv_title.setText(R.string.login_header_txt);

		textView_register = (TextView) findViewById(R.id.textView_register);
		textView_forget = (TextView) findViewById(R.id.textView_forget);

	}

	public void initListener() {
		// Layout changes of the root signal that the keyboard was shown or hidden, because the
		// window resizes.
		ll_root.addOnLayoutChangeListener(this);
		btn_login.setOnClickListener(this);
		ll_login_wx.setOnClickListener(this);
		textView_register.setOnClickListener(this);
		textView_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			submit();
			break;
		case R.id.ll_login_wx:
			wxSubmit();
			break;
		case R.id.textView_forget:
			// The forgotten-password link opens BrowserActivity, not the forget-password
			// activities.
			this.startActivity(new Intent(this, BrowserActivity.class));
			break;
		case R.id.textView_register:
			this.startActivity(new Intent(this, LoginRegisterActivity.class));
			break;
		}

	}

	/**
	 * 微信登陆
	 */
	private void wxSubmit() {
		// The WeChat API object is created and registered once, lazily, and kept in
		// GlobalApplication for reuse.
		if (GlobalApplication.api==null) {
			GlobalApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			GlobalApplication.api.registerApp("YOUR_WX_APP_ID");
		}
		if (!GlobalApplication.api.isWXAppInstalled()) {
			Toast.makeText(application, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req  = new SendAuth.Req();
		// snsapi_userinfo asks for access to the user's profile; WeChat returns state unchanged in
		// its response.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_hyapp_state";
		GlobalApplication.api.sendReq(req);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Screen positions are valid only after layout, which the first focus follows; taking them
		// once keeps the position from before any scrolling.
		if (isFirstWinFocus) {
			isFirstWinFocus = false;
            btn_login.getLocationOnScreen(btn_locations);
		}
	}

	/**
	 * 表单验证
	 * 
	 */
	private void submit() {
		String userName = et_login_userName.getText().toString();
		String pwd = et_login_user_pwd.getText().toString();
		AlertDialogRewrite alert = new AlertDialogRewrite(this);
		alert.removeNegative();

		// If either field is empty, a message dialog with no negative button is shown and nothing
		// is sent.
		if (userName.length() == 0 || pwd.length() == 0) {

			alert.setMsgByRes(R.string.null_txt);
			alert.show();
			return;
		} else {
			LoginAsyncTask task = new LoginAsyncTask(this, userName, pwd);
			task.execute(Integer.valueOf(1000));
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		
		// h is the keyboard height minus the gap below the login button, which is how far to
		// scroll so the button sits just above the keyboard. Example: a 1920 screen (keyHeight
		// 640) with the button top at 1500 and height 100 leaves a gap of 320; an 800 pixel shrink
		// gives h = 480, and since 800 > 640 the form scrolls to 480.
		int h = oldBottom-bottom - (screenHeight-(btn_locations[1] + btn_login.getHeight()));
		LogUtil.i("LoginActivity", "h-" + h);
		LogUtil.i("LoginActivity", "oldBottom-bottom-" + (oldBottom-bottom));
		LogUtil.i("LoginActivity", "keyHeight---" + keyHeight);
		
		// Zero bottoms mean a layout with no earlier size to compare, so it is ignored.
		if (oldBottom != 0 && bottom != 0 && (oldBottom-bottom) > keyHeight) {
			// 弹出了软键盘
			
			LogUtil.i("LoginActivity", "showwwwww");
			sv.smoothScrollTo(0, h);
		} else if (oldBottom != 0 && bottom != 0 && (bottom-oldBottom) > keyHeight) {
			// 关闭了软键盘
			LogUtil.i("LoginActivity", "closeeeee");
			// When the root grows back by more than the threshold, the form returns to the top.
			sv.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * 如果没有绑定手机号，则跳转到手机绑定
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A null wx_bind is skipped; any value other than "1" opens phone binding each time this
		// screen resumes.
		if (GlobalApplication.wx_bind!=null && !"1".equals(GlobalApplication.wx_bind)) {
			startActivity(new Intent(this, BindPhoneActivity.class));
		}
	}
}
