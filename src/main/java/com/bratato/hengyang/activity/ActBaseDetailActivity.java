/*
 * Shows the details of one activity taken from intent extras, then refreshes the counts and status
 * from the server, and lets the user share, open a map, view contacts or call the leader. onCreate
 * runs initView, initData and initListener in that order, because initData writes into the views
 * looked up first. initData fills the views, stores the ids and sharing fields, starts the
 * thumbnail download and posts the detail request. The request callback fills the shared act
 * object and the status fields, then sets the action button. The map and contact-list handlers
 * read act when clicked, so they see whatever the callback has stored by then.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.PhoneDialog;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.utils.CopyUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements PopupWinOnClickService so the share popup calls back into shareFriend, shareCircle,
 * shareCopy and dismiss on this screen.
 */
public class ActBaseDetailActivity extends BaseDetailActivity implements PopupWinOnClickService {
	protected Button act_btn;
	protected RelativeLayout rl_num_part;
	protected TextView tv_time_to,tv_time_from,tv_place,tv_join_num,tv_title,
	tv_act_content,tv_leader_phone,tv_leader_name;

	protected ImageView iv_leader_img;
	private Context _this = this;
	/**
	 * Filled by the detail request callback; the map and contact-list click handlers read it, so
	 * before the response arrives they pass its initial values.
	 */
	public  Act act = new Act();
	public int actJoinStatus;//验证报名状态
	public int actSignStatus;//验证签到状态
	/* 根据以上状态来改动一下方面
	 * 1，活动按钮的显示
	 * 2，有没权限进入联系人列表
	 *
	 */
	public String act_title_id,act_content,act_charge_auth,act_join_status,act_charger_id;
	public ActContentBean actContentBean;
	public VolunteerBean volunteerBean;
	public ActBean actBean;
	public ActApplyBean actApplyBean;

	/**
	 * Sharing fields, read from intent extras in initData and passed unchanged to the share calls;
	 * a missing extra leaves them null.
	 */
	String webpageurl="";
	String title="";
	String description="";
	String thumbimage="";

	private RelativeLayout rl_act_place;
	private String act_lng,act_lat,act_thumb;

	SelectSharePopupWin selectSharePopupWin;
	/**
	 * Thumbnail for WeChat sharing, written by the background thread started in returnBitMap.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, since Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.act_detail);
		initView();
		initData();
		initListener();
	}

	public void initView() {
		act_btn=(Button) findViewById(R.id.act_btn);
		rl_num_part=(RelativeLayout) findViewById(R.id.rl_num_part);
		tv_time_to=(TextView) findViewById(R.id.tv_time_to);
		tv_time_from=(TextView) findViewById(R.id.tv_time_from);
		tv_place=(TextView) findViewById(R.id.tv_place);
		tv_join_num=(TextView) findViewById(R.id.tv_join_num);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_act_content=(TextView) findViewById(R.id.tv_act_content);
		tv_leader_phone=(TextView) findViewById(R.id.tv_leader_phone);
		tv_leader_name=(TextView) findViewById(R.id.tv_leader_name);
		iv_leader_img=(ImageView) findViewById(R.id.iv_leader_img);
		rl_act_place=(RelativeLayout) findViewById(R.id.rl_act_place);


		// ll_share is inherited; it is made visible so the share button appears and opens the
		// popup.
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);

		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	private void initListener() {
		// Forwards the ids and coordinates stored by initData, display texts taken straight from
		// this screen's own intent, and the status values from act as they stand at click time.
		rl_act_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						Intent intent= new Intent(ActBaseDetailActivity.this,ActDetaillMaplActivity.class);
						intent.putExtra("act_title_id", act_title_id);
						intent.putExtra("act_charger_id", act_charger_id);
						intent.putExtra("act_lng", act_lng);
						intent.putExtra("act_lat", act_lat);
						intent.putExtra("act_title", getIntent().getStringExtra("act_title"));
						intent.putExtra("act_desc", getIntent().getStringExtra("act_content"));
						intent.putExtra("act_time_from", getIntent().getStringExtra("act_time_from"));
						intent.putExtra("act_time_to", getIntent().getStringExtra("act_time_to"));
						intent.putExtra("act_thumb", getIntent().getStringExtra("act_thumb"));

						// actStats is an int, concatenated with "" so the map screen receives a
						// string, e.g. 2 becomes "2".
						intent.putExtra("actStats", act.getActStats()+"");
						intent.putExtra("act_charge_auth", act.getAct_charge_auth());
						intent.putExtra("act_join_status", act.getAct_join_status());
						intent.putExtra("act_sign_status", act.getAct_sign_status());
						startActivity(intent);
			}
		});

		rl_num_part.setOnClickListener(new View.OnClickListener() {//检查联系人权限
			@Override
			public void onClick(View v) {
				// Only "1" in the cache counts as logged in; anything else, including a missing
				// value, shows the login prompt.
				if("1".equals(CacheHelper.getFromCacheAsString("is_logined")))//判断是否登录
				{
					// The contact list opens only when the act's charge auth is exactly "1";
					// otherwise a one-button dialog explains there is no permission.
					if("1".equals(act.act_charge_auth)){
						Intent intent = new Intent(ActBaseDetailActivity.this,ContactListActivity.class);
						intent.putExtra("act_title_id", act_title_id);
						startActivity(intent);
					}else{
						final AlertDialogRewrite dialog = new AlertDialogRewrite(ActBaseDetailActivity.this);
						dialog.setTitle("提示").setMsg("你没有查看的权限").removeNegative();
						// Tapping outside does not close it; only the positive button does.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setOnPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}else{
					Utils.isGoLoginDialogShow(ActBaseDetailActivity.this);
				}
			}
		});


		//联系电话监听
		tv_leader_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever text the phone view shows, which initData set from the
				// leader_phone extra.
				new PhoneDialog(ActBaseDetailActivity.this, tv_leader_phone.getText().toString()).show();
			}
		});
	}

	private void initData() {
		// Any exception here is printed and swallowed, so if an earlier line throws, the later
		// steps, including the server request, are skipped.
		try {
			Intent intent = getIntent();
			tv_leader_phone.setText(intent.getStringExtra("leader_phone"));
			LogUtil.i("ActBaseDetailActivity", "ActBaseDetailActivity-phone-"+intent.getStringExtra("leader_phone"));
			tv_time_to.setText(intent.getStringExtra("act_time_to"));
			tv_time_from.setText(intent.getStringExtra("act_time_from"));
			tv_place.setText(intent.getStringExtra("act_place"));
			tv_title.setText(intent.getStringExtra("act_title"));
			tv_join_num.setText(intent.getStringExtra("act_joined_num"));
			tv_act_content.setText(getIntent().getStringExtra("act_content"));
			tv_leader_name.setText(intent.getStringExtra("volunteer_real_name"));
			act_charger_id = intent.getStringExtra("act_charger_id");
			// The int id extra becomes the string used by the request and the map screen; 42
			// becomes "42", and a missing extra gives "0".
			act_title_id = intent.getIntExtra("id", 0)+"";
			act_lng=intent.getStringExtra("act_lng");
			act_lat=intent.getStringExtra("act_lat");

			//分享用
			webpageurl=intent.getStringExtra("webpageurl");
			title=intent.getStringExtra("title");
			description=intent.getStringExtra("description");
			thumbimage=intent.getStringExtra("thumbimage");
			// Starts the download on another thread; this assignment gets the value returnBitMap
			// finds in the field when it returns, and the thread fills the field later.
			bitmap=returnBitMap(thumbimage);
			//获取活动参与人数(1)和报名验证状态(2)
			updataJoinNumNSignStatue();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/** 获取活动参与人数(1)和报名验证状态(2)
	 *
	 */
	public void updataJoinNumNSignStatue() {
		RequestParams params = new RequestParams();
		params.add("act_title_id", act_title_id);
		params.add("act_charger_id", act_charger_id);
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		// Sends the two ids and the cached volunteer id; the response holds act_apply, act_charger
		// and act_title objects, each parsed separately from the same body.
		GlobalApplication.sendPost("/api.php/get_activity_detail", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {
				try {
					LogUtil.i("ActBaseDetailActivity", " act_charger_id "+act_charger_id+" act_title_id "+act_title_id);
					actApplyBean = GsonParser.getSpecify2Obj(new String(responseBody),"act_apply", new ActApplyBean());//活动报名
					volunteerBean = GsonParser.getSpecify2Obj(new String(responseBody),"act_charger", new VolunteerBean());//志愿者
					actBean = GsonParser.getSpecify2Obj(new String(responseBody),"act_title", new ActBean());//活动详情

					if(actBean!=null){
						// The process status arrives as a string; a non-numeric value throws here
						// and the outer catch ends the callback.
						act.setActStats(Integer.parseInt(actBean.getAct_process_status()));//活动状态
						act.setJoined_num(actBean.getAct_joined_num());//活动已参与人数
					}
					// With no apply record the user is treated as neither joined nor signed, both
					// statuses 0.
					if(actApplyBean!=null){
						act.setAct_join_status(Integer.parseInt(actApplyBean.getAct_join_status()));//活动报名验证状态
						act.setAct_sign_status(Integer.parseInt(actApplyBean.getAct_sign_status()));//活动签到 验证状态
					}else{
						act.setAct_join_status(0);//活动报名验证状态
						act.setAct_sign_status(0);//活动签到 验证状态
					}

					// If volunteerBean is null this throws, and the outer catch skips the count
					// and button updates below.
					ImageHelper.loadImg(volunteerBean.getVolunteer_icon(), iv_leader_img, R.drawable.login_user);
					if(act.getJoined_num()!=null){
						tv_join_num.setText(act.getJoined_num()+"");
					}


					// Separate try, so a missing apply record leaves actJoinStatus and
					// actSignStatus at their previous values, 0 on first load, instead of ending
					// the callback.
					try {
						actJoinStatus = Integer.parseInt(actApplyBean.getAct_join_status());//验证报名状态
						actSignStatus= Integer.parseInt(actApplyBean.getAct_sign_status());//验证签到状态
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.i("ActBaseDetailActivity", "actJoinStatus-"+actJoinStatus+"-actSignStatus-"+actSignStatus);
					// Only sign statuses 1, 2 and 3 change the button; any other value leaves the
					// label and background set by the layout or a subclass.
					if (actSignStatus==1) {//待签出
						act_btn.setText("\u626b\u63cf\u7b7e\u51fa");
					}else if (actSignStatus==3||actSignStatus==2) {//已签出
						act_btn.setText("\u5df2\u7b7e\u51fa");
						act_btn.setBackgroundResource(R.drawable.btn_gray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
			@Override
			public void callFailure() {
				// Shows only a toast; the views keep the values from the intent.
				Toast.makeText(ActBaseDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	public void share(){
		selectSharePopupWin=new SelectSharePopupWin(this, this);
		// Anchors the popup to the root view, centred at the bottom and raised 82 pixels.
		selectSharePopupWin.showAtLocation((View) findViewById(R.id.act_detail),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 82);
	}

	@Override
	public void shareFriend() {
		WXShareUtils.share(this, webpageurl, title,description, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	@Override
	public void shareCircle() {
		WXShareUtils.share(this, webpageurl, title,description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	@Override
	public void shareCopy() {
		CopyUtils.copy(this, webpageurl);
		// Closes the popup through the application-wide reference, not through
		// selectSharePopupWin.
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dismiss() {
		// Called by the popup; closes it through the same application-wide reference.
		GlobalApplication.win.dismiss();
	}

	//之后返回本页面不会再弹出窗口
	@Override
	protected void onRestart() {
		super.onRestart();
		// The null check covers returning to the screen before any popup has been created.
		if(GlobalApplication.win!=null){
			GlobalApplication.win.dismiss();
		}
	}

	/**
	 * Returns the field's value as the thread starts, which is the null set just below; the
	 * decoded image reaches bitmap only when the thread finishes.
	 */
	public Bitmap returnBitMap(final String thumbimage){
		bitmap=null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(thumbimage);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL ends the thread with bitmap left null.
				if (myFileUrl == null) {
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which leaves bitmap
					// null for sharing.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return bitmap;
	}
}
