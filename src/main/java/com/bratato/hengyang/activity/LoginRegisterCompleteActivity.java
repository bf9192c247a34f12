/*
 * Collects the second step of volunteer registration and posts it together with the account fields
 * that LoginRegisterActivity holds in static fields. List-backed fields are chosen in
 * SelectInfoActivity: each click sends an InfoType number and, for most fields, an API path, and
 * onActivityResult switches on the returned result code using the same numbers, showing the chosen
 * text and saving its id in a static field. Three in-screen dialogs cover dates, sex and student
 * status. One date picker serves both birthday and graduation date, and answering the student
 * dialog sends a message to handler, which enables or clears the student rows. The submit button
 * builds a new RequestParams from the saved ids and the current view text, posts it, and goes to
 * login when the server's "result" is "1".
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.RegsBaseBean;
import com.bratato.bean.RegsCountryBean;
import com.bratato.bean.RegsServiceCateBean;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.unism.wang.widget.DatePicker;

public class LoginRegisterCompleteActivity extends
		BaseDetailActivity implements OnClickListener {

	/**
	 * These ids and texts are static, so they belong to the class and not to one screen: a value
	 * picked earlier in the same process is still set when a new instance opens, and it is
	 * submitted unless it is picked again.
	 */
	private static String region_id;
	private static String detail_addr_txt;
	private static String highest_edu_txt;
	private static String is_student_txt;
	private static String school_graduate_txt;
	// 编辑内容
	private static String weibo_txt;
	private static String qq_txt;

	private static String origion_id;
	private static String idcard_id;
	private static String volk_id;
	private static String job_id;
	private static String edu_id;
	/**
	 * This and voluntteerCate_id hold comma-joined id lists built in onActivityResult, not single
	 * ids.
	 */
	private static String volunteerServCate_id;
	private static String voluntteerCate_id;
	private static String volunteerCate_result;
	private static String volunteerServCate_result;
	private static String idcard_detail_txt;
	private static String national_id;
	private static String political_id;
	/**
	 * Sent as volunteer_sex: "1" goes with 女 and "0" with 男. The start value matches the initial
	 * str_sex_choose of 女.
	 */
	private static String sex="1";


	private TextView tv_sex;
	private TextView tv_born;
	private TextView tv_country;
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
	private RelativeLayout rl_born_select;
	private Dialog dialog_select_time;
	/**
	 * Set to true by the birthday row and false by the graduation rows. The confirm button reads
	 * it to choose which label receives the picked date.
	 */
	private boolean isbornDialog;
	private String born_time;
	/**
	 * Lives inside dialog_select_time and is assigned in initDialog. Both the birthday and the
	 * graduation date read from this one picker.
	 */
	private DatePicker dp_born;
	DatePicker.OnChangeListener dp_onchanghelistener;
	
	private LinearLayout ll_is_student;//是否是在校学生
	private TextView tv_is_student;
	/**
	 * The submit code sends volunteer_student "0" only when this shows exactly "NO"; any other
	 * text sends "1".
	 */
	private TextView tv_is_student_txt;//显示是否是在校生
	private RelativeLayout rl_graduate_year;//毕业时间栏
	private TextView tv_;
	RelativeLayout rl_stu_id;
	RelativeLayout rl_edu; // 用户最高学历
	TextView tv_stu_id;
	private TextView tv_graduate_year;
	
	private TextView tv_work_condition; // 从业状况button
	private TextView tv_certificate; // 证件类型
	TextView tv_region; // 区域
	private TextView tv_origin; // 籍贯
	/**
	 * The yes/no student-status dialog. It is created in initView and given its title, buttons and
	 * listeners in initDialog.
	 */
	private AlertDialogRewrite dialog_edu;

	private Button btn_post; // 提交资料的按钮

	private TextView tv_man;
	private TextView tv_woman;


	Dialog sex_dialog; // 性别选择弹框

	private ArrayList<RegsServiceCateBean> volunteerServiceCateBeanList; // 服务类型的列表
	private ArrayList<VolunteerBean> volunteerCateNameList; // 志愿者类别的列表 -- >
															// beanList

	EditText et_stu_id;//是否在校生，在校生需要填写学号

	/**
	 * Multi-select results from SelectInfoActivity. They are re-read on every result, but only the
	 * service-category and volunteer-category cases use them.
	 */
	private ArrayList<String> idResultList;
	private ArrayList<String> strResultList;

	/**
	 * The last sex label chosen. The ll_sex click uses it to tick the matching row before the
	 * dialog shows.
	 */
	String str_sex_choose = "女";
	/**
	 * Replaced with a new instance on every submit, so entries from an earlier attempt are not
	 * sent again.
	 */
	RequestParams params = new RequestParams();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.login_register_2);
		super.onCreate(savedInstanceState);
		initView();
		// Order matters: initDialog needs dialog_edu from initView, and initListener attaches a
		// listener to dp_born, which exists only after initDialog has run.
		initDialog();
		initListener();
	}

	/**
	 * 初始化所有的View
	 */

	private void initView() {
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_born = (TextView) findViewById(R.id.tv_born);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_certificate = (TextView) findViewById(R.id.tv_certificate);
		et_certificate_num = (EditText) findViewById(R.id.et_certificate_num);
		tv_politics_face = (TextView) findViewById(R.id.tv_politics_face); // 政治面貌
		tv_nation = (TextView) findViewById(R.id.tv_nation);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_weibo = (EditText) findViewById(R.id.et_weibo);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_edu = (TextView) findViewById(R.id.tv_edu);
		et_school = (EditText) findViewById(R.id.et_school);
		// et_student_id and et_stu_id both look up R.id.et_stu_id. The submit and handler code use
		// et_stu_id.
		et_student_id = (EditText) findViewById(R.id.et_stu_id);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_volunteer_category_id = (TextView) findViewById(R.id.tv_volunteer_category_id);

		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		rl_born_select = (RelativeLayout) findViewById(R.id.rl_born_select);

		// tv_title is not assigned in this class; it comes from BaseDetailActivity, and initView
		// runs after super.onCreate.
		tv_title.setText("完善信息");
		rl_edu = (RelativeLayout) findViewById(R.id.rl_edu);	
		et_stu_id = (EditText) findViewById(R.id.et_stu_id);
		tv_is_student = (TextView) findViewById(R.id.tv_is_student);	
		dialog_edu = new AlertDialogRewrite(this);

		rl_stu_id = (RelativeLayout) findViewById(R.id.rl_stu_id);
		tv_graduate_year=(TextView)findViewById(R.id.tv_graduate_year);
		tv_stu_id = (TextView) findViewById(R.id.tv_stu_id);
		tv_work_condition = (TextView) findViewById(R.id.tv_work_condition);
		tv_certificate = (TextView) findViewById(R.id.tv_certificate);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_origin = (TextView) findViewById(R.id.tv_origin);
		btn_post = (Button) findViewById(R.id.btn_post);
		
		ll_is_student=(LinearLayout) findViewById(R.id.ll_is_student);
		tv_is_student_txt = (TextView) findViewById(R.id.tv_is_student_txt);
		rl_graduate_year = (RelativeLayout) findViewById(R.id.rl_graduate_year);
		tv_ = (TextView) findViewById(R.id.tv_);
				
		// The graduation-date row starts disabled, so it does not respond to taps until the
		// student dialog is answered "是" and handler enables it.
		rl_graduate_year.setEnabled(false);
		tv_.setEnabled(false);
		tv_graduate_year.setEnabled(false);
		rl_graduate_year.setEnabled(false);
		tv_.setEnabled(false);
		tv_graduate_year.setEnabled(false);
		
	}

	private void initListener() {
		// The picker values are read only when the confirm button is pressed, so this change
		// callback does nothing.
		dp_onchanghelistener = new DatePicker.OnChangeListener() {

			@Override
			public void onChange(int year, int month, int day, int weekday) {
				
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
		rl_edu.setOnClickListener(this);
		tv_certificate.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		ll_is_student.setOnClickListener(this);
		rl_graduate_year.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		// Opens the shared date picker for the graduation date. Setting isbornDialog to false
		// sends the confirmed value to tv_graduate_year.
		case R.id.rl_graduate_year:
		case R.id.tv_:
		case R.id.tv_graduate_year:
			isbornDialog=false;
			dialog_select_time.show();
			break;
		case R.id.tv_surce_time:
			if(isbornDialog){
			// The parts are joined with no padding: year 1990, month 5, day 3 gives "1990-5-3",
			// and this text is later sent as volunteer_birthday.
			born_time = dp_born.getYear() + "-" + dp_born.getMonth() + "-"
					+ dp_born.getDay(); // 生日时间
			tv_born.setText(born_time);
			}else{
				tv_graduate_year.setText(""+dp_born.getYear()+"-"+dp_born.getMonth()+"-"+dp_born.getDay());
			}
			// Both confirm and cancel only close the dialog. Cancel writes nothing, so the label
			// keeps its earlier value.
			dialog_select_time.cancel();
			break;
		case R.id.tv_cancle_time:
			dialog_select_time.cancel();
			break;
		case R.id.ll_is_student://是否是在校学生
		case R.id.tv_is_student:
		case R.id.tv_is_student_txt:
			// A choice arrives through the listeners set in initDialog, not through onClick.
			dialog_edu.show();
			break;
		case R.id.rl_edu:
			Intent eduIntent = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			// InfoType tells SelectInfoActivity which list to show, and the url is the endpoint
			// for that list. Every request uses requestCode 0, so onActivityResult tells answers
			// apart by resultCode alone, here case 5.
			eduIntent.putExtra("InfoType", 5);
			eduIntent.putExtra("url", "/api.php/get_education");
			startActivityForResult(eduIntent, 0);
			break;
		case R.id.tv_certificate:
			Intent cardIdIntent = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			cardIdIntent.putExtra("url", "/api.php/get_idcard");
			cardIdIntent.putExtra("InfoType", 1);
			startActivityForResult(cardIdIntent, 0);
			break;
		case R.id.tv_politics_face:
			Intent poliPolicyIntent = new Intent(
					LoginRegisterCompleteActivity.this, SelectInfoActivity.class);
			poliPolicyIntent.putExtra("url", "/api.php/get_political");
			poliPolicyIntent.putExtra("InfoType", 2);
			startActivityForResult(poliPolicyIntent, 0);
			break;
		case R.id.tv_category: // 志愿服务类别
			Intent cateIntent = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			cateIntent.putExtra("url", "/api.php/get_vservice_cate");
			cateIntent.putExtra("InfoType", 6);
			startActivityForResult(cateIntent, 0);
			break;
		case R.id.tv_nation:
			Intent nationIntent = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			nationIntent.putExtra("url", "/api.php/get_volk");
			nationIntent.putExtra("InfoType", 3);
			startActivityForResult(nationIntent, 0);
			break;

		case R.id.tv_volunteer_category_id:
			Intent categoryIntent = new Intent(
					LoginRegisterCompleteActivity.this, SelectInfoActivity.class);
			categoryIntent.putExtra("url", "/api.php/get_volunteer_cate");
			categoryIntent.putExtra("InfoType", 7);
			startActivityForResult(categoryIntent, 0);
			break;
		case R.id.ll_sex: // 点击便弹框选择性别
			// Before showing the dialog, the row matching the current choice gets the tick
			// drawable and sex is set to agree with it. The other row's tick is cleared only by
			// the tv_man and tv_woman cases.
			if (str_sex_choose.equals("男")) {
				tv_man.setCompoundDrawables(null, null,
						Utils.getDrawableBySourceId(R.drawable.choose, this),
						null);
				sex = "0";
			} else {
				tv_woman.setCompoundDrawables(null, null,
						Utils.getDrawableBySourceId(R.drawable.choose, this),
						null);
				sex = "1";
			}
			sex_dialog.show();
			break;
		case R.id.tv_man:
			// Picking a row clears the other row's tick, records the label and code, shows the
			// label and closes the dialog. For example, 男 leaves sex at "0".
			tv_woman.setCompoundDrawables(null, null, null, null);
			tv_man.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(
					R.drawable.choose, this), null);
			str_sex_choose = "男";
			sex = "0";
			tv_sex.setText(str_sex_choose);
			sex_dialog.dismiss();
			break;
		case R.id.tv_woman:
			tv_man.setCompoundDrawables(null, null, null, null);
			tv_woman.setCompoundDrawables(null, null,
					Utils.getDrawableBySourceId(R.drawable.choose, this), null);
			str_sex_choose = "女";
			sex = "1";
			tv_sex.setText(str_sex_choose);
			sex_dialog.dismiss();
			break;
		case R.id.rl_born_select: // 编辑出生年月
			isbornDialog=true;
			
			dialog_select_time.show();
			break;
		case R.id.tv_region: // 区域
			Intent regionIntent = new Intent(
					LoginRegisterCompleteActivity.this, SelectInfoActivity.class);
			// Region and origin send only an InfoType, with no url extra.
			regionIntent.putExtra("InfoType", 4);
			startActivityForResult(regionIntent, 0);
			break;
		case R.id.tv_origin:
			Intent originIntent = new Intent(
					LoginRegisterCompleteActivity.this, SelectInfoActivity.class);
			originIntent.putExtra("InfoType", 9);
			startActivityForResult(originIntent, 0);
			break;
		case R.id.tv_country: // 国籍
			Intent nationIntent1 = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			nationIntent1.putExtra("url", "/api.php/get_national");
			nationIntent1.putExtra("InfoType", 10);
			startActivityForResult(nationIntent1, 0);
			break;
		case R.id.tv_work_condition: // 从业状况跳转
			Intent workIntent = new Intent(LoginRegisterCompleteActivity.this,
					SelectInfoActivity.class);
			workIntent.putExtra("url", "/api.php/get_volunteer_job");
			workIntent.putExtra("InfoType", 8);
			startActivityForResult(workIntent, 0);
			break;
		case R.id.btn_post: // 提交注册
			{
				// These fields are static on LoginRegisterActivity and must already be filled in
				// by that screen before this one opens.
				params = new RequestParams();
				params.add("phone_number", LoginRegisterActivity.str_phone_num);
				params.add("phone_validate_code", LoginRegisterActivity.str_id_code);
				params.add("volunteer_psw", LoginRegisterActivity.str_psw);
				params.add("volunteer_nick_name", LoginRegisterActivity.str_nick_name);
				params.add("volunteer_email", LoginRegisterActivity.str_emial);
				params.add("volunteer_real_name", LoginRegisterActivity.str_real_name);
				params.add("volunteer_sex", sex);
				params.add("volunteer_birthday", tv_born.getText().toString());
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
				params.add("volunteer_service_cate",volunteerServCate_id);
				params.add("volunteer_cate", voluntteerCate_id);
				params.add("volunteer_graduation_date", tv_graduate_year.getText().toString());
				params.add("volunteer_student_id", et_stu_id.getText().toString());
				params.add("volunteer_sex", sex);
				//是否是在校生, 在线生，传参数	volunteer_student, 1= 是， 0：否
				if("NO".equals(tv_is_student_txt.getText().toString())){
					params.add("volunteer_student", "0");
				}else{
					params.add("volunteer_student", "1");
				}
				// Ids that were never picked are passed to params as they stand, which may be
				// null.
				application.sendPost("/commit.php/commit_user_register",params, new MyAsyncHttpResponseHandler() {
					
					@Override
					public void callSuccess(byte[] responseBody) {
						StaLog.i("注册结果  "+new String(responseBody));
						
						Utils.showRequestDialog(LoginRegisterCompleteActivity.this , "正在提交");
						// Both values come from the raw response body. Any "result" other than "1"
						// still toasts the server's msg, but the user stays on this screen.
						String code = GsonParser.getJsonValue(new String(responseBody), "result");
						String msg = GsonParser.getJsonValue(new String(responseBody), "msg");
						if("1".equals(code)){
							Toast.makeText(LoginRegisterCompleteActivity.this, msg, Toast.LENGTH_SHORT).show();
							application.gotoLogin(LoginRegisterCompleteActivity.this);
						}else{
							Toast.makeText(LoginRegisterCompleteActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					
						Utils.closeRequestDialog();
					}
					
					@Override
					public void callFailure() {
						StaLog.i("注册失败  ");
						// On failure the request dialog is closed and only a log line is written;
						// the user sees no message.
						Utils.closeRequestDialog();
					}
				});
			}
			break;
		}
	}

	/**
	 * 发起异步http请求，从服务器获取列表后，加载新的Activity进行选择
	 * 
	 * @param responesUrl
	 */

	private void setBaseInfos(String responesUrl, RequestParams params,
			final RegsBaseBean bean, final int info) {
		// Posts to responesUrl, turns the rows into a list of display strings, and opens
		// SelectInfoActivity with that list and the info type. When "result" is not "1", nothing
		// opens.
		application.sendPost(responesUrl, params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						// bean is passed as the template for each parsed row, and each row's
						// getBeanString becomes one entry of the list handed on.
						ArrayList<RegsBaseBean> beanList = GsonParser
								.parseRows2ObjList(responseBody, bean);
						// 获取信息是否正常的，便于判断
						String result = GsonParser.getJsonValue(new String(
								responseBody), "result");
						ArrayList<String> idString = new ArrayList<String>();

						for (RegsBaseBean l : beanList) {
							idString.add(l.getBeanString());
							if (l instanceof RegsCountryBean)
								;
						}
						if ("1".equals(result)) {
							Intent countryInten = new Intent(
									LoginRegisterCompleteActivity.this,
									SelectInfoActivity.class);
							countryInten.putStringArrayListExtra("StringList",
									idString);
							countryInten.putExtra("InfoType", info);
							startActivityForResult(countryInten, 0);
						}

					}

					@Override
					public void callFailure() {
						// Only a network failure shows a toast, and it is made with the
						// application context.
						Toast.makeText(application, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initDialog() {
		dialog_select_time = new Dialog(this);
		// Both dialogs drop their title bar before setContentView, which the platform requires for
		// requestWindowFeature.
		dialog_select_time.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.date_time_dialog_born, null);
		dialog_select_time.setContentView(view);
		dp_born = (DatePicker) view.findViewById(R.id.dp_born);
		TextView tv_surce_time = (TextView) view
				.findViewById(R.id.tv_surce_time);
		TextView tv_cancle_time = (TextView) view
				.findViewById(R.id.tv_cancle_time);
		// The confirm and cancel buttons share this activity's onClick, reaching the tv_surce_time
		// and tv_cancle_time cases.
		tv_surce_time.setOnClickListener(this);
		tv_cancle_time.setOnClickListener(this);

		sex_dialog = new Dialog(this);
		View sex_view = LayoutInflater.from(this).inflate(
				R.layout.personal_info_sex_select_dialog, null);
		sex_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sex_dialog.setContentView(sex_view);
		tv_man = (TextView) sex_view.findViewById(R.id.tv_man); // 性别-男
		tv_woman = (TextView) sex_view.findViewById(R.id.tv_woman); // 性别-女
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);
		
		// The negative button ("否") dismisses the dialog, sends message 0 to handler, which clears
		// and disables the student rows, and sets the label to "NO". The positive button ("是")
		// sends message 1 and sets "YES". The handler runs only after this listener returns.
		dialog_edu.setTitle("是否是在校学生?").setMsg("是否是在校学生?").setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_edu.dismiss();
				handler.sendEmptyMessage(0);
				tv_is_student_txt.setText("NO");
			}
		}).setOnPositiveListener(new OnClickListener() {
			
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
		// These stay null when data is null, because the first read throws and the catch only
		// logs. In that case the lists keep whatever the previous result left in them.
		String id = null;
		String string = null;
		try {
			id = data.getStringExtra("id");
			string = data.getStringExtra("SelectInfo");
			idResultList = data.getStringArrayListExtra("idResulList");
			strResultList = data.getStringArrayListExtra("strResultList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cases use the same numbers that onClick passes as InfoType. Any other code, such as
		// 0, matches no case and leaves every field unchanged.
		switch (resultCode) {
		case 1: // 证件类型
			tv_certificate.setText("证件类型  " + string);
			idcard_id = id;
			break;
		case 2: // 政治面貌
			tv_politics_face.setText("政治面貌  " + string);
			political_id = id;
			break;
		case 3: // 民族
			tv_nation.setText("民族  " + string);
			volk_id = id;
			break;
		case 4: // 区域
			tv_region.setText("区域: " + string);
			region_id = id;
			break;
		case 5: // 最高学历
			// Unlike the other cases, education shows the chosen text with no prefix.
			tv_edu.setText(string);
			edu_id = id;
			break;
		case 6: // 志愿服务类别
			try {
				tv_category.setText("服务类别  " + string);
				// Multi-select ignores the single "id" and "SelectInfo" extras. Both values
				// restart at "" before the lists are joined.
				id = string = ""; // 多选只在两个列表里返回
				for (String ele : strResultList) {// 收集所有名称，方便显示
					string = string + "," + ele;
				}
				for (String ele : idResultList) {// 收集所有id，方便传递
					id = id + "," + ele;
				}
				// Both lists are appended onto "", so the leading comma is dropped: ",3,7" becomes
				// "3,7", and an empty list leaves "".
				id = id.replaceFirst("^,", "");
				// Same rule for the names. If either result list is missing, the loop throws, and
				// the catch below resets the label and leaves the previous id unchanged.
				string = string.replaceFirst("^,", "");

				tv_category.setText("服务类别   " + string);
				volunteerServCate_id = id;// 获取所有服务对象
				
			} catch (Exception e) {
				tv_category.setText("服务类别");
				e.printStackTrace();
			}

			break;
		case 7: // 志愿者类别
			try {
				// No label is set before the loops here, so on failure the catch gives the label
				// its plain prefix.
				id = string = "";
				for (String ele : strResultList) {// 收集所有名称，方便显示
					string = string + "," + ele;
				}
				for (String ele : idResultList) {// 收集所有id，方便传递
					id = id + "," + ele;
				}
				// Works like the service-category case: the ids are joined with commas and the
				// leading comma is removed. A missing result list throws, and the catch below
				// resets the label.
				id = id.replaceFirst("^,", "");
				string = string.replaceFirst("^,", "");

				voluntteerCate_id = id;// 获取所有服务对象
				tv_volunteer_category_id.setText("志愿者分类   " + string);
			} catch (Exception e) {
				tv_volunteer_category_id.setText("志愿者分类 ");
				e.printStackTrace();
			}
			break;
		case 8: // 从业状况
			tv_work_condition.setText("从业状况  " + string);
			job_id = id;

			break;
		case 9: // 籍贯
			tv_origin.setText("籍贯  " + string);
			// This stores the returned text itself, not the id, and that text is what
			// volunteer_origin sends.
			origion_id = string;
			break;
		case 10: // 国籍
			StaLog.i("国籍就急急急急急急急急急");
			tv_country.setText("国籍  " + string);
			national_id = id;
			break;
			
		}
	}

	@Override
	public void back(View v) {
		Intent intent = new Intent(LoginRegisterCompleteActivity.this,
				LoginRegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(LoginRegisterCompleteActivity.this,
				LoginRegisterActivity.class);
		startActivity(intent);

	}

	/**
	 * Built as a field with the no-argument constructor, so it handles messages on the looper of
	 * the thread that created the activity. Message 0 means 否 and 1 means 是.
	 */
	Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0://不是
				// Disables the student id and graduation-date rows and empties both, so the submit
				// sends empty strings for volunteer_student_id and volunteer_graduation_date.
				rl_stu_id.setEnabled(false);
				tv_stu_id.setEnabled(false);
				et_stu_id.setEnabled(false);
				et_stu_id.setText("");
				rl_graduate_year.setEnabled(false);
				tv_.setEnabled(false);
				tv_graduate_year.setEnabled(false);
				tv_graduate_year.setText("");
				break;
			case 1://是
				// Enables the same rows but keeps any text they hold, so values from before a 否
				// answer are gone, because message 0 already cleared them.
				rl_stu_id.setEnabled(true);
				tv_stu_id.setEnabled(true);
				et_stu_id.setEnabled(true);
				
				tv_graduate_year.setEnabled(true);
				rl_graduate_year.setEnabled(true);
				tv_.setEnabled(true);
				break;
			}
		}
	};
}
