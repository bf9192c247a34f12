/*
 * Shows at most the first four help groups, the ones HelpPartAdapter skips, as rows with a
 * thumbnail, name and description. getView indexes helpGroupBeanList directly by position, and
 * views are cached in a ViewHolder stored in each row's tag.
 */
package com.bratato.hengyang.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.HelpGroupBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.R;

import java.util.ArrayList;

/**
 * <p>Description:帮助主活动界面的listView的适配器： <br>
 *
 */
public class HelpPartMainAdapter extends BaseAdapter {

    private ArrayList<HelpGroupBean> helpGroupBeanList = new ArrayList<HelpGroupBean>();
    private LayoutInflater inflater;
    private Context context;
    private Application application;
    private GlobalApplication globalApplication;

    /**
     * The Application is kept both as passed and cast to GlobalApplication; the cast throws if a
     * different Application class is given.
     */
    public HelpPartMainAdapter(Context context, ArrayList<HelpGroupBean> helpGroupBeanList, Application application) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.helpGroupBeanList = helpGroupBeanList;
        this.application = application;
        globalApplication = (GlobalApplication) application;
    }

    public void setList(ArrayList<HelpGroupBean> helpGroupBeanList) {
        // Swaps the reference only; rows redraw after notifyDataSetChanged.
        this.helpGroupBeanList = helpGroupBeanList;
    }

    @Override
    public int getCount() {
        // 最多显示4个分类
        int count = 0;
        try {
            // Caps the count at 4; a null list throws inside the try, so count stays 0. Example: 7
            // groups give 4 rows, and 2 groups give 2.
            if (helpGroupBeanList.size() >= 4) {
                count = 4;
            } else {
                count = helpGroupBeanList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so bean data is reached only through the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated and looked up once; recycled rows take the ViewHolder from their
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.help_layout_item_main, null);
            viewHolder.iv_class_thum = (ImageView) convertView.findViewById(R.id.iv_class_thum);
            viewHolder.tv_class_desc = (TextView) convertView.findViewById(R.id.tv_class_desc);
            viewHolder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind reloads the row's thumbnail, passing loading_img from the com.king.photo
        // resources as the drawable argument.
        Utils.loadImage(viewHolder.iv_class_thum, com.king.photo.R.drawable.loading_img,
                helpGroupBeanList.get(position).getThread_class_thumb(), 38, 32, context);
        viewHolder.tv_class_desc.setText(helpGroupBeanList.get(position).getThread_class_desc());
        viewHolder.tv_class_name.setText(helpGroupBeanList.get(position).getThread_class_name());
        return convertView;
    }

    //优化措施
    public class ViewHolder {
        ImageView iv_class_thum;
        TextView tv_class_name;
        TextView tv_class_desc;
    }
}
