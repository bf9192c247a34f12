/*
 * Leader-facing detail screen for an activity. On create it fills the views from the launching
 * Intent, then requests the server detail to refresh the sign-in and sign-out counts, the leader
 * avatar and the Act summary. Tapping a scan button records the chosen action in msgId and starts
 * the QR scanner. onActivityResult takes the first "/"-separated segment of the scan as a
 * volunteer id and posts it to the sign-in or sign-out endpoint, after which the counts are
 * reloaded. Fields such as act_title_id, realSignOutResults and bitmap carry state between these
 * callbacks, and subclasses add their own controls on the same layout.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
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
import com.bratato.dialog.PhoneDialog;
import com.bratato.dialog.TipDialogWithPositive;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.utils.CopyUtils;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ActDetailLeaderBaseActivity extends BaseDetailActivity implements OnClickListener,PopupWinOnClickService{
	

	protected ImageView iv_leader_img;
	protected TextView tv_leader_name,tv_org_leader_phone,tv_act_content_detail,tv_title,tv_time_from,tv_time_to,
	tv_place,tv_join_num,tv_scanin_num_gray,tv_scanout_num_gray,tv_act_control,tv_act_control_1,tv_act_losecontrol,tv_scanin_num,tv_scanout_num;
	
	protected LinearLayout ll_scanner_in,ll_scanner_out,ll_control,ll_control_1,ll_los_control;
	protected RelativeLayout rl_num_part;
	private RelativeLayout rl_place;
	protected LinearLayout ll_act_control,ll_act_los_control,ll_act_control_nosign;

	private ActApplyBean actApplyBean;
	private ActBean actBean;
	private ActContentBean actContentBean;
	private VolunteerBean volunteerBean;
	/**每次初始化获取认证报名活动签入签出人数的时候用*/
	private Act act=new Act();
	private String act_charge_auth;
	/**签入结果信息*/
	private String scannInResultOfId;
	/**真实的签入结果id*/
	private String[] realSignInResults;
	/**签出结果信息*/
	private String scannOutResultOfId;
	/**真实的签出结果id*/
	private String[] realSignOutResults;
	/**
	 * act_title_id is always a decimal string built from the int "id" extra, so a missing extra
	 * gives "0" rather than null.
	 */
	protected String act_title_id,volunteer_id,act_charger_id;
	private String act_title,act_time_to,act_time_from,act_place,act_desc,act_thumb,act_lng,act_lat,act_leader_phone;
	private Context _this=this;
	/**
	 * Counts parsed from Intent extras in initData; server refreshes write straight to the text
	 * views and leave these ints unchanged.
	 */
	protected int scannInNum=0,scannOutNum=0;
	SelectSharePopupWin selectSharePopupWin;
	Bitmap bitmap;
	/**
	 * Share data read from the Intent; bitmap is filled asynchronously by returnBitMap and may
	 * still be null when a share callback runs.
	 */
	String webpageurl="";
	String title="";
	String description="";
	String thumbimage="";
	/**void onActivityResult(int requestCode, int resultCode, Intent intent)中判断使用**/
	public int msgId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DisplayUtil.initSystemBar(this); 
		setContentView(R.layout.act_detail_leader_basic);
		StaLog.i("ActDetailLeaderBaseActivity  "+this.getClass().getSimpleName());
		// Order matters: initListener attaches to views found by initView, and initData writes
		// into them.
		initView();
		initListener();
		initData();

	}
	protected void initView() {
		rl_place=(RelativeLayout) findViewById(R.id.rl_place);
		ll_act_control=(LinearLayout) findViewById(R.id.ll_act_control);
		ll_act_los_control=(LinearLayout) findViewById(R.id.ll_act_los_control);
		ll_act_control_nosign=(LinearLayout) findViewById(R.id.ll_act_control_1);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_time_from=(TextView) findViewById(R.id.tv_time_from);
		tv_time_to=(TextView) findViewById(R.id.tv_time_to);
		tv_place=(TextView) findViewById(R.id.tv_place);
		tv_join_num=(TextView) findViewById(R.id.tv_join_num);
		tv_scanin_num=(TextView) findViewById(R.id.tv_scanin_num);
		tv_scanout_num=(TextView) findViewById(R.id.tv_scanout_num);
		tv_scanin_num_gray=(TextView) findViewById(R.id.tv_scanin_num_gray);
		tv_scanout_num_gray=(TextView) findViewById(R.id.tv_scanout_num_gray);
		tv_act_control=(TextView) findViewById(R.id.tv_act_control);
		tv_act_control_1=(TextView) findViewById(R.id.tv_act_control_1);
		tv_act_losecontrol=(TextView) findViewById(R.id.tv_act_losecontrol);
		ll_control=(LinearLayout) findViewById(R.id.ll_control);
		ll_control_1=(LinearLayout) findViewById(R.id.ll_control_1);
		ll_los_control=(LinearLayout) findViewById(R.id.ll_los_control);
		iv_leader_img=(ImageView) findViewById(R.id.iv_leader_img);
		tv_leader_name=(TextView) findViewById(R.id.tv_leader_name);
		tv_org_leader_phone=(TextView) findViewById(R.id.tv_org_leader_phone);
		tv_act_content_detail=(TextView) findViewById(R.id.tv_act_content_detail);
		ll_scanner_in=(LinearLayout) findViewById(R.id.ll_scanner_in);
		ll_scanner_out=(LinearLayout) findViewById(R.id.ll_scanner_out);
		rl_num_part=(RelativeLayout) findViewById(R.id.rl_num_part);
		ll_share= (LinearLayout) findViewById(R.id.ll_share);
		// The share entry is forced visible here; its click opens the popup through share().
		ll_share.setVisibility(View.VISIBLE);
		ll_share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				share();
			} 
		});
	}
	public void share(){
		// This activity is both the context and the click callback, so the popup's buttons land in
		// shareFriend, shareCircle, shareCopy and dismiss below.
		selectSharePopupWin = new SelectSharePopupWin(this,this);
		// Anchored to the root layout at the bottom centre and lifted 82 pixels.
		selectSharePopupWin.showAtLocation((View) findViewById(R.id.act_detail_leader_basic),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 82);	
	}

	protected	void initListener() {
		// All five views route to the switch in onClick; subclasses extend this method to add
		// their own views.
		ll_scanner_in.setOnClickListener(this);
		ll_scanner_out.setOnClickListener(this);
		rl_num_part.setOnClickListener(this);
		rl_place.setOnClickListener(this);
		tv_org_leader_phone.setOnClickListener(this);
	}

	private void initData() {
		Intent intent=getIntent();
		act_charger_id=intent.getStringExtra("act_charger_id");
		// For example, an extra of 12 becomes "12", and getIntExtra gives 0 when the extra is
		// absent.
		act_title_id=""+intent.getIntExtra("id", 0);
		volunteer_id=intent.getStringExtra("volunteer_id");
		act_title=intent.getStringExtra("act_title");
		act_time_to=intent.getStringExtra("act_time_to");
		act_time_from=intent.getStringExtra("act_time_from");
		act_place=intent.getStringExtra("act_place");
		act_desc=intent.getStringExtra("act_content");
		act_lng=intent.getStringExtra("act_lng");
		act_lat=intent.getStringExtra("act_lat");
		act_leader_phone=intent.getStringExtra("leader_phone");
		act_desc=intent.getStringExtra("act_content");
		StaLog.i("act_charger_id "+act_charger_id+" act_title_id "+act_title_id);
		StaLog.i("act_thumb  "+act_thumb);
		tv_time_to.setText(act_time_to);
		tv_time_from.setText(act_time_from);
		tv_place.setText(act_place);
		tv_title.setText(act_title);
		tv_join_num.setText(intent.getStringExtra("act_joined_num"));
		tv_leader_name.setText(intent.getStringExtra("volunteer_real_name"));
		tv_org_leader_phone.setText(act_leader_phone);
		tv_act_content_detail.setText(act_desc);
		// If either count extra is missing or non-numeric, parseInt throws and none of the four
		// count views is set, so the layout defaults stay until the server refresh arrives.
		// scannOutNum is parsed first, so it can change while scannInNum stays 0.
		try {
			scannOutNum=Integer.parseInt(intent.getStringExtra("act_signout_num"));
			scannInNum=Integer.parseInt(intent.getStringExtra("act_sign_num"));
			tv_scanin_num.setText(scannInNum+"");
			tv_scanout_num.setText(scannOutNum+"");
			tv_scanin_num_gray.setText(scannInNum+"");
			tv_scanout_num_gray.setText(scannOutNum+"");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		webpageurl = intent.getStringExtra("webpageurl");
		title = intent.getStringExtra("title");
		description = intent.getStringExtra("description");
		thumbimage = intent.getStringExtra("thumbimage");
		// The download runs on its own thread and writes the decoded image into bitmap itself, so
		// this assignment stores only the value the field holds when returnBitMap returns.
		bitmap = returnBitMap(thumbimage);
		// Passes the charger id from the Intent; refreshes after scans pass the cached login id
		// instead.
		updataSignNum(act_title_id, act_charger_id);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scanner_in:
			// msgId is the only record of which button started the scan; onActivityResult reads it
			// to choose the endpoint.
			msgId=R.string.sign_in_success_txt;
			// Both scans use request code 1, so only msgId tells them apart.
			startActivityForResult(new Intent(this, CaptureActivity.class), 1);
			break;
		case R.id.ll_scanner_out:
			msgId=R.string.sign_out_success_txt;
			startActivityForResult(new Intent(this, CaptureActivity.class), 1);
			break;
		case R.id.rl_num_part:
			Intent intent=new Intent(this,ContactListActivity.class);
			intent.putExtra("act_title_id", act_title_id);
			startActivity(intent);
			break;
		case R.id.rl_place:
			intent=new Intent(this,ActDetaillMaplActivity.class);
			intent.putExtra("act_title_id", act_title_id);
			intent.putExtra("act_charger_id", act_charger_id);
			intent.putExtra("act_title", act_title);
			intent.putExtra("act_time_to", act_time_to);
			intent.putExtra("act_time_from", act_time_from);
			intent.putExtra("act_place", act_place);
			intent.putExtra("act_thumb", act_thumb);
			intent.putExtra("act_desc", act_desc);
			intent.putExtra("act_lng", act_lng);
			intent.putExtra("act_lat", act_lat);
			startActivity(intent);
			break;
		case R.id.tv_org_leader_phone:
			LogUtil.i("ActDetailLeaderBaseActivity", "ActDetailLeaderBaseActivity---"+tv_org_leader_phone.getText().toString());
			// Uses the text currently shown, which is the leader_phone extra set in initData.
			PhoneDialog phoneDialog= new PhoneDialog(this, tv_org_leader_phone.getText().toString());
			phoneDialog.show();
			break;
		default:
			break;
		}
	}


	//	act_title_id 活动ID
	//	id 扫描得到的志愿者id
	private void postScanResult(String url,String id) {
		// Sends the scanned volunteer id with the current activity id. The response branch is
		// chosen by comparing url with the two endpoint strings, so callers must pass those exact
		// strings.
		RequestParams params=new RequestParams();
		params.add("act_title_id", act_title_id);
		params.add("volunteer_id", id);
		GlobalApplication.sendPost(url, params,new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] responseBody) {
				StaLog.i("扫描返回结果为："+new String(responseBody));
				String msg=GsonParser.getJsonValue(new String(responseBody), "msg");
				String result=GsonParser.getJsonValue(new String(responseBody), "result");
				// A result of "1" means the server accepted the scan; any other value falls
				// through to the message toast only.
				if ("1".equals(result)&&"/commit.php/commit_signin_act".equals(url)) {
					// 签入成功的提示只在服务器确认后显示
					new TipDialogWithPositive(ActDetailLeaderBaseActivity.this)
					.setMsgByRes(R.string.sign_in_success_txt)
					.show();
					// The refresh uses the logged-in user's cached id as act_charger_id; the +""
					// turns a missing cache value into the text "null".
					updataSignNum(act_title_id, CacheHelper.getFromCacheAsString("id")+"");
					GlobalApplication.isPersonInfoChanged=true;
				}else if ("1".equals(result)&&"/commit.php/commit_signout_act".equals(url)) {
					updataSignNum(act_title_id, CacheHelper.getFromCacheAsString("id")+"");
					Intent intent=new Intent(ActDetailLeaderBaseActivity.this,ActScoreActivity.class);
					// realSignOutResults is set in onActivityResult just before this request, so
					// index 0 is the volunteer id that was signed out, and it is handed on to
					// ActScoreActivity.
					intent.putExtra("volunteer_id", realSignOutResults[0]);
					intent.putExtra("act_title_id", act_title_id);
					startActivity(intent);
					GlobalApplication.isPersonInfoChanged=true;
				}
				// The server message is shown whatever the result, including on failure.
				Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void callFailure() {
				Toast.makeText(application, "连接网络失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	public void updataSignNum(String act_title_id,String act_charger_id) {
		RequestParams params=new RequestParams();
		params.add("act_title_id", act_title_id);
		params.add("act_charger_id", act_charger_id);
		StaLog.i("ActDetailLeaderBaseActivity   "+"act_title_id "+act_title_id+" act_charger_id "+act_charger_id);
		// Only the cached value "1" counts as logged in; otherwise volunteer_id is sent as "0".
		if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
			params.add("volunteer_id", "0");
		}else {
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id")+"");
		}
		GlobalApplication.sendPost("/api.php/get_activity_detail", params,new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {
				StaLog.i("ActDetailLeaderBaseActivity=== "+" "+new String(responseBody));
				// Every parse below is inside one try, so a failure at any step, for example
				// parseInt on a missing act_charge_auth or status, skips all later UI updates and
				// shows the load-failure toast.
				try {
					actContentBean = GsonParser.getSpecify2Obj(new String(responseBody), "act_content", new ActContentBean());
					actApplyBean = GsonParser.getSpecify2Obj(new String(responseBody), "act_apply", new ActApplyBean());
					volunteerBean = GsonParser.getSpecify2Obj(new String(responseBody), "act_charger", new VolunteerBean());
					actBean=GsonParser.getSpecify2Obj(new String(responseBody), "act_title", new ActBean());
					if (actBean!=null) {
						act_thumb=actBean.getAct_pic();
						act.setSignInNum(actBean.getAct_sign_num());
						act.setSignOutNum(actBean.getAct_signout_num());
						// The process status must be numeric text, or parseInt throws into the
						// catch below.
						act.setActStats(Integer.parseInt(actBean.getAct_process_status()));
						act.setJoined_num(actBean.getAct_joined_num());
					}
					act_charge_auth = GsonParser.getJsonValue(new String(responseBody), "act_charge_auth");
					act.setAct_charge_auth(Integer.parseInt(act_charge_auth));
					if (actContentBean!=null) {
						act.setContent(actContentBean.getAct_content());
					}
					if (volunteerBean!=null) {
						act.setVolunteer_real_name(volunteerBean.getVolunteer_real_name());
						act.setLeaderPhone(volunteerBean.getVolunteer_phone());
					}
					if (actApplyBean!=null) {
						act.setAct_join_status(Integer.parseInt(actApplyBean.getAct_join_status()));
						act.setAct_sign_status(Integer.parseInt(actApplyBean.getAct_sign_status()));
					}else {//为了逻辑处理，当此项没有值得情况下默认设定其值
						act.setAct_join_status(0);
						act.setAct_sign_status(0);
					}
					// The counts are set as text straight from the server strings, not from the
					// int fields.
					if (act.getSignInNum()!=null) {
						tv_scanin_num.setText(act.getSignInNum());
						tv_scanin_num_gray.setText(act.getSignInNum());
					}
					if (act.getSignOutNum()!=null) {
						tv_scanout_num.setText(act.getSignOutNum());
						tv_scanout_num_gray.setText(act.getSignOutNum());
					}
					// Loads the charger's icon at 60 by 60 with login_user as the placeholder; a
					// missing act_charger object makes this call throw, which the catch turns into
					// the load-failure toast.
					Utils.loadImage(iv_leader_img, R.drawable.login_user, volunteerBean.getVolunteer_icon(), 60, 60,ActDetailLeaderBaseActivity.this);
				} catch (Exception e) {
					Toast.makeText(ActDetailLeaderBaseActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void callFailure() {
				Toast.makeText(ActDetailLeaderBaseActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 处理二维码或者条形码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, such as a cancelled scan, is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (msgId==R.string.sign_in_success_txt) {//签入
				try {
					scannInResultOfId= data.getStringExtra("result");
					// The scan text is split on "/" and only the first segment is sent; for
					// example "57/xyz" posts volunteer id "57".
					realSignInResults=scannInResultOfId.split("/");
					StaLog.i("扫描签入结果======"+realSignInResults[0]);
					postScanResult("/commit.php/commit_signin_act", realSignInResults[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {//签出
				// Any msgId other than the sign-in string takes this sign-out branch.
				scannOutResultOfId= data.getStringExtra("result");
				realSignOutResults=scannOutResultOfId.split("/");
				StaLog.i("扫描签出结果======"+realSignOutResults[0]);
				postScanResult("/commit.php/commit_signout_act", realSignOutResults[0]);
			}
		}
	}
		
	@Override
	public void shareFriend()
	{
		// The two share callbacks differ only in the last argument passed to WXShareUtils.share.
		WXShareUtils.share(this, webpageurl, title, description, bitmap,0);
	}
	@Override
	public void shareCircle()
	{
		WXShareUtils.share(this, webpageurl, title, description, bitmap,1);
	}
	@Override
	public void shareCopy()
	{
		CopyUtils.copy(ActDetailLeaderBaseActivity.this,webpageurl);
		// Closes the popup through the global reference GlobalApplication.win, not through
		// selectSharePopupWin.
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void dismiss()
	{
		GlobalApplication.win.dismiss();
	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The popup reference is global and is null until one has been set, hence the check before
		// dismissing on return to this screen.
		if(GlobalApplication.win != null)
		{
			GlobalApplication.win.dismiss();
		}
	}
	/**
	 * Downloads the image at url on a new thread and decodes it into the bitmap field. The method
	 * clears the field and returns at once, so the image normally reaches callers only through the
	 * field.
	 */
	public Bitmap returnBitMap(final String url) {
		bitmap = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL leaves myFileUrl null, and the thread ends without touching
				// bitmap.
				if (myFileUrl == null) {
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true); //设置这个连接用于读取数据 
					conn.connect(); //连接
					InputStream is = conn.getInputStream(); //得到返回的输入流
					// decodeStream returns null for data it cannot decode, which leaves bitmap
					// null.
					bitmap = BitmapFactory.decodeStream(is); //从输入流中解析出Bitmap
					is.close(); //关闭输入流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return bitmap;
	}

}
