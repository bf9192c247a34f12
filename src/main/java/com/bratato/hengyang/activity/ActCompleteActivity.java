/*
 * Shows the details of a finished volunteer activity and lets the user share it. initData first
 * fills the text views from intent extras, then posts get_activity_detail; when the result is "1",
 * the success callback fills in service time, score, appraisal, star icons, detail text and the
 * leader's avatar. The share popup calls back shareFriend, shareCircle, shareCopy or dismiss,
 * which read the link, title, description and bitmap fields set at the end of initData. Tapping
 * the leader's phone opens a dial dialog, and tapping the place row opens a map screen with the
 * activity's coordinates.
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
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.VolunteerBean;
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

public class ActCompleteActivity extends BaseDetailActivity implements
        PopupWinOnClickService {
    protected Button act_btn;
    /**
     * Kept as a Context for the Toast shown by shareCopy.
     */
    private Context _this = this;
    protected TextView tv_time_to, tv_time_from, tv_place, tv_title,
            tv_leader_name, tv_service_time;
    protected TextView tv_leader_comment;
    protected ImageView iv_leader_img;
    private TextView tv_act_detial;
    private String act_title_id;
    private String act_charger_id;
    private String act_start;
    private VolunteerBean volunteerBean;
    private ActApplyBean actApplyBean;
    private ActContentBean act_content;
    private String act_lng;
    private String act_lat;
    private RelativeLayout rl_act_place;
    /**
     * Five star views in display order; the first act_start of them get the filled drawable.
     */
    private int[] iv_score_ids = new int[]{R.id.iv_score_0, R.id.iv_score_1, R.id.iv_score_2, R.id.iv_score_3, R.id.iv_score_4};
    protected TextView tv_service_score;
    private TextView org_leader_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DisplayUtil.initSystemBar(this);

        setContentView(R.layout.act_complete_detail);
        act_btn = (Button) findViewById(R.id.act_btn);
        // Views must be looked up before initData writes to them and before initListener attaches
        // handlers.
        initView();
        initData();
        initListener();
    }


    public void initView() {
        tv_time_to = (TextView) findViewById(R.id.tv_time_to);
        tv_time_from = (TextView) findViewById(R.id.tv_time_from);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_leader_name = (TextView) findViewById(R.id.tv_leader_name);
        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        tv_service_score = (TextView) findViewById(R.id.tv_service_score);
        iv_leader_img = (ImageView) findViewById(R.id.iv_leader_img);
        tv_leader_comment = (TextView) findViewById(R.id.tv_leader_comment);
        tv_act_detial = (TextView) findViewById(R.id.tv_act_detial);
        rl_act_place = (RelativeLayout) findViewById(R.id.rl_act_place);
        org_leader_phone = (TextView) findViewById(R.id.org_leader_phone);

        // Made visible here so that tapping the share row opens the share popup.
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_share.setVisibility(View.VISIBLE);
        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    SelectSharePopupWin selectSharePopupWin;

    public void share() {
        // A new popup is built on each tap with this activity as its click callback, and is
        // anchored 82 pixels above the bottom centre of the root layout.
        selectSharePopupWin = new SelectSharePopupWin(this, ActCompleteActivity.this);
        selectSharePopupWin.showAtLocation((View) findViewById(R.id.act_complete_detail), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 82);
    }

    private void initData() {
        Intent intent = getIntent();
        // The id is read as an int with default 0 and turned into a string, so a missing extra
        // sends "0".
        act_title_id = intent.getIntExtra("id", 0) + "";
        act_charger_id = intent.getStringExtra("act_charger_id");
        act_lat = intent.getStringExtra("act_lat");
        act_lng = intent.getStringExtra("act_lng");
        RequestParams params = new RequestParams();

        // Only a cached login flag of "1" sends the cached user id; otherwise volunteer_id is "0".
        if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
            params.add("volunteer_id", CacheHelper.getFromCacheAsString("id") + "");
        } else {
            params.add("volunteer_id", "0");
        }

        params.add("act_title_id", act_title_id);
        params.add("act_charger_id", act_charger_id);

        StaLog.i(" #####act_title_id  " + act_title_id + "  act_charger_id  " + act_charger_id + "  volunteer_id " + CacheHelper.getFromCacheAsString("id"));
        GlobalApplication.sendPost("/api.php/get_activity_detail", params, new MyAsyncHttpResponseHandler() {

            @Override
            public void callSuccess(byte[] responseBody) {
                StaLog.i("============" + new String(responseBody));
                // The beans are parsed before the result check, so they are assigned even when the
                // request reports failure.
                actApplyBean = GsonParser.getSpecify2Obj(new String(responseBody),
                        "act_apply", new ActApplyBean());
                volunteerBean = GsonParser.getSpecify2Obj(new String(
                                responseBody), "act_charger",
                        new VolunteerBean());
                act_content = GsonParser.getSpecify2Obj(
                        new String(responseBody), "act_content",
                        new ActContentBean());

                // Any result other than "1" leaves the values taken from the intent on screen.
                if (!"1".equals(GsonParser.getJsonValue(new String(responseBody), "result"))) {
                    return;
                }
                // A failed parse skips the rest of this block; for example, act_start "abc" throws
                // before the detail text is replaced.
                try {
                    tv_service_time.setText(actApplyBean.getAct_serv_time());
                    tv_service_score.setText(actApplyBean.getAct_score());
                    tv_leader_comment.setText(actApplyBean.getAct_appraise());
                    act_start = actApplyBean.getAct_start();
                    // For example, act_start "3" sets iv_score_0 through iv_score_2 to the score_0
                    // drawable.
                    int score = Integer.parseInt(act_start);
                    for (int i = 0; i < score; i++) {
                        ImageView imageView = (ImageView) findViewById(iv_score_ids[i]);
                        imageView.setImageResource(R.drawable.score_0);
                    }
                    tv_act_detial.setText(act_content.getAct_content());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is outside the try block, so the avatar loads even if the score parse
                // fails, using login_user as the default image at 60 by 60.
                Utils.loadImage(iv_leader_img, R.drawable.login_user,
                        volunteerBean.getVolunteer_icon(), 60, 60, ActCompleteActivity.this);
            }

            // On failure nothing changes, and the screen keeps the intent values.
            @Override
            public void callFailure() {
            }
        });

        // These run once sendPost returns; when the success callback runs later, tv_act_detial is
        // overwritten with the server's content.
        tv_act_detial.setText(intent.getStringExtra("act_content"));
        tv_time_to.setText(intent.getStringExtra("act_time_to"));
        tv_time_from.setText(intent.getStringExtra("act_time_from"));
        tv_place.setText(intent.getStringExtra("act_place"));
        tv_title.setText(intent.getStringExtra("act_title"));
        tv_leader_name.setText(intent.getStringExtra("volunteer_real_name"));
        org_leader_phone.setText(intent.getStringExtra("leader_phone"));
        webpageurl = intent.getStringExtra("webpageurl");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        thumbimage = intent.getStringExtra("thumbimage");
        // Starts the thumbnail download for the share bitmap.
        bitmap = returnBitMap(thumbimage);
    }

    private void initListener() {
        org_leader_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("ActCompleteActivity", "ActCompleteActivity---" + org_leader_phone.getText().toString());
                // The dialog receives whatever number the view is showing at tap time.
                new PhoneDialog(ActCompleteActivity.this, org_leader_phone
                        .getText().toString()).show();
            }
        });

        rl_act_place.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coordinates are passed on as the intent strings received in initData.
                Intent intent = new Intent(ActCompleteActivity.this, ActDetaillMaplActivity.class);
                intent.putExtra("act_lng", act_lng);
                intent.putExtra("act_lat", act_lat);
                startActivity(intent);
            }
        });
    }

    /**
     * The share fields start empty; initData replaces them with intent extras, which are null when
     * absent.
     */
    String webpageurl = "";// 链接
    String title = "";// 标题
    String description = "";// 描述
    String thumbimage = "";// 缩略图地址
    Bitmap bitmap;

    @Override
    public void shareFriend() {
        // WXSceneSession sends to a WeChat chat; shareCircle uses WXSceneTimeline for Moments.
        WXShareUtils.share(this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareCircle() {
        WXShareUtils.share(this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void shareCopy() {
        CopyUtils.copy(this, webpageurl);
        // The popup is reached through the static GlobalApplication.win reference.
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
        // Closes a share popup still open when the user returns to this screen.
        if (GlobalApplication.win != null) {
            GlobalApplication.win.dismiss();
        }
    }

    // Downloads the thumbnail on a background thread; the bitmap field is set once the download finishes.
    public Bitmap returnBitMap(final String thumbimage) {
        // Cleared first so a bitmap from an earlier call is not shared.
        bitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(thumbimage);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed or null URL leaves myFileUrl null, and the thread ends without a
                // bitmap.
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the data is not a decodable image.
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
