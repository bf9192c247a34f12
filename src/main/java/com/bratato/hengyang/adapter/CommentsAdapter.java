/*
 * Binds CommentBean comments to rows showing author name, post time, avatar and comment text. The
 * text is converted by FaceConversionUtil.getExpressionString into a SpannableString before
 * display. Views are cached in a HolderView kept in each row's tag, and the list can be swapped
 * with setCommentBeanList followed by notifyDataSetChanged.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.CommentBean;
import com.bratato.hengyang.activity.R;
import com.example.facedemo.FaceConversionUtil;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

    ArrayList<CommentBean> commentBeanList = new ArrayList<CommentBean>();
    ArrayList<Integer> list;
    private LayoutInflater inflater;
    private Context context;

    public CommentsAdapter(Context context, ArrayList<CommentBean> commentBeanList) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.commentBeanList = commentBeanList;
    }

    //------------相关get set
    public void setCommentBeanList(ArrayList<CommentBean> commentBeanList) {
        // Swaps the reference only; rows redraw after notifyDataSetChanged.
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getCount() {
        return commentBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell comments apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.bbs_comments, null);
            holderView.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_user_thumb);
            holderView.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holderView.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holderView.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        String comment = commentBeanList.get(position).getComment_content();
        // getExpressionString takes the Context and the raw comment and returns the styled text
        // that is set below in place of the plain string.
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, comment);
        holderView.tv_comment_content.setText(spannableString);
        holderView.tv_user_name.setText(commentBeanList.get(position).getVolunteer_nick_name());
        holderView.tv_publish_time.setText(commentBeanList.get(position).getComment_create_time());
        // Any exception from logging or image loading is printed and swallowed, so a bad icon
        // value never stops the row from being returned.
        try {
            StaLog.i("volunteer_icon----" + commentBeanList.get(position).getVolunteer_icon());
            Utils.loadImage(holderView.iv_thumb, R.drawable.login_user,
                    commentBeanList.get(position).getVolunteer_icon(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Holds the four views of one comment row.
     */
    class HolderView {
        ImageView iv_thumb;
        TextView tv_user_name;
        TextView tv_publish_time;
        TextView tv_comment_content;
    }


}
