/*
 * Shows the members of an organisation as rows of org_member_item, each with a portrait, nickname,
 * service time and five star images. Rows arrive through setData and are read only in getCount and
 * getView, so the adapter reports no rows until data is set. The holder collects the portrait, the
 * text views and the star images once, when the row is inflated, so a recycled row is rebound
 * without further lookups.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.OrgMembersBean;
import com.bratato.hengyang.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织下的所有人
 */
public class AllOrgMembersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Star image ids in display order; getView adds them to the holder in this order, so holder
     * index 0 is the first id.
     */
    private int[] starIds = new int[]{
            R.id.iv_score_0, R.id.iv_score_1, R.id.iv_score_2,
            R.id.iv_score_3, R.id.iv_score_4,
    };
    private List<OrgMembersBean.RowsBean> rowsBeanList;

    public AllOrgMembersAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null means setData has not supplied rows yet, and returning zero keeps getView from
        // being called.
        if (rowsBeanList == null) {
            return 0;
        }
        return rowsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        ViewHolder hold;
        // Read before the branch, so position must be below the list size that getCount reported.
        OrgMembersBean.RowsBean rowsBean = rowsBeanList.get(i);
        if (view == null) {
            hold = new ViewHolder();
            itemView = inflater.inflate(R.layout.org_member_item, null);
            hold.iv_portrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            hold.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            hold.tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            // Stars are gathered only when the row is first inflated, so each holder's list has
            // exactly five entries.
            for (int starId : starIds) {
                ImageView star = (ImageView) itemView.findViewById(starId);
                hold.list.add(star);
            }
            itemView.setTag(hold);
        } else {
            itemView = view;
            hold = (ViewHolder) itemView.getTag();
        }
        Utils.loadImage(hold.iv_portrait,com.king.photo.R.drawable.loading_img,rowsBean.getVolunteer_icon(),context);
        hold.tv_user_name.setText(rowsBean.getVolunteer_nick_name());
        hold.tv_time.setText(rowsBean.getVolunteer_servtime());
        // A rating of 2 lights indexes 0 and 1 and clears 2 to 4; every image is reset, so a
        // recycled row keeps none of its earlier rating.
        int volunteer_start = rowsBean.getVolunteer_start();
        // light one star per rating point, the rest stay empty
        for (int index = 0; index < hold.list.size(); index++) {
            ImageView imageView = hold.list.get(index);
            if (index < volunteer_start) {
                imageView.setImageResource(R.drawable.score_0);
            } else {
                imageView.setImageResource(R.drawable.score_1);
            }
        }
        return itemView;
    }

    public void setData(List<OrgMembersBean.RowsBean> rowsList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
        // redraw.
        this.rowsBeanList = rowsList;
    }

    public List<OrgMembersBean.RowsBean> getData() {
        return rowsBeanList;
    }

    public class ViewHolder {
        private ImageView iv_portrait;
        private TextView tv_user_name;
        private TextView tv_time;
        /**
         * Filled once, when the row is inflated, with the star images from starIds.
         */
        private ArrayList<ImageView> list = new ArrayList<>();
    }
}
