/*
 * Lists the help groups from index 4 onward as text rows; clicking a row opens BbsListActivity for
 * that group, passing its id as the helpClassId extra. getCount subtracts the four skipped groups
 * and getView adds 4 back when indexing, so the two must change together.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratato.bean.HelpGroupBean;
import com.bratato.hengyang.activity.BbsListActivity;
import com.bratato.hengyang.activity.R;

import java.util.ArrayList;

/** 
 * <p>Description: 互助向导的右边碰到分类标签listView的adapter ： <br>
 */
public class HelpPartAdapter extends BaseAdapter {

    ArrayList<HelpGroupBean> helpGroupList;

    LayoutInflater inflater;

    Context context;

    Activity activity;

    public int tmpPosition;

    public HelpPartAdapter(Context context, ArrayList<HelpGroupBean> helpGroupList) {

        this.helpGroupList = helpGroupList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    //------------相关get,setter
    public void setHelpGroupList(ArrayList<HelpGroupBean> helpGroupList) {
        this.helpGroupList = helpGroupList;
    }

    @Override
    public int getCount() {
        // 前4个分类不在此列表中显示
        if (helpGroupList.size() >= 4) {
            // Example: 6 groups give 2 rows, showing groups 4 and 5; with fewer than 4 groups the
            // count is 0 rather than negative.
            return helpGroupList.size() - 4;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return helpGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tv_part;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_layout_item, null);
            tv_part = (TextView) convertView.findViewById(R.id.tv_help_part);
            // The row's tag holds the TextView itself rather than a holder object.
            convertView.setTag(tv_part);
        } else {
            tv_part = (TextView) convertView.getTag();
        }

        tv_part.setText(helpGroupList.get(position + 4).getThread_class_name());
        // The listener receives the index with the offset already added, so onClick reads the same
        // group the row shows.
        tv_part.setOnClickListener(new itemOnClistener(position + 4));

        return convertView;
    }

    public class itemOnClistener implements View.OnClickListener {
        /**
         * Index into helpGroupList, already offset by 4.
         */
        int tmp_position;

        public itemOnClistener(int tmp_position) {
            this.tmp_position = tmp_position;
        }

        @Override
        public void onClick(View v) {
            String id = helpGroupList.get(tmp_position).getId();
            Intent intent = new Intent(context, BbsListActivity.class);
            intent.putExtra("helpClassId", id);
            context.startActivity(intent);
        }
    }
}
