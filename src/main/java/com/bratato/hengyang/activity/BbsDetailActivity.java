/*
 * Shows one forum thread with its author, time, text, picture, like count and comment list, and
 * lets a logged-in user comment on it or like it. onCreate builds the views, wires the listeners,
 * then calls initNetData, which reads the thread's header fields from the launching Intent and
 * posts a get_help_detail request. The response callback fills commentBeanList and
 * helpTitelDetailBean, and myHandler then copies them into the views. A successful comment runs
 * initNetData again, while updateComments refreshes only the list. Both comment and like requests
 * read thread_title_id from helpTitelDetailBean, so they depend on a detail response having been
 * parsed.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bratato.bean.CommentBean;
import com.bratato.bean.HelpTitelDetailCommentBean;
import com.bratato.bean.HelpTitleDetailContentBean;
import com.bratato.hengyang.adapter.CommentsAdapter;
import com.bratato.scroll.view.LinearLayoutForListView;
import com.example.facedemo.FaceConversionUtil;
import com.example.facedemo.FaceRelativeLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * The lint suppression covers R.id.et_sendmessage being looked up twice in initView, once as
 * et_comment and once as mEditTextContent.
 */
@SuppressLint("CutPasteId") public class BbsDetailActivity extends BaseDetailActivity {

    private TextView tv_user_name;

    private TextView tv_content;

    private ImageView iv_pic, iv_user_thumb;

    private TextView tv_publish_time;

    private TextView tv_prefect_count;

    private LinearLayout ll_prefect;

    private LinearLayout ll_comment;

    private LinearLayout ll_bbs_detail;

    private EditText et_comment;

    ArrayList<Integer> commentList = new ArrayList<Integer>();

    /**
     * Set true in onCreate and cleared by the first initNetData, so the loading dialog appears on
     * the first load but not on reloads after commenting.
     */
    private boolean isFirstLoadData;

    // 表情选择区域的容器
    private FaceRelativeLayout rl_faceInput;

    private TextView mBtnSend;

    /**
     * Same EditText instance as et_comment; the open-keyboard code focuses it as et_comment, and
     * the send handler reads and clears it as mEditTextContent.
     */
    private EditText mEditTextContent;

    private RelativeLayout rl_input;

    LinearLayoutForListView ll_lv_comments;

    CommentsAdapter commentsAdapter;

    /**
     * Replaced wholesale by the network callbacks and read by myHandler, so the adapter is handed
     * the new list object each time.
     */
    ArrayList<CommentBean> commentBeanList = new ArrayList<CommentBean>();
    ArrayList<HelpTitelDetailCommentBean> helpTitelDetailBeanList = new ArrayList<HelpTitelDetailCommentBean>();

    /**
     * Filled from the response's "thread_content" object; its thread_title_id is what the comment
     * and like requests send.
     */
    private HelpTitleDetailContentBean helpTitelDetailBean = new HelpTitleDetailContentBean();

    private View rootView;

    String helpTitleId, helpTitlePic;
    String nick_name, portrait, comment_num, prefect_num, create_time, thread_volunteer_id;

    /**
     * Network callbacks post here with a 500 ms delay. Message 0 fills the whole screen and closes
     * the loading dialog; message 1 only swaps in the new comment list.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // A null list skips the update and leaves the adapter's previous rows.
                if (commentBeanList != null) {
                    commentsAdapter.setCommentBeanList(commentBeanList);
                    ll_lv_comments.setAdapter(commentsAdapter);
                }
                tv_user_name.setText(nick_name);
                tv_publish_time.setText(create_time);
                Utils.loadImage(iv_user_thumb, R.drawable.login_user, portrait, 30, 30, BbsDetailActivity.this);
                if (TextUtils.isEmpty(helpTitelDetailBean.getThread_content())) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setText(helpTitelDetailBean.getThread_content());
                }
                // The picture URL comes from the Intent extra, not from the detail response.
                if (TextUtils.isEmpty(helpTitlePic)) {
                    iv_pic.setVisibility(View.GONE);
                } else {
                    Utils.loadImage(iv_pic, R.drawable.loading_img, helpTitlePic, 400, 300, BbsDetailActivity.this);
                }
                // On reloads initNetData opened no dialog; any exception from closing is printed
                // instead of escaping handleMessage.
                try {
                    Utils.closeRequestDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 更新评论列表的回应
                if (commentBeanList != null) {
                    commentsAdapter.setCommentBeanList(commentBeanList);
                    ll_lv_comments.setAdapter(commentsAdapter);
                }
            }
        }
    };

    /**
     * The emoji text is loaded before the layout is inflated. setContentView runs before
     * BaseDetailActivity.onCreate, and the init calls run after it.
     */
    @Override protected void onCreate(Bundle arg0) {
        FaceConversionUtil.getInstace().getFileText(getApplication());
        rootView = LayoutInflater.from(BbsDetailActivity.this).inflate(R.layout.bbs_detail_layout, null);
        isFirstLoadData = true;
        DisplayUtil.initSystemBar(this);
        setContentView(rootView);
        super.onCreate(arg0);

        initView();
        initListener();
        // Must follow initView, because initNetData writes tv_prefect_count.
        initNetData();
    }

    private void initView() {
        rl_faceInput = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        ll_bbs_detail = (LinearLayout) findViewById(R.id.ll_bbs_detail);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        et_comment = (EditText) findViewById(R.id.et_sendmessage);
        ll_lv_comments = (LinearLayoutForListView) findViewById(R.id.ll_lv_comments);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
        tv_prefect_count = (TextView) findViewById(R.id.tv_prefect_count);
        ll_prefect = (LinearLayout) findViewById(R.id.ll_prefect);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_user_thumb = (ImageView) findViewById(R.id.iv_user_thumb);
        tv_title.setText("");

        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

        mBtnSend = (TextView) findViewById(R.id.btn_send);
        // Starts with the empty list; the handler supplies the loaded one later.
        commentsAdapter = new CommentsAdapter(this, commentBeanList);
        ll_lv_comments.setAdapter(commentsAdapter);
    }

    private void initListener() {
        // 点击评论
        ll_comment.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // A missing cache value counts as not logged in, because only the exact string "1"
                // passes.
                if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                    // 未登录,提示登录或者注册
                    Utils.isGoLoginDialogShow(BbsDetailActivity.this);
                } else {
                    rl_faceInput // 弹出表情的view
                                 .setVisibility(View.VISIBLE);
                    rl_input // 输入框
                             .setVisibility(View.VISIBLE);
                    openKeybord();
                }
            }

            // 打开软键盘
            private void openKeybord() {
                et_comment.setFocusable(true);
                et_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(BbsDetailActivity.this.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_comment, 0);
            }
        });

        // 点击任意除输入框之外的区域时，隐藏表情和软键盘
        ll_bbs_detail.setOnTouchListener(new View.OnTouchListener() {

            // Returning false leaves the touch unconsumed, so child views still receive it after
            // the keyboard and emoji panel are hidden.
            @Override public boolean onTouch(View view, MotionEvent event) {
                Utils.closeSoftKeyboard(BbsDetailActivity.this);
                rl_faceInput.rl_facechoose.setVisibility(View.GONE);
                rl_faceInput.setVisibility(View.GONE);
                return false;
            }
        });

        // 发表评论
        mBtnSend.setOnClickListener(new View.OnClickListener() {

            private String contString;

            @Override public void onClick(View v) {
                contString = mEditTextContent.getText().toString();
                // 创建RequestParams用于封装传递的参数
                RequestParams params = new RequestParams();
                // The "" + prefix turns a null cache value into the text "null" instead of a null
                // parameter.
                params.add("comment_volunteer_id", "" + CacheHelper.getFromCacheAsString("id"));
                params.add("thread_title_id", helpTitelDetailBean.getThread_title_id());
                params.add("comment_region_id", "" + CacheHelper.getFromCacheAsString("region_id"));
                params.add("comment_content", contString);

                // 发送请求
                application.sendPost("/commit.php/commit_help_comment", params, new MyAsyncHttpResponseHandler() {

                    @Override public void callSuccess(byte[] responseBody) {
                        Log.i("comment response", new String(responseBody));
                        String result = GsonParser.getJsonValue(new String(responseBody), "result");
                        if ("1".equals(result)) {
                            try {
                                // A successful comment reloads the whole detail, which re-reads
                                // the extras and resets the like count shown.
                                initNetData();
                            } catch (Exception e) {
                                StaLog.i(e.toString());
                                e.printStackTrace();
                            }
                            Toast.makeText(application, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(application, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override public void callFailure() {
                        Toast.makeText(application, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });

                mEditTextContent.setText("");
                Utils.closeSoftKeyboard(BbsDetailActivity.this);
                rl_faceInput.rl_facechoose.setVisibility(View.GONE);
                rl_faceInput.setVisibility(View.GONE);
            }
        });

        ll_prefect.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                RequestParams params = new RequestParams();

                params.add("thread_title_id", helpTitelDetailBean.getThread_title_id());
                // The request below is sent in both branches; when not logged in it goes out
                // without volunteer_id after the login dialog is shown.
                if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                    params.add("volunteer_id", "" + CacheHelper.getFromCacheAsString("id"));
                } else {
                    // 未登录,提示登录或者注册
                    Utils.isGoLoginDialogShow(BbsDetailActivity.this);
                }
                application.sendPost("/commit.php/commit_thread_perfect", params, new MyAsyncHttpResponseHandler() {

                    @Override public void callSuccess(byte[] responseBody) {
                        String result = GsonParser.getJsonValue(new String(responseBody), "result");
                        String msg = GsonParser.getJsonValue(new String(responseBody), "msg");
                        // The server's msg is shown whether or not the like succeeded.
                        Toast.makeText(BbsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        if ("1".equals(result)) {
                            try {
                                // Increments the local count, e.g. "12" becomes "13". A null or
                                // non-numeric prefect_num throws NumberFormatException, which is
                                // caught, and the displayed count stays as it was.
                                prefect_num = "" + (Integer.parseInt(prefect_num) + 1);
                                tv_prefect_count.setText(prefect_num);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override public void callFailure() {
                        Toast.makeText(BbsDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
        });

    }

    private void initNetData() {
        // The loading dialog opened here is closed by message 0 or by either failure branch.
        if (isFirstLoadData) {
            Utils.showRequestDialog(this, "数据加载中");
            isFirstLoadData = false;
        }
        // The extras are read again on every call, so these fields always return to the values the
        // activity was started with.
        helpTitleId = BbsDetailActivity.this.getIntent().getStringExtra("helpTitleId");
        helpTitlePic = BbsDetailActivity.this.getIntent().getStringExtra("helpTitlePic");
        portrait = BbsDetailActivity.this.getIntent().getStringExtra("portrait");
        nick_name = BbsDetailActivity.this.getIntent().getStringExtra("nick_name");
        comment_num = BbsDetailActivity.this.getIntent().getStringExtra("comment_num");
        prefect_num = BbsDetailActivity.this.getIntent().getStringExtra("prefect_num");
        create_time = BbsDetailActivity.this.getIntent().getStringExtra("create_time");
        thread_volunteer_id = BbsDetailActivity.this.getIntent().getStringExtra("thread_volunteer_id");
        // Any increment from a successful like is overwritten here when a reload runs.
        tv_prefect_count.setText(prefect_num);

        RequestParams params = new RequestParams();
        params.add("region_id", application.region_id);
        params.add("help_title_id", helpTitleId);
        // Only the first page of comments is requested.
        params.add("page_num", "1");

        application.sendPost("/api.php/get_help_detail", params, new MyAsyncHttpResponseHandler() {

            @Override public void callSuccess(byte[] responseBody) {
                Log.i("getComments", new String(responseBody));

                // Both parses run before result is checked, so a failed response can still replace
                // commentBeanList and helpTitelDetailBean.
                commentBeanList = GsonParser.parseRows2ObjList(responseBody, new CommentBean());
                helpTitelDetailBean = GsonParser.getSpecify2Obj(new String(responseBody), "thread_content", helpTitelDetailBean);
                String result = GsonParser.getJsonValue(new String(responseBody), "result");
                if ("1".equals(result)) {
                    // A result of "1" is required for the views to be filled; any other value
                    // closes the dialog and shows the server's msg instead.
                    myHandler.sendEmptyMessageDelayed(0, 500L);
                } else {
                    Utils.closeRequestDialog();
                    Toast.makeText(BbsDetailActivity.this, GsonParser.getJsonValue(new String(responseBody), "msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void callFailure() {
                // The dialog is closed here too, otherwise a first-load network failure would
                // leave it on screen.
                Toast.makeText(BbsDetailActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
                try {
                    Utils.closeRequestDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 
     * 描述：更新评论列表
     */
    public void updateComments() {
        // Sends the same request as initNetData, but uses only the comment rows and posts message
        // 1, so header views and the like count are untouched.
        RequestParams params = new RequestParams();
        params.add("region_id", application.region_id);
        params.add("help_title_id", helpTitleId);
        params.add("page_num", "1");

        application.sendPost("/api.php/get_help_detail", params, new MyAsyncHttpResponseHandler() {

            @Override public void callSuccess(byte[] responseBody) {
                commentBeanList = GsonParser.parseRows2ObjList(responseBody, new CommentBean());
                String result = GsonParser.getJsonValue(new String(responseBody), "result");
                if ("1".equals(result)) {
                    // A non-"1" result still replaces commentBeanList, but sends no message, so
                    // the screen keeps its old rows until the next handler update.
                    myHandler.sendEmptyMessageDelayed(1, 500L);
                }
            }

            @Override public void callFailure() {
                Toast.makeText(BbsDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override public void onBackPressed() {
        // When the emoji chooser is visible, the first back press only hides the chooser and input
        // panel. When it is hidden, the activity handles back normally.
        if (!rl_faceInput.rl_facechoose.isShown()) {
            super.onBackPressed();
        }
        rl_faceInput.rl_facechoose.setVisibility(View.GONE);
        rl_faceInput.setVisibility(View.GONE);
    }
}
