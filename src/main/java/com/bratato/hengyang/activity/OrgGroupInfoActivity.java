/*
 * Shows one organisation. The name, description, creation time, member count and picture come from
 * intent extras, while a post to /api.php/get_org_charger returns a volunteer's icon, phone and
 * real name, whether the current user has joined, and the share data. The join button sends a
 * "join" or "cancel" request through JoinOrgPresenter, which calls back beforeComplete and
 * afterPost on this class. afterPost then flips hasJoin and moves the member count by one. The
 * count is also written to the static OrganizationFragment.orgUpdateNUm at start and after each
 * change. Sharing works as on the news page, through SelectSharePopupWin and WXShareUtils, with a
 * bitmap fetched on a background thread.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.LoadingDialog;
import com.bratato.dialog.PhoneDialog;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.bratato.hengyang.handle.JoinOrgHandler;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.hengyang.presenter.JoinOrgPresenter;
import com.bratato.utils.CopyUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OrgGroupInfoActivity extends BaseDetailActivity implements
		View.OnClickListener, JoinOrgHandler, PopupWinOnClickService {
	private TextView tv_org_leader_phone, tv_join, tv_org_create_time,
			tv_org_name, tv_org_desc, tv_realname, tv_org_style,tv_org_members;
	private LinearLayout ll_all_member;
	private String org_name, org_desc, org_id, org_thumb, org_create_time,
			org_num, org_style_url;
	private Context _this=this;
	private ImageView iv_org_pic, iv_thumb;
	private String volunteer_icon, volunteer_phone, volunteer_real_name,
			is_join;
	private Dialog dialog;
	private JoinOrgPresenter joinOrgPresenter;
	/**
	 * This is parsed from the org_num extra and then kept as the live count across joins and
	 * exits. It stays 0 when the extra is not a number.
	 */
	private int org_num_int = 0;
	/**
	 * This stays false until the server reports is_join "1", and it decides whether the join
	 * button sends "cancel" or "join".
	 */
	private boolean hasJoin = false;
	SelectSharePopupWin selectSharePopupWin;
	String webpageurl="";
	String title="";
	String description="";
	String thumbimage="";
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.group_info);
		super.onCreate(savedInstanceState);
		initData();
		// initView must run before initListener, which attaches listeners to the views initView
		// looks up. It must also run before initNetData, whose callback writes into those views.
		initView();
		initListener();
		initNetData();
	}

	private void initListener() {
		tv_org_leader_phone.setOnClickListener(this);
		ll_all_member.setOnClickListener(this);
		tv_join.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		org_name = intent.getStringExtra("org_name");
		org_desc = intent.getStringExtra("org_desc");
		org_id = intent.getStringExtra("org_id");
		org_thumb = intent.getStringExtra("org_thumb_path");
		org_create_time = intent.getStringExtra("org_create_time");
		org_num = intent.getStringExtra("org_num");
		try {
			// Integer.parseInt throws NumberFormatException for null or for text such as "abc";
			// the catch then leaves org_num_int at 0 and leaves orgUpdateNUm untouched.
			org_num_int = Integer.parseInt(org_num);
			OrganizationFragment.orgUpdateNUm=org_num_int;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		org_style_url=intent.getStringExtra("org_style_url");
	}

	private void initNetData() {
		RequestParams params = new RequestParams();
		String userId = CacheHelper.getFromCacheAsString("id");
		params.add("org_id", org_id);
		// A user with no cached id is sent as volunteer_id "0".
		params.add("volunteer_id", userId == null ? "0" : userId);
		GlobalApplication.sendPost("/api.php/get_org_charger", params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] response) {
						String result = GsonParser.getJsonValue(new String(
								response), "result");
						if ("1".equals(result)) {
							// Here share is read from the top level of the response rather than
							// from a nested Rows object.
							String share = GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(new String(
									response), "share"));
							webpageurl=GsonParser.getJsonValue(share, "webpageurl");
							title=GsonParser.getJsonValue(share, "title");
							description=GsonParser.getJsonValue(share, "description");
							thumbimage=GsonParser.getJsonValue(share, "thumbimage");
							bitmap=returnBitMap(thumbimage);
						}
						VolunteerBean volunteerBean = null;
						// The volunteer fields are parsed from the whole response whatever result
						// says. If parsing gives null, the fields keep their earlier values.
						volunteerBean = GsonParser.parseJsobj2Obj(new String(
								response), new VolunteerBean());
						if (volunteerBean != null) {
							Log.i("VolunteerBean", volunteerBean.toString());
							volunteer_icon = volunteerBean.getVolunteer_icon();
							volunteer_phone = volunteerBean
									.getVolunteer_phone();
							volunteer_real_name = volunteerBean
									.getVolunteer_real_name();
							is_join = volunteerBean.getIs_join();
						}

						Utils.loadImage(iv_thumb, R.drawable.loading_img,
								volunteer_icon, 60, 60, OrgGroupInfoActivity.this);
						tv_org_leader_phone.setText(volunteer_phone);
						tv_realname.setText(volunteer_real_name);
						// For example, is_join "1" sets hasJoin true and labels the button "申请退出";
						// any other value, null included, gives "申请加入".
						if ("1".equals(is_join)) {
							hasJoin = true;
							tv_join.setText("申请退出");
						} else {
							hasJoin = false;
							tv_join.setText("申请加入");
						}
					}

					@Override
					public void callFailure() {
						Log.i("VolunteerBean", "连接失败");
					}
				});
	}

	public void initView() {
		tv_org_style = (TextView) findViewById(R.id.tv_org_style);
		// Both null and empty URLs hide the link. INVISIBLE keeps its space in the layout, and
		// setClickable(false) stops taps.
		if (org_style_url==null||"".equals(org_style_url)) {
			tv_org_style.setClickable(false);
			tv_org_style.setVisibility(View.INVISIBLE);
		}else{
			tv_org_style.setClickable(true);
			tv_org_style.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OrgGroupInfoActivity.this, OrgWebActivity.class);
					intent.putExtra("url", org_style_url);
					startActivity(intent);
				}
			});
		}
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_org_members = (TextView) findViewById(R.id.tv_org_members);
		ll_all_member = (LinearLayout) findViewById(R.id.ll_all_member);
		iv_org_pic = (ImageView) findViewById(R.id.iv_org_pic);
		iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_org_leader_phone = (TextView) findViewById(R.id.tv_org_leader_phone);
		tv_org_create_time = (TextView) findViewById(R.id.tv_org_create_time);
		tv_org_name = (TextView) findViewById(R.id.tv_org_name);
		tv_org_desc = (TextView) findViewById(R.id.tv_org_desc);
		tv_org_name.setText(org_name);
		tv_org_desc.setText(org_desc);
		tv_org_create_time.setText(org_create_time);
		tv_org_members.setText(org_num);
		// hasJoin is always false at this point because initNetData has not run yet, so the label
		// reads "申请加入" until the response arrives.
		if (hasJoin) {
			tv_join.setText("退出组织");
		} else {
			tv_join.setText("申请加入");
		}
		tv_title.setText(R.string.org_info_txt);
		Utils.loadImage(iv_org_pic, R.drawable.loading_img, org_thumb,
				Utils.getScreenWidth(this), 146, OrgGroupInfoActivity.this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);
		ll_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}
	public void share(){
		selectSharePopupWin = new SelectSharePopupWin(OrgGroupInfoActivity.this, OrgGroupInfoActivity.this);
		selectSharePopupWin.showAtLocation((View) findViewById(R.id.group_info),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 82);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_org_leader_phone:
			LogUtil.i("OrgGroupInfoActivity",
					"OrgGroupInfoActivity---"
							+ tv_org_leader_phone.getText().toString());
			// The number currently shown in the view is handed to PhoneDialog: either the value
			// from the server response, or the layout's own text if no response has arrived yet.
			new PhoneDialog(OrgGroupInfoActivity.this, tv_org_leader_phone
					.getText().toString()).show();
			break;
		case R.id.ll_all_member:
			// The check uses the org_num string from the intent, not org_num_int, so it does not
			// change after afterPost adjusts the count.
			if ("0".equals(org_num)) {
				Toast.makeText(this, "还没有组织成员的信息", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, AllOrgMembersActivity.class);
				intent.putExtra("org_id", org_id);
				startActivity(intent);
			}
			break;
		case R.id.tv_join:
			// Only a cached is_logined of "1" counts as logged in; anything else, null included,
			// shows the login prompt.
			if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
				Utils.isGoLoginDialogShow(OrgGroupInfoActivity.this);
			} else {
				// The action string follows hasJoin: "cancel" when already joined and "join"
				// otherwise. The presenter reports back through beforeComplete and afterPost.
				if (hasJoin) {
					joinOrgPresenter = new JoinOrgPresenter(
							application, org_id,
							CacheHelper.getFromCacheAsString("id"), "cancel",
							OrgGroupInfoActivity.this);
					joinOrgPresenter.sendPost();
				} else {
					joinOrgPresenter = new JoinOrgPresenter(
							application, org_id,
							CacheHelper.getFromCacheAsString("id"), "join",
							OrgGroupInfoActivity.this);
					joinOrgPresenter.sendPost();
				}
			}
			break;
		}
	}

	@Override
	public void beforeComplete() {
		// The dialog created here is the one afterPost dismisses, so afterPost relies on this
		// method having run first.
		dialog = LoadingDialog.creatRequestDialog(this, "正在操作中");
		dialog.show();
	}

	@Override
	public void afterPost(boolean isSuccess) {
		dialog.dismiss();
		// On failure only the dialog is closed; the join state, label and count stay as they were.
		if (!isSuccess) {
			return;
		}
		// For example, with hasJoin true and a count of 5, a successful call sets hasJoin false,
		// shows "加入组织" and 4, and stores 4 in orgUpdateNUm. The other branch goes the opposite
		// way, from 5 to 6.
		if (hasJoin) {
			Log.i("OrgGroupInfoActivity", "-----afterPost0000");
			hasJoin = false;
			tv_join.setText("加入组织");
			org_num_int--;
			tv_org_members.setText(org_num_int + "");
			OrganizationFragment.orgUpdateNUm=org_num_int;
		} else {
			Log.i("OrgGroupInfoActivity", "-----afterPost1111");
			hasJoin = true;
			tv_join.setText("退出组织");
			org_num_int++;
			tv_org_members.setText(org_num_int + "");
			OrganizationFragment.orgUpdateNUm=org_num_int;
		}

	}
	@Override
	public void shareFriend() {
		// WXSceneSession sends to a single chat; shareCircle uses WXSceneTimeline to post to the
		// timeline instead.
		WXShareUtils.share(OrgGroupInfoActivity.this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneSession);
	}
	@Override
	public void shareCircle() {
		WXShareUtils.share(OrgGroupInfoActivity.this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}
	@Override
	public void shareCopy()
	{
		CopyUtils.copy(OrgGroupInfoActivity.this, webpageurl);
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void dismiss() {
		GlobalApplication.win.dismiss();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The null check skips the call when no window is stored.
		if(GlobalApplication.win!=null){
			GlobalApplication.win.dismiss();
		}
	}
	//通过网络图片url转换成bitmap的方法
	public Bitmap returnBitMap(final String thumbimage){
		// The field is cleared first so that a failed download cannot leave behind an image from
		// an earlier call.
		bitmap = null;
		// Android does not allow network access on the main thread, so the download runs here. The
		// method returns the field as it stands just after the thread starts, and the thread
		// stores the decoded image in the field later.
		new Thread(new Runnable() {
		    @Override
		    public void run(){
		        URL myFileUrl = null;
		        try{
		            myFileUrl = new URL(thumbimage);
		        }catch(MalformedURLException e){
		            e.printStackTrace();
		        }
		        // An address that cannot be parsed, such as an empty thumbimage, throws
		        // MalformedURLException and ends the thread here with bitmap still null.
		        if (myFileUrl == null) {
		            return;
		        }
		        try{
		            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		            conn.setDoInput(true);
		            conn.connect();
		            InputStream is = conn.getInputStream();
		            // decodeStream returns null for data it cannot decode, which also leaves
		            // bitmap null.
		            bitmap = BitmapFactory.decodeStream(is);
		            is.close();
		        }catch(IOException e){
		            e.printStackTrace();
		        }
		    }
		}).start();
		return bitmap;
	}
}
