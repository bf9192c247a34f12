/*
 * Base for detail screens: onCreate fetches the GlobalApplication and its logged-in User and looks
 * up the shared title bar views, so a subclass must set its content view before calling
 * super.onCreate. back closes the soft keyboard and finishes; add shows a success dialog;
 * showAddBtn sets the add button's icon or its text.
 */
package com.bratato.hengyang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.User;
import com.bratato.dialog.TipDialogWithPositive;

public class BaseDetailActivity extends Activity {
	public TextView tv_title;
	public TextView tv_add;
	public LinearLayout ll_share;
	public Spinner sp_type;
	public GlobalApplication application;
	public User currentUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GlobalApplication) getApplication();
		currentUser = application.getUser_2();//获取当前登录者的信息
		tv_title = (TextView)findViewById(R.id.tv_top_title);
		tv_add = (TextView)findViewById(R.id.tv_add);
		
		sp_type = (Spinner)findViewById(R.id.sp_type);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
	}
	public void add(View v){
		new TipDialogWithPositive(this).setMsgByRes(R.string.success_txt).show();
	}
	public void back(View v){
		Utils.closeSoftKeyboard(this);
		this.finish();
	}
	
	public void showAddBtn(int resourceId){
		tv_add.setCompoundDrawables(Utils.getDrawableBySourceId(resourceId,this), null, null, null);
	}
	public void showAddBtn(String text){
		tv_add.setText(text);
		
	}
	
}
