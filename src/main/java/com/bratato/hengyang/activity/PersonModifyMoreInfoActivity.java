/*
 * Shows a volunteer's profile in an editable form, lets the user change each item, and posts the
 * whole form back to the server. On creation it fetches the current record from get_form_info and
 * fills the views, and a Handler turns the student-only fields on or off. Choices from fixed lists
 * open SelectInfoActivity, and onActivityResult stores the returned text in the views and the
 * returned ids in fields. Birthday, graduation date, sex and student status are picked in local
 * dialogs built in initDialog. Pressing tv_add gathers the views and stored ids into one request
 * to commit_form_info.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.RegsBaseBean;
import com.bratato.bean.RegsServiceCateBean;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.unism.wang.widget.DatePicker;

/**
 * Each click on a registered view or dialog button comes back to onClick and is routed by view id.
 */
public class PersonModifyMoreInfoActivity extends BaseDetailActivity implements View.OnClickListener{
	private TextView tv_sex;
	private TextView tv_born;
	private TextView tv_country;
	private TextView tv_certificate;
	private EditText et_certificate_num;
	private TextView tv_politics_face;
	private TextView tv_nation;
	private EditText et_phone;
	private EditText et_qq;
	private EditText et_weibo;
	private EditText et_address;
	private TextView tv_edu;
	private EditText et_school;
	private EditText et_student_id;
	private TextView tv_category;
	private TextView tv_volunteer_category_id;
	private LinearLayout ll_sex;
	private DatePicker dp_born;
	private Dialog dialog_born;
	private Dialog dialog_graduate;
	RelativeLayout rl_born_select;
	Dialog sex_dialog;
	RelativeLayout rl_edu;
	private AlertDialogRewrite dialog_edu;
	private TextView tv_man;
	private TextView tv_woman;
	EditText et_stu_id;
	RelativeLayout rl_stu_id;
	   private TextView tv_graduate_year;
	   TextView tv_stu_id;
	   private TextView tv_work_condition;
	   private TextView tv_is_student;
	   TextView tv_region;
	   private TextView tv_origin;
	   /**
	    * Display value of the current sex choice; its default "女" agrees with the default code "1"
	    * in sex below.
	    */
	   String str_sex_choose="女";
       
       /**
        * Chooses the target of the shared date dialog: true writes the birthday, false writes the
        * graduation date.
        */
       private boolean isbornDialog;
	/**
	 * Multi-select ids and labels from the last returned selection; only result types 6 and 7 read
	 * them.
	 */
	private ArrayList<String> idResultList;
	private ArrayList<String> strResultList;
	private String volunteerServCate_result;
	private String volunteerCate_result;
	    private LinearLayout ll_is_student;
	    private TextView tv_is_student_txt;
	    /**
	     * Sex code that is submitted: "0" goes with "男" and "1" with "女", in every place the code
	     * sets it.
	     */
	    private String sex="1";
	    private String born_time;
	    private String national_id;
		private String origion_id;
		private String political_id;
		private String volk_id;
		/**
		 * The selection fields here (national_id, political_id and the rest) are set only in
		 * onActivityResult; loading the profile fills the views but not these fields.
		 */
		private String tele_id;
		private String qq_id;
		private String weibo_id;
		private String detail_addr;
		private String idcard_id;
		private String idcard_detail_id;
		private String region_id;
		private String job_id;
		private String edu_id;
		private String school_id;
		private ArrayList<RegsServiceCateBean> volunteerServiceCateBeanList;
		private ArrayList<VolunteerBean> volunteerCateNameList;
		private String volunteerServCate_id;
		private String voluntteerCate_id;
		private String student_id;
		private RelativeLayout rl_graduate_year;
		private TextView tv_graduate_year_desc;
       DatePicker.OnChangeListener dp_onchanghelistener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 DisplayUtil.initSystemBar(this);
    	PersonModifyMoreInfoActivity. this.setContentView(R.layout.personal_info_more_modify);
    	super.onCreate(savedInstanceState);
    	initView();
    	initDialog();
    	initListener();
    }
    /**
     * Built on the thread that creates the activity, so its messages run on that thread's looper.
     * Message 0 disables and clears the graduation-year and student-id fields. Message 1 enables
     * them again but leaves their text unchanged. Any other value does nothing.
     */
    Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			tv_graduate_year_desc.setEnabled(false);
				tv_graduate_year.setEnabled(false);
				rl_graduate_year.setEnabled(false);
				tv_graduate_year.setText("");
    			et_stu_id.setText("");
    			et_stu_id.setEnabled(false);
    			tv_stu_id.setEnabled(false);
    			rl_stu_id.setEnabled(false);
    			break;
    		case 1: 
    			tv_graduate_year_desc.setEnabled(true);
				tv_graduate_year.setEnabled(true);
				rl_graduate_year.setEnabled(true);
    			et_stu_id.setEnabled(true);
    			tv_stu_id.setEnabled(true);
    			rl_stu_id.setEnabled(true);
    			break;
    		}
    	};
    	   
    };
	private void initView() {
	    	 // Binds the views of the inflated layout, creates dialog_edu so that initDialog can
	    	 // configure it, and ends by starting the profile request.
	    	 tv_sex=(TextView) findViewById(R.id.tv_sex);
	    	 tv_born=(TextView) findViewById(R.id.tv_born);
	    	 tv_country=(TextView) findViewById(R.id.tv_country);
	    	 tv_certificate=(TextView) findViewById(R.id.tv_certificate);
	    	 et_certificate_num=(EditText) findViewById(R.id.et_certificate_num);
	    	 tv_politics_face=(TextView) findViewById(R.id.tv_politics_face);
	    	 tv_nation=(TextView) findViewById(R.id.tv_nation);
	    	 et_phone=(EditText) findViewById(R.id.et_phone);
	    	 et_qq=(EditText) findViewById(R.id.et_qq);
	    	 et_weibo=(EditText) findViewById(R.id.et_weibo);
	    	 et_address=(EditText) findViewById(R.id.et_address);
	    	 tv_edu=(TextView) findViewById(R.id.tv_edu);
	    	 et_school=(EditText) findViewById(R.id.et_school);
	    	 // et_student_id and et_stu_id below both look up R.id.et_stu_id, so the two fields
	    	 // point to the same EditText.
	    	 et_student_id=(EditText) findViewById(R.id.et_stu_id);
	    	 tv_category=(TextView) findViewById(R.id.tv_category);
	    	tv_volunteer_category_id=(TextView) findViewById(R.id.tv_volunteer_category_id);
	    	 ll_sex=(LinearLayout) findViewById(R.id.ll_sex);
	    	 rl_born_select=(RelativeLayout) findViewById(R.id.rl_born_select);
	    	 tv_title.setText("信息修改");
	    	 tv_add.setText("修改");
	      	rl_edu=(RelativeLayout) findViewById(R.id.rl_edu);
	      	et_stu_id=(EditText) findViewById(R.id.et_stu_id);
	      	tv_is_student=(TextView) findViewById(R.id.tv_is_student);
	      	dialog_edu = new AlertDialogRewrite(this);
	      	rl_stu_id=(RelativeLayout) findViewById(R.id.rl_stu_id);
		    tv_graduate_year=(TextView) findViewById(R.id.tv_graduate_year);
		    tv_stu_id=(TextView) findViewById(R.id.tv_stu_id);
		    tv_work_condition=(TextView) findViewById(R.id.tv_work_condition);
		    tv_region=(TextView) findViewById(R.id.tv_region);
		    tv_origin=(TextView) findViewById(R.id.tv_origin);
		    ll_is_student=(LinearLayout) findViewById(R.id.ll_is_student);
		    tv_is_student_txt=(TextView) findViewById(R.id.tv_is_student_txt);
		     rl_graduate_year=(RelativeLayout) findViewById(R.id.rl_graduate_year);
		     tv_graduate_year_desc=(TextView) findViewById(R.id.tv_graduate_year_desc);
		    setPersonalInfo();
	}
	/** 填充个人信息*/
	private void setPersonalInfo() {
		
					// Asks get_form_info for the record of the volunteer whose id is cached under
					// "id", and fills the form asynchronously from the "Rows" object of the reply.
					// A failed request leaves the form empty and shows nothing.
					RequestParams params=new RequestParams();
					params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			    	GlobalApplication.sendPost("/api.php/get_form_info", params
			    			, new MyAsyncHttpResponseHandler() {
								@Override
								public void callSuccess(byte[] arg2) {
									final VolunteerBean volunteerBean = GsonParser.getSpecify2Obj(new String(arg2), "Rows", new VolunteerBean());
									StaLog.i("volunteerBean  "+volunteerBean.toString());
									tv_sex.setText(volunteerBean.getVolunteer_sex());
									str_sex_choose=volunteerBean.getVolunteer_sex();
									// The same sex mapping as the dialog: "男" gives "0", and any
									// other value, including null, gives "1".
									sex="男".equals(str_sex_choose)?"0":"1";
									tv_country.setText("国籍  "+volunteerBean.getVolunteer_national_id());
									tv_certificate.setText("证件类型  "+volunteerBean.getVolunteer_idcard_id());
									et_certificate_num.setText(volunteerBean.getVolunteer_idcard_detail());
									tv_politics_face.setText("政治面貌  "+volunteerBean.getVolunteer_political_id());
									tv_nation.setText("民族  "+volunteerBean.getVolunteer_volk_id());
									et_phone.setText(volunteerBean.getVolunteer_tele());
									et_qq.setText(volunteerBean.getVolunteer_qq());
									et_weibo.setText(volunteerBean.getVolunteer_wb());
									et_address.setText(volunteerBean.getVolunteer_detail_addr());
									tv_edu.setText(volunteerBean.getVolunteer_edu_id());
									tv_is_student_txt.setText(volunteerBean.getVolunteer_student());
									// Only the exact strings "NO" and "YES" switch the student
									// fields through the handler. Any other value leaves them in
									// the state the layout gave them.
									if ("NO".equals(volunteerBean.getVolunteer_student())) {
										handler.sendEmptyMessage(0);
										
									} else if("YES".equals(volunteerBean.getVolunteer_student())){
										handler.sendEmptyMessage(1);
									}
									et_student_id.setText(volunteerBean.getVolunteer_student_id());
									tv_volunteer_category_id.setText("志愿者分类    "+volunteerBean.getVolunteer_cate());
									tv_sex.setText(volunteerBean.getVolunteer_sex());
									tv_born.setText(volunteerBean.getVolunteer_birthday());
									et_stu_id.setText(volunteerBean.getVolunteer_student_id());
									// A graduation date equal to "2016" is shown as an empty
									// field. Any other value is shown as it is.
									if ("2016".equals(volunteerBean.getVolunteer_graduation_date())) {
										
									   tv_graduate_year.setText("");
						            } else {
							          tv_graduate_year.setText(volunteerBean.getVolunteer_graduation_date());
								}
									et_school.setText(volunteerBean.getVolunteer_school());
									tv_work_condition.setText("从业状况   "+volunteerBean.getVolunteer_job_id());
									tv_region.setText("区域  "+volunteerBean.getVolunteer_region_id());
									tv_origin.setText("籍贯  "+volunteerBean.getVolunteer_origin());
									tv_category.setText("服务类别  "+volunteerBean.getVolunteer_service_cate());
									
								}
								
								
								@Override
								public void callFailure() {
								}
							});
		
	}
	/**
	 * Registers this activity as click listener on every selectable row. The date-change listener
	 * has an empty body, so the chosen date is read only when the confirm button is pressed.
	 */
	private void initListener() {
		dp_onchanghelistener = new DatePicker.OnChangeListener() {
			
			@Override
			public void onChange(int year, int month, int day, int clockTime) {
				
			}
		};
        tv_origin.setOnClickListener(this);
		tv_category.setOnClickListener(this);
		rl_born_select.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		tv_work_condition.setOnClickListener(this);
		dp_born.setOnChangeListener(dp_onchanghelistener);
		rl_edu.setOnClickListener(this);
		tv_is_student.setOnClickListener(this);
		tv_volunteer_category_id.setOnClickListener(this);
		tv_politics_face.setOnClickListener(this);
		tv_graduate_year.setOnClickListener(this);
		tv_nation.setOnClickListener(this);
		// rl_edu was already registered above; setting the same listener again replaces it with
		// itself.
		rl_edu.setOnClickListener(this);
		tv_certificate.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		ll_is_student.setOnClickListener(this);
		rl_graduate_year.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Several ids share one branch by falling through, so the order of the case labels matters
		// when adding new ones.
		switch (v.getId()) {
		// All three student-status ids fall through to the same yes/no dialog. Its buttons update
		// the fields through the handler.
		case R.id.ll_is_student:
			//在校学生
		case R.id.tv_is_student:
			//在校学生
		case R.id.tv_is_student_txt:
			//在校学生
			
			dialog_edu.show();
			break;
		// Before showing the sex dialog, puts the check mark on the option that matches
		// str_sex_choose and resets the code to match it.
		case R.id.ll_sex:
			if (str_sex_choose.equals("男")) {
				tv_man.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(R.drawable.choose, this), null);
				sex="0";
			}else {
				tv_woman.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(R.drawable.choose, this), null);
				sex="1";
			}
			
			sex_dialog.show();
			break;
		// Birthday and graduation date share one dialog. The flag set here decides which field the
		// confirm button writes.
		case R.id.rl_born_select://时间
		    isbornDialog=true;
			dialog_born.show();
			break;
		case R.id.tv_graduate_year://时间
		// These ids fall through with tv_graduate_year and open the shared date dialog for the
		// graduation date.
		case R.id.tv_:
			//毕业年份
		case R.id.rl_graduate_year:
			isbornDialog=false;
			dialog_born.show();
			break;
		// Every selection screen is started with request code 0. The reply is told apart by its
		// resultCode in onActivityResult, whose case numbers match the InfoType extras sent here.
		case R.id.rl_edu:
			//学历 
			Intent intent= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			  intent.putExtra("InfoType", 5);
			  intent.putExtra("url", "/api.php/get_education");
			 startActivityForResult(intent, 0);
			break;
		case R.id.tv_work_condition:
			//从业状况 
			Intent intent_work= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			intent_work.putExtra("url", "/api.php/get_volunteer_job");
			intent_work.putExtra("InfoType", 8);
			 startActivityForResult(intent_work, 0);
			break;
		case R.id.tv_volunteer_category_id:
			//志愿者分类 
			Intent intent_volunteer_category= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			intent_volunteer_category.putExtra("url", "/api.php/get_volunteer_cate");
			intent_volunteer_category.putExtra("InfoType", 7);
			 startActivityForResult(intent_volunteer_category, 0);
			break;
		case R.id.tv_category:
			//服务类别
			Intent intent_category= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			intent_category.putExtra("url", "/api.php/get_vservice_cate");
			intent_category.putExtra("InfoType", 6);
			 startActivityForResult(intent_category, 0);
			break;
		case R.id.tv_country:
			//国籍
			Intent intent_nation= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			    intent_nation.putExtra("url", "/api.php/get_national");
				intent_nation.putExtra("InfoType", 10);
				startActivityForResult(intent_nation, 0);
			break;
		// Origin and region send no "url" extra, unlike the other selection screens.
		case R.id.tv_origin:
			//籍贯
    		Intent intent_origin = new Intent(this,SelectInfoActivity.class);
    		intent_origin.putExtra("InfoType", 9);
    		startActivityForResult(intent_origin, 0);
			break;
		case R.id.tv_nation:
			//民族
			  Intent intent_nationality= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			   intent_nationality.putExtra("url", "/api.php/get_volk");
				intent_nationality.putExtra("InfoType", 3);
				startActivityForResult(intent_nationality, 0);
			break;
		case R.id.tv_cancle_time:
			//取消
			dialog_born.cancel();
			break;
		case R.id.tv_certificate:
			Intent intent_certificate= new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
			  intent_certificate.putExtra("url", "/api.php/get_idcard");
				intent_certificate.putExtra("InfoType", 1);
				startActivityForResult(intent_certificate, 0);
			break;
		case R.id.tv_politics_face:
			//政治面貌
    		Intent intent_politics = new Intent(this,SelectInfoActivity.class);
    		intent_politics.putExtra("url", "/api.php/get_political");
			intent_politics.putExtra("InfoType", 2);
			startActivityForResult(intent_politics, 0);
			break;
		case R.id.tv_man:
			//男
			tv_woman.setCompoundDrawables(null, null,null, null);
			tv_man.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(R.drawable.choose, this), null);
			 str_sex_choose="男";
			 sex="0";
			 tv_sex.setText(str_sex_choose);
			 sex_dialog.dismiss();
			break;
		case R.id.tv_woman:
			//女
			tv_man.setCompoundDrawables(null, null,null, null);
			tv_woman.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(R.drawable.choose, this), null);
			 str_sex_choose="女";
			 sex="1";
			 tv_sex.setText(str_sex_choose);
			 sex_dialog.dismiss();
			 break;
		case R.id.tv_region:
			//区域
    		Intent intent_region = new Intent(this,SelectInfoActivity.class);
			intent_region.putExtra("InfoType", 4);
			startActivityForResult(intent_region, 0);
			break;
		case R.id.tv_surce_time:
			//确定
			if (isbornDialog) {
				born_time=dp_born.getYear()+"-"+dp_born.getMonth()+"-"+dp_born.getDay();
				tv_born.setText(born_time);
			}else{
				tv_graduate_year.setText(dp_born.getYear()+"-"+dp_born.getMonth()+"-"+dp_born.getDay());
			}
			dialog_born.cancel();
			break;
		case R.id.tv_add:
			// Builds the full form from the current views and stored ids. Text fields always send
			// their current view text, and list choices send the ids stored by onActivityResult.
			RequestParams params=new RequestParams();
			params.add("volunteer_sex", sex);
			params.add("volunteer_birthday", tv_born.getText().toString());
			
			// 这些id只在对应的选择界面返回后才有值，未修改的项为null，不提交，服务器保留原值
			params.add("volunteer_national_id", national_id);
			params.add("volunteer_origin", origion_id);
			params.add("volunteer_idcard_id", idcard_id);
			params.add("volunteer_idcard_detail", et_certificate_num.getText().toString());
			params.add("volunteer_political_id", political_id);
			params.add("volunteer_volk_id", volk_id);
			params.add("volunteer_tele", et_phone.getText().toString());
			params.add("volunteer_qq", et_qq.getText().toString());
			params.add("volunteer_wb", et_weibo.getText().toString());
			params.add("volunteer_region_id", region_id);
			params.add("volunteer_detail_addr", et_address.getText().toString());
			params.add("volunteer_job_id", job_id);
			params.add("volunteer_edu_id", edu_id);
			params.add("volunteer_school", et_school.getText().toString());
			params.add("volunteer_service_cate", volunteerServCate_id);
			params.add("volunteer_cate", voluntteerCate_id);
			params.add("volunteer_graduation_date", tv_graduate_year.getText().toString());
			params.add("volunteer_student_id", et_stu_id.getText().toString());
			// Only the exact text "NO" sends "0". Anything else, including an empty field, sends
			// "1".
			if ("NO".equals(tv_is_student_txt.getText().toString())) {
				params.add("volunteer_student", "0");
			} else {
				params.add("volunteer_student", "1");
				
			}
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id")+"");
			// The progress dialog opened here is closed in both callbacks, so each path out of the
			// request must keep its closeRequestDialog call.
			Utils.showRequestDialog(PersonModifyMoreInfoActivity.this, "正在提交");
			GlobalApplication.sendPost("/commit.php/commit_form_info", params
					, new MyAsyncHttpResponseHandler() {
				
				@Override
				public void callSuccess(byte[] arg2) {
					StaLog.i("修改结果  "+new String(arg2));
					String result=GsonParser.getJsonValue(new String(arg2), "result");
					String msg=GsonParser.getJsonValue(new String(arg2), "msg");
					// The server's "msg" is shown in both cases. Only result "1" closes the
					// activity; otherwise the form stays open for another try.
					if ("1".equals(result)) {
						Toast.makeText(PersonModifyMoreInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(PersonModifyMoreInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					Utils.closeRequestDialog();
				}
				
				@Override
				public void callFailure() {
					StaLog.i("修改失败  ");
					Utils.closeRequestDialog();
				}
			});
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * 设置基本信息
	 * @param url
	 * @param params
	 * @param bean
	 * @param info
	 */
	private void setBaseInfos(String url, RequestParams params,final RegsBaseBean bean,final int info) {
		// Posts the request, turns the "Rows" of the reply into beans of the given type, and
		// collects each bean's display string. Only when "result" is "1" does it open
		// SelectInfoActivity with that list and the given InfoType. A failed connection shows a
		// toast instead.
		GlobalApplication.sendPost(url, params
				, new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] arg2) {
						ArrayList< ? extends RegsBaseBean> baseInfo = GsonParser.parseRows2ObjList(arg2, bean);
						String result = GsonParser.getJsonValue(new String(arg2), "result");
						final ArrayList<String> infoList = new ArrayList<String>();
						for (RegsBaseBean pBaseBean : baseInfo) {
							infoList.add(pBaseBean.getBeanString());
						}
						if ("1".equals(result)) {
							Intent intent = new Intent(PersonModifyMoreInfoActivity.this,SelectInfoActivity.class);
							intent.putStringArrayListExtra("StringList", infoList);
							intent.putExtra("InfoType", info);
			    		   startActivityForResult(intent, 0);
						}
					}
					@Override
					public void callFailure() {
    						Toast.makeText(application, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Builds the three dialogs once, so later clicks only show them. Its confirm and cancel
	 * buttons use this activity as listener and are handled by id in onClick.
	 */
	private void initDialog() {
		//出生年月
		dialog_born = new Dialog(this);
		dialog_born.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.date_time_dialog_born, null);
		dialog_born.setContentView(view);
		dp_born=(DatePicker) view.findViewById(R.id.dp_born);
		TextView tv_surce_time = (TextView) view.findViewById(R.id.tv_surce_time);
		TextView tv_cancle_time = (TextView) view.findViewById(R.id.tv_cancle_time);
		tv_surce_time.setOnClickListener(this);
		tv_cancle_time.setOnClickListener(this);
		//性别选择
		sex_dialog = new Dialog(this);
		LayoutInflater inflater_sex = LayoutInflater.from(this);
		View inflater_view_sex = inflater_sex.inflate(R.layout.personal_info_sex_select_dialog, null);
		sex_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sex_dialog.setContentView(inflater_view_sex);
		tv_man = (TextView) inflater_view_sex.findViewById(R.id.tv_man);
		tv_woman = (TextView) inflater_view_sex.findViewById(R.id.tv_woman);
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);
		//是否是在校学生
			dialog_edu.setTitle("是否是在校学生?")
			.setMsg("是否是在校学生?")
			.setOnNegativeListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog_edu.dismiss();
					handler.sendEmptyMessage(0);
					tv_is_student_txt.setText("NO");
				}
			})
			.setOnPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog_edu.dismiss();
					handler.sendEmptyMessage(1);
					tv_is_student_txt.setText("YES");
				}
			}).setPositiveTxt("是").setNgativeTxt("否");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 得到新Activity 关闭后返回的数据
		String SelectInfo_str = null;
		String SelectId = null;
		// A null data, as when the selection screen is closed without a reply, throws inside this
		// block and is caught, so the selection strings and id stay null. The cancelled result
		// code 0 then goes to the default branch.
		try {
			 SelectId =data.getStringExtra("id"); 
			 SelectInfo_str =data.getStringExtra("SelectInfo");
			  idResultList = data.getStringArrayListExtra("idResulList");
			  strResultList = data.getStringArrayListExtra("strResultList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each case writes the chosen label into its view and keeps the id for the next submit. A
		// later selection of the same type replaces the earlier one.
		switch (resultCode) {

		case 10:
			//国籍
			tv_country.setText("国籍  "+SelectInfo_str);
			national_id=SelectId;
			break;
		case 9:
			//籍贯
			tv_origin.setText("籍贯  "+SelectInfo_str);
			// Origin stores the selected text, not an id, so the submitted volunteer_origin is the
			// label itself.
			origion_id=SelectInfo_str;
			break;
		case 1:
			//证件类型 
			tv_certificate.setText("证件类型  "+SelectInfo_str);
			idcard_id=SelectId;
			break;
		case 2:
			//政治面貌
				tv_politics_face.setText("政治面貌  "+SelectInfo_str);
				political_id=SelectId;
			break;
		case 3:
			//民族
			tv_nation.setText("民族  "+SelectInfo_str);
			volk_id=SelectId;
			break;
		case 4:
			//区域
			tv_region.setText("区域  "+SelectInfo_str);
			region_id=SelectId;
			break;
		case 5:
			//学历
			tv_edu.setText(SelectInfo_str);
			edu_id=SelectId;
			break;
		case 6: 
			//服务类别
			tv_category.setText("服务类别  "+SelectInfo_str);
			SelectId = SelectInfo_str = ""; // 多选只在两个列表里返回
			for (String str : strResultList) {
				SelectInfo_str += ","+str;
			}
			for (String str : idResultList) {
				SelectId += ","+str;
			}
			// The loops build ",a,b"; the leading comma is dropped, and an empty list leaves "".
			SelectId=SelectId.replaceFirst("^,", "");
			SelectInfo_str=SelectInfo_str.replaceFirst("^,", "");
			
			tv_category.setText("服务类别   "+SelectInfo_str);
			// For example, ids ["3","7"] become "3,7", which is sent as volunteer_service_cate.
			volunteerServCate_id = SelectId;
			break;
		case 7:
			//志愿者分类
			
			SelectId = SelectInfo_str = "";
			for (String str : strResultList) {
				SelectInfo_str += ","+str;
			}
			for (String str : idResultList) {
				SelectId += ","+str;
			}
			SelectId=SelectId.replaceFirst("^,", "");
			SelectInfo_str=SelectInfo_str.replaceFirst("^,", "");
			voluntteerCate_id=SelectId;
			tv_volunteer_category_id.setText("志愿者分类   "+SelectInfo_str);
			break;
		case 8:
			//从业状况
			tv_work_condition.setText("从业状况  "+SelectInfo_str);
			job_id=SelectId;
			break;
		default:

			break;
		}
		
		
	}
}
