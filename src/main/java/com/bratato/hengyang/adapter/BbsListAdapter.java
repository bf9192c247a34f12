/*
 * Binds a list of HelpTitleBean threads to rows showing author, time, summary, comment count and
 * like count, and lets a user like any thread or delete their own. getView fills a recycled row
 * and attaches a new PrefectClickListener and DeleteClickListener holding the row position. Those
 * listeners post to the server through GlobalApplication.sendPost. When the response result is
 * "1", the callbacks update the data: a delete changes helpTitleBeanList, and a like changes the
 * BbsListActivity copy. Login state and user id come from the CacheHelper keys is_logined and id,
 * read again on each bind and click.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.BbsMsg;
import com.bratato.bean.HelpTitleBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.hengyang.activity.BbsListActivity;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class BbsListAdapter extends BaseAdapter {

    /**
     * Backing list for every row; getCount, getView and both listeners index into it, and a
     * successful delete removes from it in place.
     */
    private List<HelpTitleBean> helpTitleBeanList;
    /**
     * Not read by getCount or getView; it is reachable only through getMsgList and setMsgList.
     */
    private List<BbsMsg> list;// 数据来源
    private LayoutInflater inflater;
    private Activity activity;

    public BbsListAdapter(Activity activity, List<HelpTitleBean> list) {
        helpTitleBeanList = list;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {

        {
            // Stays 0 if reading the size throws, so a null helpTitleBeanList gives an empty list
            // instead of a crash.
            int count = 0;

            try {
                count = helpTitleBeanList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return helpTitleBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        // A recycled row already holds its HolderView in its tag, so only a freshly inflated row
        // needs the findViewById lookups.
        if (convertView != null) {
            holderView = (HolderView) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.bbs_item_layout, null);
            holderView = new HolderView();
            holderView.iv_user_thumb = (ImageView) convertView.findViewById(R.id.iv_user_thumb);
            holderView.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holderView.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holderView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holderView.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holderView.tv_prefect_count = (TextView) convertView.findViewById(R.id.tv_prefect_count);
            holderView.ll_prefect_count = (LinearLayout) convertView.findViewById(R.id.ll_prefect_count);
            holderView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holderView);
        }

        HelpTitleBean bean = helpTitleBeanList.get(position);

        holderView.tv_user_name.setText(bean.getVolunteer_nick_name());
        holderView.tv_publish_time.setText(bean.getThread_create_time());
        holderView.tv_content.setText(bean.getThread_summary());
        holderView.tv_comment_count.setText(bean.getThread_comment_num());
        holderView.tv_prefect_count.setText(bean.getThread_prefect_num());
        // Records which position this TextView currently shows, so a late like response can tell
        // whether the recycled row still belongs to the same thread.
        holderView.tv_prefect_count.setTag(position);
        Utils.loadImage(holderView.iv_user_thumb, com.king.photo.R.drawable.loading_img,
                bean.getVolunteer_icon(), activity);

        // Listeners are replaced on every bind; otherwise a recycled row would keep the position
        // of the thread it showed before.
        holderView.ll_prefect_count.setOnClickListener(new PrefectClickListener(position, holderView.tv_prefect_count));
        // The delete button shows only when is_logined is "1" and the cached id equals the
        // thread's thread_volunteer_id; prefixing "" turns a null id into the string "null"
        // instead of throwing.
        if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")) && ("" + CacheHelper.getFromCacheAsString("id")).equals(helpTitleBeanList.get(position).getThread_volunteer_id())) {
	            
            holderView.tv_delete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so rows line up the same
            // whether or not the user owns the thread.
            holderView.tv_delete.setVisibility(View.INVISIBLE);
        }

        holderView.tv_delete.setOnClickListener(new DeleteClickListener(position));

        return convertView;
    }

    /**
     * <p>Description:点击赞的事件监听： <br>
     */
    private class PrefectClickListener implements View.OnClickListener {

        /**
         * Adapter position captured at bind time; it picks the thread id for the request and, in
         * the callback, the count to increment.
         */
        private int position;
        /**
         * The count TextView of the row as it was bound; its tag is compared with position before
         * writing, so a recycled row showing another thread is not overwritten.
         */
        private TextView tv;

        public PrefectClickListener(int position, TextView tv) {
            this.position = position;
            this.tv = tv;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            params.add("thread_title_id", helpTitleBeanList.get(position).getId());
            // Without a login the login dialog is offered, but the request below is still sent,
            // just without volunteer_id.
            if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                params.add("volunteer_id", "" + CacheHelper.getFromCacheAsString("id"));
            } else {
                Utils.isGoLoginDialogShow(activity);
            }

            GlobalApplication.sendPost("/commit.php/commit_thread_perfect", params, new MyAsyncHttpResponseHandler() {

                @Override
                public void callSuccess(byte[] arg2) {

                    String result = GsonParser.getJsonValue(new String(arg2), "result");
                    String msg = GsonParser.getJsonValue(new String(arg2), "msg");
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                    try {
                        // Only a result of "1" changes the count; any other result only shows the
                        // server's msg.
                        if ("1".equals(result)) {

                            // The old count is read from this adapter's list, but the new one is
                            // written through a cast to BbsListActivity, so this listener needs
                            // the adapter to have been built with that activity.
                            String oldPrefectCount = helpTitleBeanList.get(position).getThread_prefect_num();
                            // the row may show another thread by now
                            boolean shown = Integer.valueOf(position).equals(tv.getTag());
                            // A missing count is treated as zero likes, so the first like shows
                            // "1".
                            if (oldPrefectCount == null) {
                                if (shown) tv.setText("1");
                                ((BbsListActivity) activity).helpTitleBeanList
                                        .get(position).setThread_prefect_num("1");
                            } else {
                                // Example: a stored count of "4" becomes "5"; a non-numeric value
                                // throws NumberFormatException, caught below, leaving both the
                                // text and the stored count unchanged.
                                int oldCount = Integer.parseInt(oldPrefectCount);
                                String newCount = "" + (oldCount + 1);
                                if (shown) tv.setText(newCount);
                                ((BbsListActivity) activity).helpTitleBeanList
                                        .get(position).setThread_prefect_num(newCount);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callFailure() {
                    Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * <p>Description:删除按钮，监听 <br>
     *
     */
    private class DeleteClickListener implements View.OnClickListener {

        /**
         * Position at bind time; after a delete, notifyDataSetChanged rebinds the rows, so the
         * remaining rows get listeners with their new positions.
         */
        int position = 0;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // 创建一个AlertDialog对象
            final AlertDialogRewrite dialog = new AlertDialogRewrite(activity).setMsg("确定要删除吗");

            // 为确定按钮添加事件,执行删除操作
            dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only when the user confirms in the AlertDialogRewrite; the dialog is
                    // closed before the request is built and sent.
                    dialog.dismiss();
                    GlobalApplication glBbsListActivityApplication = (GlobalApplication) activity.getApplication();
                    RequestParams params = new RequestParams();
                    // The request carries the thread id plus the cached id, nick_name and user_psw
                    // of the current user.
                    params.add("thread_title_id", helpTitleBeanList.get(position).getId());
                    params.add("volunteer_id", "" + CacheHelper.getFromCacheAsString("id"));
                    params.add("volunteer_nick_name", CacheHelper.getFromCacheAsString("nick_name"));
                    params.add("volunteer_psw", CacheHelper.getFromCacheAsString("user_psw"));

                    GlobalApplication.sendPost("/commit.php/commit_del_ttitle", params, new MyAsyncHttpResponseHandler() {

                        @Override
                        public void callSuccess(byte[] arg2) {
                            String result = GsonParser.getJsonValue(new String(arg2), "result");
                            String msg = GsonParser.getJsonValue(new String(arg2), "msg");

                            // On "1" the thread is removed from the list and the adapter is
                            // notified, so the row disappears at once without a reload.
                            if ("1".equals(result)) {
                                helpTitleBeanList.remove(position);
                                BbsListAdapter.this.notifyDataSetChanged();
                            }
                            // The server's msg is shown whether or not the delete succeeded.
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void callFailure() {
                            Toast.makeText(activity, "连接网络失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).show();
        }

    }

    public List<HelpTitleBean> getHelpTitleBeanList() {
        return helpTitleBeanList;
    }

    /**
     * Only swaps the reference; rows change after notifyDataSetChanged is called.
     */
    public void setHelpTitleBeanList(List<HelpTitleBean> helpTitleBeanList) {
        this.helpTitleBeanList = helpTitleBeanList;
    }

    public List<BbsMsg> getMsgList() {
        return list;
    }

    public void setMsgList(List<BbsMsg> list) {
        this.list = list;
    }

    /**
     * Caches a row's child views in the row's tag, so binding a recycled row skips findViewById.
     */
    class HolderView {
        ImageView iv_user_thumb;
        TextView tv_user_name;
        TextView tv_publish_time;
        TextView tv_content;
        TextView tv_comment_count;
        TextView tv_prefect_count;
        LinearLayout ll_prefect_count;
        TextView tv_delete;
    }

}
