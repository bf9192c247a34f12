/*
 * Builds the shared personal-profile screen that the concrete variants extend. initView wires the
 * profile header, the settings entry and the QR entry, and fills stars, service time and level
 * from cached values when the cached "is_logined" flag is "1". onStart reloads the avatar and
 * nickname by posting the cached nickname and password to the login-check endpoint.
 * setUserVisibleHint, once the fragment is created, runs a fuller refresh that updates the level,
 * the time and the stars, writes them back to the cache, and then calls the updatePersonInfoMore
 * hook. The level and the parsed volunteer bean are static, so every instance shares them.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.QRDialog;
import com.loopj.android.http.RequestParams;

public abstract class MineBaseFragment extends BaseFragment {
	private ImageView iv_score;// 星级
	public TextView tv_user_level;
	public TextView tv_user_sum_score;
	public TextView tv_user_sum_score_canuse;
	public TextView user_sum_time;
	public ImageView org_leader_thumb;
	public TextView tv_user_name;
	public TextView tv_user_region;
	/**
	 * Star image ids in display order; the star loops index this with 0..count-1, so a count of n
	 * fills the first n images from the left.
	 */
	public int[] iv_score_ids = { R.id.iv_score_0, R.id.iv_score_1, R.id.iv_score_2, R.id.iv_score_3, R.id.iv_score_4 };
	public ImageView iv_qr;
	public TextView tv_setting;

	public TextView tv_my_collection;

	public LinearLayout ll_user_msg;
	public TextView tv_my_org;
	/**
	 * Static and shared by all subclasses; only a successful updatePersonInfo assigns this and
	 * volunteerBean.
	 */
	protected static String level;
	protected static VolunteerBean volunteerBean;
	public static Bitmap MineQRBitmap;//采集二维码数据


	
	
	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}

	public MineBaseFragment() {
		super();
	}


	public MineBaseFragment(int layout_id){
		super(layout_id);
	}

	/**
	 * userMsg must run first because it looks up org_leader_thumb, tv_user_name, user_sum_time and
	 * tv_user_level, which the network callbacks later write into.
	 */
	public void initView()
	{
		userMsg();
		setting();
		qr();
	}
	/**
	 * 修改个人信息
	 */
	public void userMsg()
	{
		/**
		 *  修改个人信息
		 */
		ll_user_msg = (LinearLayout) rooView.findViewById(R.id.ll_user_msg);
		ll_user_msg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The login flag is read from the cache on each click, so a login made after the
				// view was built takes effect without rebuilding it.
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{
					Intent intent = new Intent(_this, PersonInfoActivity.class);
					_this.startActivity(intent);
				}
				else
				{
					application.gotoLogin(_this);
				}

			}
		});
		/**个人头像*/
		org_leader_thumb = (ImageView) rooView.findViewById(R.id.org_leader_thumb);
		/**个人昵称*/
		tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
		tv_user_region = (TextView) rooView.findViewById(R.id.tv_user_region);
		user_sum_time = (TextView) rooView.findViewById(R.id.tv_user_sum_time);
		tv_user_level = (TextView) rooView.findViewById(R.id.tv_user_level);

		// When logged out the header fields keep whatever text the layout gives them.
		if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
		{

			// The region text is replaced only for volunteer_type "0"; other types keep the layout
			// text.
			if ("0".equals(CacheHelper.getFromCacheAsString("volunteer_type")))
			{
				tv_user_region.setText(getString(R.string.volunteer_txt));
			}
			// Example: cached "stars" of "3" sets iv_score_0 to iv_score_2 to score_0 and leaves
			// the other two unchanged; a null or non-numeric value makes parseInt throw.
			for (int i = 0; i < Integer.parseInt(CacheHelper.getFromCacheAsString("stars")); i++)
			{
				iv_score = (ImageView) rooView.findViewById(iv_score_ids[i]);
				iv_score.setImageResource(R.drawable.score_0);
			}
			user_sum_time.setText(CacheHelper.getFromCacheAsString("user_sum_time"));
			tv_user_level.setText(CacheHelper.getFromCacheAsString("level"));
		}
		
		// The avatar tap acts only when logged out, sending the user to login; when logged in it
		// does nothing.
		org_leader_thumb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{
					application.gotoLogin(_this);
				}

			}
		});
	}

	@Override
	public void showTopBtn()
	{
		super.showTopBtn();
		mainActivity.tv_regs.setVisibility(View.INVISIBLE);
	}

	/**
	 * 二维码
	 */
	public void qr()
	{
		iv_qr = (ImageView) rooView.findViewById(R.id.iv_qr);
		iv_qr.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{
					QRDialog dialog = new QRDialog(_this);
					// setThumbPath returns the dialog, so the calls chain; the cached thumb path
					// is passed through getRemoteUrl before the dialog gets it.
					dialog.setThumbPath(GlobalApplication.getRemoteUrl(CacheHelper.getFromCacheAsString("thumb_path"))).setTitle(CacheHelper.getFromCacheAsString("nick_name")).show();
				}
				else
				{
					application.gotoLogin(_this);
				}


			}
		});
	}

	/**
	 * 设置
	 */
	public void setting()
	{
		tv_setting = (TextView) rooView.findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_this, SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取线上个人基本信息
	 */
	private void resetBaseInfo(String user_nick, String psw)
	{
		RequestParams params = new RequestParams();
		params.add("volunteer_psw", psw);
		params.add("volunteer_nick_name", user_nick);
		GlobalApplication.sendPost("/api.php/login_check", params, new MyAsyncHttpResponseHandler()
		{
			@Override
			public void callSuccess(byte[] responseBody)
			{
				Log.i("MineBaseFragment", "MineBaseFragment-response-" + responseBody.length);
				// This local volunteerBean hides the static field of the same name, which stays
				// unchanged.
				VolunteerBean volunteerBean = GsonParser.getSpecify2Obj(new String(responseBody), "volunteer", new VolunteerBean());
				String thumb_path = null;
				String nick_name = null;
				// An exception from the getters leaves both values null, and those nulls are still
				// passed to the views below.
				try
				{
					thumb_path = volunteerBean.getVolunteer_icon();
					nick_name = volunteerBean.getVolunteer_nick_name();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Utils.loadImage(org_leader_thumb, R.drawable.loading_img, thumb_path, _this);
				tv_user_name.setText(nick_name);
			}
			@Override
			public void callFailure()
			{	}
		});
	}

	/**
	 * 刷新个人信息
	 */

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{

		super.setUserVisibleHint(isVisibleToUser);
		// Until isCreated is set the refresh is skipped, because the callback writes into views
		// that initView looks up.
		if (!isCreated)
		{
			return;
		}
		if (isVisibleToUser)
		{
			LogUtil.i("MineBaseFragment", "MineBaseFragment----" + isVisibleToUser);
			updatePersonInfo();
		}
	}

	/**
	 * Sends the cached nickname and password; only a response whose "result" is "1" updates the
	 * views, the cache and the hook, and a failure changes nothing.
	 */
	protected void updatePersonInfo()
	{
		RequestParams params = new RequestParams();
		params.add("volunteer_nick_name", CacheHelper.getFromCacheAsString("nick_name"));
		params.add("volunteer_psw", CacheHelper.getFromCacheAsString("user_psw"));
		GlobalApplication.sendPost("/api.php/login_check", params, new MyAsyncHttpResponseHandler()
		{
			@Override
			public void callSuccess(byte[] responseBody)
			{
				Log.i("MineBaseFragment", "MineBaseFragment--response--" + responseBody.length);
				String json_result = GsonParser.getJsonValue(new String(responseBody), "result");
				if ("1".equals(json_result))
				{
					volunteerBean = GsonParser.getSpecify2Obj(new String(responseBody), "volunteer", new VolunteerBean());
					// The level is read from the top level of the response, not from the volunteer
					// object.
					level = GsonParser.getJsonValue(new String(responseBody), "level");
					tv_user_level.setText(level);
					user_sum_time.setText(volunteerBean.getVolunteer_servtime());
					// The star count comes from getVolunteer_start and is parsed the same way as
					// in userMsg, so "4" fills the first four images.
					for (int i = 0; i < Integer.parseInt(volunteerBean.getVolunteer_start()); i++)
					{
						iv_score = (ImageView) rooView.findViewById(iv_score_ids[i]);
						iv_score.setImageResource(R.drawable.score_0);
					}
					// These keys are the ones userMsg and other screens read, so the next view
					// build shows the refreshed values.
					CacheHelper.setToCache("level", level);
					CacheHelper.setToCache("user_sum_time", volunteerBean.getVolunteer_servtime());
					CacheHelper.setToCache("user_can_use_score", volunteerBean.getVolunteer_credits_activity());
					CacheHelper.setToCache("user_sum_score", volunteerBean.getVolunteer_credits());
					updatePersonInfoMore();
				}
			}

			@Override
			public void callFailure()
			{

			}
		});
	}

	protected void updatePersonInfoMore()
	{
	}

	public abstract void updateComplete(String message);

	@Override
	public void onStart()
	{
		super.onStart();

		// userName and userPsw are inherited fields, overwritten here with the cached credentials
		// before the request is made.
		if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
		{
			userName = CacheHelper.getFromCacheAsString("nick_name");
			userPsw = CacheHelper.getFromCacheAsString("user_psw");
			resetBaseInfo(userName, userPsw);
		}

	}
	
	
}
