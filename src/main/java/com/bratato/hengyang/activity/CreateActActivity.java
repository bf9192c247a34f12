/*
 * Collects the fields of a new activity (title, activity time range, registration time range,
 * place with coordinates, participant range, category, service skill, checking organisation,
 * description, extra content and one photo) and posts them to the server. Child screens for
 * category, map place, skill and organisation return their choice through onActivityResult, keyed
 * by result code. The date/time and participant dialogs write their text into TextViews through
 * mhandler messages. Publishing starts a worker thread that shrinks and uploads the first image in
 * the shared BitmapAndGlobalUtils.totalSelectImgs list, reads the form back by splitting the
 * displayed text, and posts the activity. When the screen is opened from a help request, the
 * thread then reports the new activity id and switches screens, and onDestroy clears the shared
 * image list.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.HttpUtils;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.District;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.adapter.PhotoGridAdapter;
import com.bratato.hengyang.adapter.RegionAdapter;
import com.bratato.hengyang.popupwin.SelectJoinNumPopupWin;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.unism.wang.widget.DatePicker;
import org.unism.wang.widget.TimePicker;

public class CreateActActivity extends BaseDetailActivity implements
        View.OnClickListener {

    private ImageButton ib_upLoadImg;
    private View rootView;
    private RelativeLayout rl_parent;
    private LayoutInflater inflater;
    private View popw_category_layout;
    private ListView lv_popu_category;
    public PopupWindow popw_category;
    private RegionAdapter catory_adapter;

    private RelativeLayout rl_detail;
    private LinearLayout ll_act_category;
    private LinearLayout ll_act_time;
    private LinearLayout ll_act_apply;
    private LinearLayout ll_act_join_limit;
    private LinearLayout ll_act_desc;
    private LinearLayout ll_local;
    private LinearLayout ll_serve_skill;
    private LinearLayout ll_check_org;
    private TextView tv_category;
    private TextView tv_acttime;
    private TextView tv_regs_deadline;
    private TextView tv_joinpeoples;
    private TextView tv_locale;
    private TextView tv_locale_content;
    private TextView tv_serve_skill;
    private TextView tv_check_org;
    private EditText et_theme;
    private EditText et_desc;
    private EditText et_add_content;

    /**
     * Popup whose completion callback writes "min-max" into tv_joinpeoples. The participant row
     * itself opens people_count_dialog through message 2, not this popup.
     */
    private SelectJoinNumPopupWin people_count_popWin;
    Dialog people_count_dialog;

    /**
     * Minimum and maximum inputs inside people_count_dialog. Message 3 joins their text with a
     * hyphen, and getData2Send later splits it back into act_min_num and act_max_num.
     */
    private EditText activity_min_peoples, activity_max_peoples;
    /**
     * Two separate dialogs: activity_time_dialog holds the activity start/end pickers and
     * activity_time_dialog_apply holds the registration start/end pickers. Message 5 and the
     * cancel button dismiss whichever one is showing.
     */
    private Dialog activity_time_dialog, activity_time_dialog_apply;
    /**
     * The plain pickers give the start of each range and the _1 pickers its end. The act pickers
     * belong to the activity-time dialog and the apply pickers to the registration dialog; both
     * sets come from the same view ids, but in separate inflations.
     */
    private DatePicker dp_act, dp_act_1, dp_apply, dp_apply_1;
    private TimePicker tp_act, tp_act_1, tp_apply, tp_apply_1;
    private TextView tv_dialog_title_act, tv_dialog_title_apply;
    DatePicker.OnChangeListener dp_onchanghelistener,dp_onchanghelistener_end;
    TimePicker.OnChangeListener tp_onchanghelistener,tp_onchanghelistener_end;
    TextView tv_sure, tv_cancel;

    private String str_theme;
    /**
     * Displayed range text, and the from/to halves that getData2Send splits from it on "~". The
     * post sends the halves, while the emptiness check looks at the whole text.
     */
    private String str_acttime, str_regs_deadline;
    private String act_time_from, act_time_to;
    private String act_join_time_from, act_join_time_to;
    /**
     * act_lat and act_lng start from cached defaults and are replaced when the map screen returns
     * an "lng,lat" pair in actLaLo.
     */
    private String str_locale, act_lat, act_lng, actLaLo;
    private String str_desc;
    private String str_add_content;
    private String str_serve_skill;
    private String str_check_org, str_org_id;
    private String str_skill_id;
    private String str_joinpeoples;
    /**
     * Filled by splitting the participant text "min-max". If the split fails, they keep whatever
     * value they held before.
     */
    private String act_min_num, act_max_num;

    StringBuffer sb = new StringBuffer();
    StringBuffer sb_end = new StringBuffer();
    /**
     * Category id returned by the category screen with result code 1, and posted as act_cate_id.
     */
    private String act_cate_id;
    private HttpUtils httpUtils;
    private GridView gv_Imgs;// 显示图片
    private PhotoGridAdapter phadAdapter;// 展示图片

    /**
     * Guards the photo button; onStart resets it to false each time the screen becomes visible.
     */
    private boolean isClickAlbum;// 判断是否点击了相册选择添加相片
    private Dialog mDialog = null;
    /**
     * Local path of the first selected image. It is read on publish and decoded on the worker
     * thread.
     */
    private String mPath;
    private Intent intent_select_pics;
    /**
     * Server result and message of the activity post. Result "0" marks failure, and the message is
     * then shown by message 8.
     */
    private String post_act_result;
    private String post_act_msg;
    private String act_place;
    /**
     * URL returned by the image upload. It is reset to null before each upload, so a URL from an
     * earlier attempt cannot pass the completeness check.
     */
    private String servePath;
    /**
     * Help request id, re-read from the intent in onCreate, onStart and onNewIntent. It is sent
     * with the agree action after a successful post.
     */
    private String help_id = "";
    /**
     * When true, the activity's charger is from_volunteer_id instead of the current user. A
     * successful post then triggers the agree request and a switch to AskHelpToMeActivity.
     */
    private boolean isFromAskMe4Help;
    /**
     * Set from the post reply's msg field, which the follow-up request sends as act_id.
     */
    private String msgId;
    private String from_volunteer_id;
    /**
     * Set inside the post callback and read right after the post call on the worker thread. It
     * decides on the follow-up request and on finishing the screen.
     */
    private boolean isPostSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Soft input stays hidden on entry. Window features must be requested before
        // setContentView, so these calls come first.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayUtil.initSystemBar(this);
        setContentView(R.layout.add_act_layout);
        // The base onCreate runs only after the layout has been set.
        super.onCreate(savedInstanceState);
        // Sets the shared photo folder and registers this screen with the image helper. The album
        // intent asks for a single image through selecnum 1.
        BitmapAndGlobalUtils.takePhotoFolder="volunteer";
        BitmapAndGlobalUtils.initUpLoadImg(CreateActActivity.class.getName(), this,0,R.color.green_3);
        intent_select_pics = new Intent(this, AlbumActivity.class);
        intent_select_pics.putExtra("selecnum", 1);
        httpUtils = HttpUtils.getInstance(this);
        // Order matters: initView creates the views, dialogs and pickers that initListener
        // attaches to, and controlKeyboardLayout needs rootView and rl_detail from initView.
        initView();
        initdefaultData();
        initListener();
        controlKeyboardLayout(rootView, rl_detail);
        // If the extras are absent, help_id is null and isFromAskMe4Help is false.
        help_id = getIntent().getStringExtra("help_id");
        isFromAskMe4Help = getIntent().getBooleanExtra("isFromAskMe4Help", false);

    }

    private void initdefaultData() {
        // Default coordinates from the cache, used when the user never picks a place on the map.
        act_lat = CacheHelper.getFromCacheAsString("lat_default");
        act_lng = CacheHelper.getFromCacheAsString("lng_default");
        LogUtil.i("CreateActActivity", "act_lat--" + act_lat + "--act_lng--" + act_lng);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only one image is used, so the add button hides once the shared list holds at least one
        // image and shows again when the list is empty. notifyDataSetChanged refreshes the grid
        // after a return from the album or gallery.
        if (BitmapAndGlobalUtils.totalSelectImgs.size() >= 1) {
            ib_upLoadImg.setVisibility(View.GONE);
        } else {
            ib_upLoadImg.setVisibility(View.VISIBLE);
        }
        isClickAlbum = false;
        phadAdapter.notifyDataSetChanged();
        // The extras are re-read on every start; from_volunteer_id is assigned only here and in
        // onNewIntent.
        help_id = getIntent().getStringExtra("help_id");
        from_volunteer_id = getIntent().getStringExtra("from_volunteer_id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the extras from getIntent(), the intent the activity currently holds.
        help_id = getIntent().getStringExtra("help_id");
        from_volunteer_id = getIntent().getStringExtra("from_volunteer_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selected-image list is static and shared, so clearing it here keeps the next visit
        // from starting with this visit's photo.
        BitmapAndGlobalUtils.totalSelectImgs.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 0, so the branch is chosen by the result
        // code the child sets: 0 for the map, 1 for the category, 2 for the skill, 3 for the
        // checking organisation.
        if (resultCode == 0) {// 执行MapActivity返回的活动事件
            if (data != null) {
                act_place = data.getStringExtra("actAddress");
                tv_locale_content.setText(act_place);
                actLaLo = data.getStringExtra("actLaLo");
                // actLaLo is "lng,lat": for "10.5,20.25", act_lng becomes "10.5" and act_lat
                // becomes "20.25".
                act_lat = actLaLo.split(",")[1];
                act_lng = actLaLo.split(",")[0];
                StaLog.i(act_lat + "--------" + act_lng);
            }

        } else if (resultCode == 1) {// 执行CreateActCategoryActivity返回的活动事件
            // The name is only shown; the id is kept for the post as act_cate_id.
            String categoryName = data.getStringExtra("categoryName");
            act_cate_id = data.getStringExtra("act_cate_id");
            tv_category.setText(categoryName);
        } else if (resultCode == 2) {// 执行CreateActServeSkillActivity返回的活动事件
            String ServeSkill = data.getStringExtra("ServeSkill");
            // The skill id is posted as act_join_skill_id, while getData2Send checks the shown
            // name for emptiness.
            str_skill_id = data.getStringExtra("skill_id");
            tv_serve_skill.setText(ServeSkill);
        } else if (resultCode == 3) {// 执行CreateActCheckOrgActivity返回的活动事件
            String CheckOrg = data.getStringExtra("CheckOrg");
            // The organisation id is posted as act_institution_id, while getData2Send checks the
            // shown name for emptiness.
            str_org_id = data.getStringExtra("org_id");
            tv_check_org.setText(CheckOrg);
        }
    }

    /**
     * @Description 控件的点击事件监听
     */
    private void initListener() {
        // These rows and the dialog buttons route to onClick, which dispatches on view id.
        ll_local.setOnClickListener(this);
        ll_act_time.setOnClickListener(this);
        ll_act_apply.setOnClickListener(this);
        ll_act_join_limit.setOnClickListener(this);
        ll_serve_skill.setOnClickListener(this);
        ll_check_org.setOnClickListener(this);
        tv_locale.setOnClickListener(this);
        ib_upLoadImg.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ll_act_category.setOnClickListener(this);

        // Tapping a thumbnail opens the gallery, passing "3" as position and the grid position as
        // ID.
        gv_Imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                PhotoGridAdapter.ViewHolder holder = (PhotoGridAdapter.ViewHolder) v.getTag();
                Intent intent = new Intent(CreateActActivity.this,
                        GalleryActivity.class);
                intent.putExtra("position", "3");
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
        dp_onchanghelistener = new DatePicker.OnChangeListener() {

            @Override
            public void onChange(int year, int dayOfYear, int month, int day) {
            }
        };
        tp_onchanghelistener = new TimePicker.OnChangeListener() {

            @Override
            public void onChange(int hourOfDay, int minute) {
            }
        };

        dp_onchanghelistener_end = new DatePicker.OnChangeListener() {

            @Override
            public void onChange(int year, int dayOfYear, int month, int day) {
            }
        };
        tp_onchanghelistener_end = new TimePicker.OnChangeListener() {

            @Override
            public void onChange(int hourOfDay, int minute) {
            }
        };
        // Closing the participant dialog by any path also hides the keyboard opened by its inputs.
        people_count_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Utils.closeSoftKeyboard(CreateActActivity.this);
            }
        });
        // The same listener pair is attached to all eight pickers. The chosen values are read
        // directly from the pickers when message 5 runs.
        dp_act.setOnChangeListener(dp_onchanghelistener);
        tp_act.setOnChangeListener(tp_onchanghelistener);
        dp_act_1.setOnChangeListener(dp_onchanghelistener);
        tp_act_1.setOnChangeListener(tp_onchanghelistener);
        dp_apply.setOnChangeListener(dp_onchanghelistener);
        tp_apply.setOnChangeListener(tp_onchanghelistener);
        dp_apply_1.setOnChangeListener(dp_onchanghelistener);
        tp_apply_1.setOnChangeListener(tp_onchanghelistener);

    }

    private void initView() {

        this.rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        this.gv_Imgs = (GridView) findViewById(R.id.gv_imgs); // 图片区
        this.phadAdapter = new PhotoGridAdapter(this);
        gv_Imgs.setAdapter(phadAdapter); // 添加图片的显示界面
        this.ll_serve_skill = (LinearLayout) findViewById(R.id.ll_serve_skill);
        this.ll_check_org = (LinearLayout) findViewById(R.id.ll_check_org);
        this.ll_act_category = (LinearLayout) findViewById(R.id.ll_act_category);
        this.ll_act_join_limit = (LinearLayout) findViewById(R.id.ll_act_join_limit);
        this.ll_act_desc = (LinearLayout) findViewById(R.id.ll_act_desc);
        this.ll_act_apply = (LinearLayout) findViewById(R.id.ll_act_apply);
        this.ll_act_time = (LinearLayout) this.findViewById(R.id.ll_act_time);
        this.tv_category = (TextView) this.findViewById(R.id.act_category);
        this.tv_regs_deadline = (TextView) this
                .findViewById(R.id.tv_regs_deadline);
        this.tv_locale = (TextView) this.findViewById(R.id.tv_locale);
        this.tv_locale_content = (TextView) this
                .findViewById(R.id.tv_locale_content);
        // The place text starts as the app's current region name, so a user who never opens the
        // map still passes the place check.
        tv_locale_content.setText(GlobalApplication.region_merger_name);
        this.et_add_content = (EditText) this.findViewById(R.id.add_content);
        this.tv_acttime = (TextView) this.findViewById(R.id.tv_acttime);
        this.tv_joinpeoples = (TextView) this.findViewById(R.id.tv_joinpeples);
        this.ib_upLoadImg = (ImageButton) this
                .findViewById(R.id.ib_upLoadImg);
        this.et_theme = (EditText) this.findViewById(R.id.et_theme);
        this.tv_serve_skill = (TextView) this.findViewById(R.id.tv_serve_skill);
        this.tv_check_org = (TextView) this.findViewById(R.id.tv_check_org);
        this.et_desc = (EditText) this.findViewById(R.id.et_desc);
        this.rootView = this.findViewById(R.id.add_act_layout);
        this.rl_detail = (RelativeLayout) this.findViewById(R.id.rl_detail);

        this.ll_local = (LinearLayout) this.findViewById(R.id.ll_local);
        // The participant dialog is built once; its sure and cancel buttons post messages 3 and 4
        // through onClick.
        people_count_dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View select_people_count = inflater.inflate(
                R.layout.num_of_people_dialog, null);
        people_count_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        people_count_dialog.setContentView(select_people_count);
        this.activity_min_peoples = (EditText) select_people_count
                .findViewById(R.id.np_select_people);
        this.activity_max_peoples = (EditText) select_people_count
                .findViewById(R.id.np_select_people2);
        tv_sure = (TextView) select_people_count.findViewById(R.id.surce);
        tv_cancel = (TextView) select_people_count.findViewById(R.id.cancle);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        people_count_popWin = new SelectJoinNumPopupWin(
                CreateActActivity.this, new SelectJoinNumPopupWin.SeletDataCompleteListener() {

            @Override
            public void complete(String min_num, String max_num) {
                tv_joinpeoples.setText(min_num + "-" + max_num);
            }
        });
        // The publish label goes on the base screen's add button, whose click arrives in onClick
        // as R.id.tv_add.
        tv_title.setText("创建活动");
        this.showAddBtn("发布");
        // The time dialogs must exist before initListener sets listeners on their pickers. helpTip
        // then asks the server for a notice.
        initActTimeDialog();
        initActTimeApplyDialog();
        helpTip();
    }

    private void initActTimeDialog() {
        activity_time_dialog = new Dialog(CreateActActivity.this);
        activity_time_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        CreateActActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int width = dm.widthPixels;
        View act_time_dialog = View.inflate(this, R.layout.date_time_dialog,
                null);
        activity_time_dialog.setContentView(act_time_dialog);

        // Widens the dialog to the full screen width while keeping its current height.
        activity_time_dialog.getWindow().setLayout(
                width,
                activity_time_dialog.getWindow().getAttributes().height);

        tv_dialog_title_act = (TextView) act_time_dialog
                .findViewById(R.id.tv_dialog_title);
        tv_dialog_title_act.setText("请选择活动时间");
        dp_act = (DatePicker) act_time_dialog.findViewById(R.id.dp_test);
        tp_act = (TimePicker) act_time_dialog.findViewById(R.id.tp_test);
        dp_act_1 = (DatePicker) act_time_dialog.findViewById(R.id.dp_test1);
        tp_act_1 = (TimePicker) act_time_dialog.findViewById(R.id.tp_test1);
        TextView tv_cancle_time = (TextView) act_time_dialog
                .findViewById(R.id.tv_cancle_time);
        TextView tv_surce_time = (TextView) act_time_dialog
                .findViewById(R.id.tv_surce_time);
        // Both time dialogs use the tv_surce_time and tv_cancle_time ids, so onClick handles them
        // alike and uses isShowing to tell which dialog is open.
        tv_surce_time.setOnClickListener(this);
        tv_cancle_time.setOnClickListener(this);
    }

    private void initActTimeApplyDialog() {
        activity_time_dialog_apply = new Dialog(CreateActActivity.this);
        activity_time_dialog_apply.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        CreateActActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int width = dm.widthPixels;
        View act_time_dialog = View.inflate(this,
                R.layout.date_time_dialog_apply, null);
        activity_time_dialog_apply.setContentView(act_time_dialog);


        // Same full-width sizing as the activity-time dialog.
        activity_time_dialog_apply.getWindow().setLayout(width, activity_time_dialog_apply.getWindow().getAttributes().height);

        tv_dialog_title_apply = (TextView) act_time_dialog
                .findViewById(R.id.tv_dialog_title);
        tv_dialog_title_apply.setText("请选择活动报名时间");
        dp_apply = (DatePicker) act_time_dialog.findViewById(R.id.dp_test);
        tp_apply = (TimePicker) act_time_dialog.findViewById(R.id.tp_test);
        dp_apply_1 = (DatePicker) act_time_dialog.findViewById(R.id.dp_test1);
        tp_apply_1 = (TimePicker) act_time_dialog.findViewById(R.id.tp_test1);
        TextView tv_cancle_time = (TextView) act_time_dialog
                .findViewById(R.id.tv_cancle_time);
        TextView tv_surce_time = (TextView) act_time_dialog
                .findViewById(R.id.tv_surce_time);
        tv_surce_time.setOnClickListener(this);
        tv_cancle_time.setOnClickListener(this);
    }

    private void helpTip() {
        // Asks the server for a notice to show before creating. Only result "1" shows it; any
        // other result shows nothing, and a connection failure is only logged.
        RequestParams params = new RequestParams();
        application.sendPost("/api.php/get_askhelp_prompt", params, new MyAsyncHttpResponseHandler() {

            @Override
            public void callSuccess(byte[] responseBody) {
                String result = GsonParser.getJsonValue(new String(responseBody), "result");
                String msg = GsonParser.getJsonValue(new String(responseBody), "msg");
                if ("1".equals(result)) {
                    // Outside touches don't close the notice. Confirming dismisses it, while the
                    // negative button also finishes this screen.
                    final AlertDialogRewrite dialog = new AlertDialogRewrite(CreateActActivity.this).setTitle("创建活动提示").setMsg(msg);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }
            }

            @Override
            public void callFailure() {
                Log.i("TxCreateHelpActivity", "连接网络失败");
            }
        });

    }

    /**
     * Which range message 5 writes: 0 for the activity time, 1 for the registration window. It is
     * set by onClick and again by messages 0 and 1.
     */
    int isDeadTime;

    /**
     * Created on the main thread, so its messages are handled there, including those sent from the
     * upload thread. Codes 0 and 1 open the time dialogs, 2 opens the participant dialog, 3 and 4
     * confirm or cancel it, 5 confirms a time range, and 6 to 8 show errors.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                LogUtil.i("CreateActActivity", "CreateActActivity-----showPopuwin");
                people_count_dialog.show();
            } else if (msg.what == 3) {
                // Joins min and max as "min-max": 5 and 20 give "5-20", which getData2Send splits
                // on "-".
                StringBuilder selectPeople = new StringBuilder();
                selectPeople.append(activity_min_peoples.getText().toString()).append("-").append(activity_max_peoples.getText().toString());
                tv_joinpeoples.setText(selectPeople);
                Utils.closeSoftKeyboard(CreateActActivity.this);
                people_count_dialog.dismiss();
            } else if (msg.what == 4) {
                Utils.closeSoftKeyboard(CreateActActivity.this);
                people_count_dialog.dismiss();
            } else if (msg.what == 5) {
                // Writes "start~end", each part as year-MM-dd HH:mm with zero padding; hour 9 and
                // minute 5 become "09:05". getData2Send later splits this text on "~".
                switch (isDeadTime) {
                    case 0://活动时间
                        tv_acttime.setText(dp_act.getYear() + "-" + String.format("%02d", dp_act.getMonth()) + "-" + String.format("%02d", dp_act.getDay()) + " " + String.format("%02d:%02d", tp_act.getHourOfDay(), tp_act.getMinute()) + "~" + dp_act_1.getYear() + "-" + String.format("%02d", dp_act_1.getMonth()) + "-" + String.format("%02d", dp_act_1.getDay()) + " " + String.format("%02d:%02d", tp_act_1.getHourOfDay(), tp_act_1.getMinute()));
                        break;
                    case 1://报名截止时间
                        tv_regs_deadline.setText(dp_apply.getYear() + "-" + String.format("%02d", dp_apply.getMonth()) + "-" + String.format("%02d", dp_apply.getDay()) + " " + String.format("%02d:%02d", tp_apply.getHourOfDay(), tp_apply.getMinute()) + "~" + dp_apply_1.getYear() + "-" + String.format("%02d", dp_apply_1.getMonth()) + "-" + String.format("%02d", dp_apply_1.getDay()) + " " + String.format("%02d:%02d", tp_apply_1.getHourOfDay(), tp_apply_1.getMinute()));
                        break;
                }
                // Dismisses whichever time dialog is open. When the activity dialog is not
                // showing, the registration dialog is the one dismissed.
                if (activity_time_dialog.isShowing()) {
                    activity_time_dialog.dismiss();
                } else {
                    activity_time_dialog_apply.dismiss();
                }
            } else if (msg.what == 6) {
                // Reached when no image path exists or the file can't be decoded. The loading
                // dialog is closed before the toast.
                mDialog.dismiss();
                Toast.makeText(CreateActActivity.this, "图片不能为空", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 7) {
                Toast.makeText(application, "请补充完信息", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 8) {//活动信息提交失败
                Toast.makeText(CreateActActivity.this, post_act_msg, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 0) {//时间
                isDeadTime = msg.what;
                activity_time_dialog.show();
            } else if (msg.what == 1) {//报名截止时间
                isDeadTime = msg.what;
                LogUtil.i("CreateActActivity", "CreateActActivity-----picker");
                activity_time_dialog_apply.show();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_act_category:// 活动类型
                Intent intent = new Intent(CreateActActivity.this,
                        CreateActCategoryActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_act_time:// 活动时间
                // Clears both buffers, sets the target range to the activity time and opens its
                // dialog through message 0.
                sb.delete(0, sb.length());
                sb_end.delete(0, sb_end.length());
                isDeadTime = 0;
                mhandler.sendEmptyMessage(0);
                break;
            case R.id.tv_cancle_time:
                if (activity_time_dialog.isShowing()) {
                    activity_time_dialog.dismiss();
                } else {
                    activity_time_dialog_apply.dismiss();
                }
                break;
            case R.id.tv_surce_time:
                mhandler.sendEmptyMessage(5);
                break;
            case R.id.ll_act_apply:// 活动报名
                // Clears both buffers, sets the target range to the registration window and opens
                // its dialog through message 1.
                sb.delete(0, sb.length());
                sb_end.delete(0, sb_end.length());
                isDeadTime = 1;
                mhandler.sendEmptyMessage(1);
                break;
            case R.id.ll_act_join_limit:// 参与人数
                LogUtil.i("CreateActActivity", "ll_act_join_limit");
                mhandler.sendEmptyMessage(2);
                break;
            case R.id.ll_local:// 活动地点
            case R.id.tv_locale:
                Intent intent_map = new Intent(CreateActActivity.this,
                        CreateActMapActivity.class);
                // The map, skill and organisation screens are all started with request code 0, and
                // onActivityResult tells their answers apart by result code.
                startActivityForResult(intent_map, 0);
                break;
            case R.id.ll_serve_skill:// 服务技能
                Intent serve_skill_intent = new Intent(CreateActActivity.this,
                        CreateActServeSkillActivity.class);
                startActivityForResult(serve_skill_intent, 0);
                break;
            case R.id.ll_check_org:// 核查机构
                Intent check_org_intent = new Intent(CreateActActivity.this,
                        CreateActCheckOrgActivity.class);
                startActivityForResult(check_org_intent, 0);
                break;
            case R.id.surce:// 参与人数确认
                mhandler.sendEmptyMessage(3);
                break;
            case R.id.cancle:
                mhandler.sendEmptyMessage(4);
                break;
            case R.id.ib_upLoadImg:// 上传图片
                if (!isClickAlbum) {
                    // Without storage permission, an explanation dialog comes first: allow
                    // requests the permissions with request code 0, and refuse only closes the
                    // dialog. With permission, the album opens directly.
                    if (application.lacksPermissions(CreateActActivity.this, application.permissionsSTORAGE)) {//没有权限，调起系统弹框
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("是否允许访问相册？");
                        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CreateActActivity.this, application.permissionsSTORAGE, 0);
                            }
                        });
                        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        startActivity(intent_select_pics);
                    }
                }
                break;
            case R.id.tv_add: // 发布活动
                // The loading dialog is shown before anything else. It is dismissed on the failure
                // paths and at the end of the worker thread.
                showRequestDialog();
                try {
                    // An empty selection makes get(0) throw. The catch closes the loading dialog,
                    // asks for a picture and returns without starting the upload.
                    mPath = BitmapAndGlobalUtils.totalSelectImgs.get(0).imagePath;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        mDialog.dismiss();
                        Toast.makeText(CreateActActivity.this, "请选择图片",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e1) {
                        StaLog.i(e1.getMessage());
                        mDialog.dismiss();
                        break;
                    }
                }
                try {
                    final HttpUtils httpUtils = HttpUtils.getInstance(this);
                    // Decoding, compression and both network calls run on this thread. The code
                    // reads servePath and isPostSuccess right after the calls return, so it relies
                    // on their callbacks having run by then.
                    new Thread() {
                        private byte[] datas;

                        @Override
                        public void run() {
                            // Half the screen size is the decode target. The first decode, with
                            // inJustDecodeBounds, only reads the image dimensions;
                            // calculateInSampleSize turns them and the target into a sample size,
                            // and the second decode loads the reduced bitmap.
                            int screenWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
                            int screenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mPath, o);
                            o.inSampleSize = Utils.calculateInSampleSize(o, screenWidth, screenHeight);
                            // 开始读入图片，此时把options.inJustDecodeBounds 设回false了
                            o.inJustDecodeBounds = false;
                            Bitmap sampledSrcBitmap = null;
                            sampledSrcBitmap = BitmapFactory.decodeFile(mPath, o);
                            // A file that can't be decoded sends message 6 and ends the thread.
                            if (sampledSrcBitmap == null) {
                                mhandler.sendEmptyMessage(6);
                                return;
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // 质量压缩到原来的60%
                            sampledSrcBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                            // Encoded as JPEG at quality 60; these bytes are what gets uploaded.
                            datas = baos.toByteArray();
                            StaLog.i("创建上传图片的大小-----" + datas.length);
                            // Gives this worker thread a Looper. A thread that creates a Toast
                            // needs one, as the callbacks below do if they run on this thread.
                            Looper.prepare();
                            // get(0) already succeeded, so the else branch runs only when the
                            // selected image carries a null path.
                            if (mPath != null) {
                                servePath = null;
                                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(datas);
                                // Upload endpoint; the reply's url field becomes servePath.
                                String actUrl = GlobalApplication.getRemoteUrl("/commit.php/upload_file?dir=image");
                                httpUtils.syncUploadFileWithStream(byteArrayInputStream,
                                        actUrl, new MyAsyncHttpResponseHandler() {

                                            @Override
                                            public void callSuccess(byte[] responseBody) {
                                                // Any reply containing "message" is treated as an
                                                // upload error, and servePath stays null.
                                                if (new String(responseBody).contains("message")) {
                                                    String errMsg = GsonParser.getJsonValue(new String(responseBody), "message");
                                                    StaLog.i("上传文件出错:" + errMsg);
                                                    Toast.makeText(CreateActActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                servePath = GsonParser.getJsonValue(new String(
                                                        responseBody), "url");
                                                StaLog.i(servePath);
                                            }

                                            @Override
                                            public void callFailure() {
                                                StaLog.i("上传图片失败");
                                                Toast.makeText(CreateActActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                                                mDialog.dismiss();
                                            }
                                        });
                                // A failed upload leaves servePath null, and then nothing is posted.
                                boolean isRightData = servePath != null && getData2Send();//检测整个数据对象是否完整
                                if (isRightData) {//如果检测该对象是完整的，如果不完整就进行提示
                                    RequestParams params = new RequestParams();
                                    // Each form value goes into the post: act_pic is the uploaded
                                    // image URL and act_region_id is the app's current region.
                                    params.add("act_title", str_theme);
                                    params.add("act_time_from", act_time_from);
                                    params.add("act_time_to", act_time_to);
                                    params.add("act_join_time_from", act_join_time_from);
                                    params.add("act_join_time_to", act_join_time_to);
                                    params.add("act_place", str_locale);
                                    params.add("act_lng", act_lng);
                                    params.add("act_lat", act_lat);
                                    params.add("act_desc", str_desc);
                                    params.add("act_min_num", act_min_num);
                                    params.add("act_max_num", act_max_num);
                                    params.add("act_cate_id", act_cate_id);
                                    params.add("act_join_skill_id", str_skill_id);
                                    params.add("act_institution_id", str_org_id);
                                    // Concatenating with "" turns an absent cached id into the
                                    // text "null".
                                    params.add("act_creator_id", CacheHelper.getFromCacheAsString("id") + "");
                                    // The charger is the volunteer from the help request when the
                                    // screen was opened from one; otherwise it is the creator.
                                    if (isFromAskMe4Help) {
                                        params.add("act_charger_id", from_volunteer_id);
                                    } else {
                                        params.add("act_charger_id", CacheHelper.getFromCacheAsString("id") + "");
                                    }
                                    params.add("act_region_id", GlobalApplication.region_id);
                                    params.add("act_pic", servePath);
                                    params.add("act_content", str_add_content);
                                    LogUtil.i("CreateActActivity", "-act_region_id-" + GlobalApplication.region_id + "-act_lng-" + act_lng + "-act_lat-" + act_lat + "-act_place-" + str_locale);
                                    String act_url = GlobalApplication.getRemoteUrl("/commit.php/commit_activity_detail");
                                    httpUtils.sendSyncPost(act_url, params,
                                            new MyAsyncHttpResponseHandler() {

                                                @Override
                                                public void callSuccess(byte[] responseBody) {
                                                    // result and msg come from the same reply. msg is
                                                    // both the text shown on failure and, on success,
                                                    // the new activity id kept in msgId.
                                                    post_act_result = GsonParser.getJsonValue(new String(
                                                            responseBody), "result");
                                                    post_act_msg = GsonParser
                                                            .getJsonValue(new String(responseBody),
                                                                    "msg");
                                                    StaLog.i("返回结果: " + new String(responseBody)
                                                            + "post_act_msg: " + post_act_msg + "post_act_result: " + post_act_result);
                                                    msgId = GsonParser
                                                            .getJsonValue(new String(responseBody),
                                                                    "msg");
                                                    mDialog.dismiss();
                                                    // Result "0" marks failure: the message is toasted
                                                    // here, message 8 shows it on the main thread, and
                                                    // isPostSuccess becomes false.
                                                    if ("0".equals(post_act_result)) {//活动信息提交失败
                                                        Toast.makeText(CreateActActivity.this, post_act_msg, Toast.LENGTH_SHORT).show();
                                                        isPostSuccess = false;
                                                        mhandler.sendEmptyMessage(8);
                                                    } else {
                                                        isPostSuccess = true;
                                                    }
                                                }

                                                @Override
                                                public void callFailure() {
                                                    // A connection failure only toasts and closes the
                                                    // loading dialog; isPostSuccess isn't touched here.
                                                    Toast.makeText(CreateActActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                                                    mDialog.dismiss();
                                                }
                                            });
                                }
                                // The second request runs only after a successful post from a help
                                // request. It sends help_id, the agree action and the new activity
                                // id.
                                if (isPostSuccess && isFromAskMe4Help) {//第二次请求，上传活动Id到后台，成功后跳转
                                    RequestParams params1 = new RequestParams();
                                    params1.add("help_id", help_id);
                                    params1.add("action", "agree");
                                    params1.add("act_id", msgId);
                                    StaLog.i("help_id是多少: " + help_id);
                                    String action_url = GlobalApplication.getRemoteUrl("/commit.php/commit_askhelp_status");
                                    httpUtils.sendSyncPost(action_url, params1,
                                            new MyAsyncHttpResponseHandler() {

                                                @Override
                                                public void callSuccess(
                                                        byte[] responseBody) {
                                                    String action_result = GsonParser.getJsonValue(new String(
                                                            responseBody), "msg");
                                                    StaLog.i("同意请求返回的结果是:"
                                                            + action_result);
                                                    StaLog.i("求助创建活动后对应的id是--"
                                                            + msgId);
                                                    // 跳转到结果页面
                                                    Intent intent = new Intent(CreateActActivity.this, AskHelpToMeActivity.class);

                                                    intent.putExtra("action_result",
                                                            action_result);
                                                    intent.putExtra("act_id", msgId);
                                                    startActivity(intent);
                                                    finish();
                                                    mDialog.dismiss();
                                                }

                                                @Override
                                                public void callFailure() {
                                                    Toast.makeText(CreateActActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                }
                                // A successful post closes this screen; the loading dialog is
                                // dismissed in each case that reaches this point.
                                if (isPostSuccess) {//关闭CreateActActivity
                                    CreateActActivity.this.finish();
                                }
                                mDialog.dismiss();
                            } else {
                                StaLog.i("没有图片");
                                // Reports the absent image through message 6, which also closes
                                // the loading dialog.
                                mhandler.sendEmptyMessage(6);
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    // This catch covers only creating and starting the thread; exceptions thrown
                    // inside run() don't reach it.
                    StaLog.i(e.getMessage());
                    mDialog.dismiss();
                }
                break;
        }
    }

    /****
     * 获取要上传的数据
     *****/
    private boolean getData2Send() {
        // Runs on the upload thread and reads the form back from the views. Skill, organisation,
        // description and extra content are plain text reads outside the try.
        str_serve_skill = this.tv_serve_skill.getText().toString();
        str_check_org = this.tv_check_org.getText().toString();
        str_desc = this.et_desc.getText().toString();
        str_add_content = this.et_add_content.getText().toString();

        try {
            str_theme = this.et_theme.getText().toString();
            // Splits "start~end". For text without "~", index 1 throws and the catch swallows the
            // exception. The rest of the try is then skipped, so later fields keep their earlier
            // values, which are null on a first attempt and fail the emptiness check.
            str_acttime = (String) this.tv_acttime.getText();
            if (str_acttime != null) {
                String[] actTimeArray = str_acttime.split("~");
                act_time_from = actTimeArray[0];
                act_time_to = actTimeArray[1];
            }
            str_regs_deadline = (String) this.tv_regs_deadline.getText();
            if (str_regs_deadline != null) {
                String[] actJoinTimeArray = str_regs_deadline.split("~");
                act_join_time_from = actJoinTimeArray[0];
                act_join_time_to = actJoinTimeArray[1];
            }
            str_locale = (String) this.tv_locale_content.getText();
            str_joinpeoples = (String) this.tv_joinpeoples.getText();
            // For "5-20", min becomes "5" and max becomes "20".
            String[] joinpeoples = str_joinpeoples.split("-");
            act_min_num = joinpeoples[0];
            act_max_num = joinpeoples[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the raw texts are checked, not the split halves. Any empty one sends message 7 and
        // returns false, so nothing is posted.
        if (TextUtils.isEmpty(str_theme) || TextUtils.isEmpty(str_acttime)
                || TextUtils.isEmpty(str_regs_deadline)
                || TextUtils.isEmpty(str_locale)
                || TextUtils.isEmpty(str_joinpeoples)
                || TextUtils.isEmpty(str_serve_skill)
                || TextUtils.isEmpty(str_check_org)
                || TextUtils.isEmpty(str_desc)
                || TextUtils.isEmpty(str_add_content)) {
            mhandler.sendEmptyMessage(7);
            return false;
        }
        return true;
    }

    public void initPopuWin() {
        // Builds a full-width category popup. Being outside-touchable and focusable lets a touch
        // outside close it, and closing restores the window alpha.
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popw_category_layout = inflater.inflate(
                R.layout.pop_catory, null);
        popw_category = new PopupWindow(popw_category_layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popw_category.setOutsideTouchable(true);
        popw_category.setFocusable(true);
        popw_category.update();
        popw_category.setOnDismissListener(new WinOnDismissListener());

        lv_popu_category = (ListView) popw_category_layout
                .findViewById(R.id.lv_category);

        List<District> districts = new ArrayList<District>();
        for (String string : new String[]{"活动类型1", "活动类型2", "活动类型3", "活动类型4"}) {
            District district = new District();
            district.setName(string);
            districts.add(district);
        }

        lv_popu_category.setAdapter(catory_adapter);
    }

    /**
     * Sets the window back to full opacity when the popup closes.
     */
    private class WinOnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        }
    }

    private void showRequestDialog() {
        // Keeps only one loading dialog: an earlier one is dismissed and dropped before a new one
        // is shown that outside touches can't cancel.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = LoadingDialog.creatRequestDialog(this, getString(R.string.upload_txt));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 软键盘随界面变化，编辑框显示在键盘之上
     *
     * @param root        最外层布局，需要调整的布局
     * @param scrollToView 被键盘遮挡的scrollToView ，滚动root,使scrollToView在root可视区域的底部
     */
    private void controlKeyboardLayout(final View root,
                                       final View scrollToView) {
        // Runs on every layout pass of root, which includes the soft keyboard opening or closing.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Example: a root view height of 1920 with a visible frame bottom of 1100
                        // gives 820 hidden pixels, which is above 100, so the keyboard counts as
                        // open. If rl_detail sits at y 1000 with height 400, the scroll is 1000 +
                        // 400 - 1100 = 300.
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域的底部
                            int srollHeight = (location[1] + scrollToView
                                    .getHeight()) - rect.bottom;
                            // Only the extra-content field moves the layout. With another field
                            // focused, the scroll stays as it is while the keyboard remains open.
                            if (et_add_content.isFocused()) {//只有当输入框是选中状态的时候才会跳到底部
                                root.scrollTo(0, srollHeight);
                            }
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
}
