/*
 * Flattens a list of Category groups into one ListView sequence in which each group starts with a
 * label row that can't be clicked, followed by its Act rows. getCount, getItem and getItemViewType
 * all walk the groups and add each group's getItemCount to a running start index, so a flat
 * position resolves to a group and an index inside it; index 0 in a group is its label. getView
 * uses the type to choose between a plain label layout and an Act row cached in a HolderView.
 * Tapping an Act row goes to ActItemClickListener, and tapping its place area opens
 * ActDetaillMaplActivity.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.Category;
import com.bratato.hengyang.activity.ActDetaillMaplActivity;
import com.bratato.hengyang.activity.R;
import com.bratato.listener.ActItemClickListener;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    //集合一,放分类信息(分类名,分类Id,分类内详情等)
    private ArrayList<Category> list = new ArrayList<Category>();

    public CategoryAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        this.list = list;
        //获取布局填充器，用来加载自定义的布局文件
        inflater = LayoutInflater.from(this.context);
    }

    private static final int TYPE_CATEGORY_ITEM = 0;//分类View的Type，表示竖着排的组标签
    private static final int TYPE_ITEM = 1;//分类详情的Type,表示横着排的行item

    //更新数据
    public void updata(ArrayList<Category> list) {
        // Replaces the groups without notifying; the list refreshes only after
        // notifyDataSetChanged, and a null list makes getCount return 0.
        this.list = null;
        this.list = list;
    }

    //获取data的总个数。分类标签的总数+活动的总数
    @Override
    public int getCount() {
        // Each group's getItemCount must already include its label row, since getItem maps the
        // group's first index to the label. Example: groups with counts 3 and 2 give 5 positions.
        int totalCount = 0;
        if (list != null) {
            for (Category category : list) {
                totalCount += category.getItemCount();
            }
        }
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        if (list == null || position < 0 || position > getCount()) {
            return null;
        }
        // Example with counts 3 and 2: position 3 gives categoryIndex 3, which is not below 3, so
        // the start moves to 3; in the second group categoryIndex is 0, so that group's
        // getItem(0), its label, is returned.
        int categoryFirstIndex = 0;
        for (Category category : list) {
            int size = category.getItemCount();
            //position减去当前分类的起始位置，得到在当前分类内的索引
            int categoryIndex = position - categoryFirstIndex;
            if (categoryIndex < size) {
                return category.getItem(categoryIndex);
            }
            //不在当前分类内，继续到后一个分类里找
            categoryFirstIndex += size;
        }
        return null;
    }

    //返回position对应的view的type类型。可能是TYPE_CATEGORY_ITEM,也可能是TYPE_ITEM
    @Override
    public int getItemViewType(int position) {
        if (list == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }
        // Same walk as getItem, but it only asks whether position is the first index of some
        // group. With counts 3 and 2, positions 0 and 3 are labels; 1, 2 and 4 are Act rows,
        // because later groups give a negative categoryIndex and never 0.
        int categoryFirstIndex = 0;
        for (Category category : list) {
            int size = category.getItemCount();
            int categoryIndex = position - categoryFirstIndex;
            //position恰好是当前分类的第一个位置，即分类标签
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categoryFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle label rows and Act rows separately, so a convertView
        // passed in always has the layout that matches viewType.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
        //分类标签0
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.act_item_tag, null);
                }
                TextView tagView = (TextView) convertView.findViewById(R.id.tv_group_tag);
                // The cast requires a group's first item to be a String; any other type throws
                // ClassCastException here.
                String category = (String) getItem(position);
                tagView.setText(category);
                break;
            //分类item
            case TYPE_ITEM:
                Act act = (Act) getItem(position);
                if (act != null) {
                    HolderView holderView;
                    // convertView为空时装载item布局，否则复用已有的item布局
                    
                    if (convertView == null) {                    
                        // The holder is built once per inflated Act row and kept in its tag;
                        // recycled rows skip the lookups.
                        holderView=new HolderView();
                        convertView = inflater.inflate(R.layout.act_item_complete, null);
                        // 后景为白色
                        convertView.setBackgroundColor(Color.WHITE);
                        holderView.iv_act_complete=(ImageView) convertView.findViewById(R.id.iv_act_complete);
                        holderView.iv_act_time_out=(ImageView) convertView.findViewById(R.id.iv_act_time_out);
                        holderView.iv_thumb=(ImageView) convertView.findViewById(R.id.iv_thumb);
                        holderView.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
                        holderView.tv_content=(TextView) convertView.findViewById(R.id.iv_content);
                        holderView.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
                        holderView.tv_time_from=(TextView) convertView.findViewById(R.id.tv_time_from);
                        holderView.tv_time_to=(TextView) convertView.findViewById(R.id.tv_time_to);
                        holderView.tv_place=(TextView) convertView.findViewById(R.id.tv_place);
                        holderView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                        holderView.rl_tv_place=(RelativeLayout) convertView.findViewById(R.id.rl_tv_place);
                        
                        convertView.setTag(holderView);
                    }else {
                        holderView=(HolderView) convertView.getTag();
                    }
                    // 开始赋值
                    Utils.loadImage(holderView.iv_thumb, com.king.photo.R.drawable.loading_img, act.getThumbPath(), 100, 57, context);
                    holderView.tv_title.setText(act.getTitle());
                    holderView.tv_content.setText(act.getContent());
                    holderView.tv_num.setText(act.getJoined_num());
                    holderView.tv_time_from.setText(act.getTimeFrom());
                    holderView.tv_time_to.setText(act.getTimeTo());
                    holderView.tv_place.setText(act.getActPlace());
                    try {
                        // getActStatus is used as a string resource id; if the lookup throws, the
                        // exception is printed and tv_status keeps whatever text it had.
                        holderView.tv_status.setText(context.getString(act.getActStatus()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new listener per bind ties the row to the Act it now shows, not to the one
                    // the recycled row had before.
                    convertView.setOnClickListener(new ActItemClickListener(context, act));
        
                    //根据活动状态切换完成/过期标记和背景色
                    if (act.actStats == 7) {
                        // actStats 7 shows iv_act_time_out and 6 shows iv_act_complete, both on
                        // gray; any other value hides both on white. Each branch sets both markers
                        // and the background, since a recycled row keeps the previous row's state.
                        holderView.iv_act_complete.setVisibility(View.INVISIBLE);
                        holderView.iv_act_time_out.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(com.king.photo.R.color.gray);
                    } else if (act.actStats == 6) {
                        holderView.iv_act_complete.setVisibility(View.VISIBLE);
                        holderView.iv_act_time_out.setVisibility(View.INVISIBLE);
                        convertView.setBackgroundResource(com.king.photo.R.color.gray);
                    } else {
                        holderView.iv_act_complete.setVisibility(View.INVISIBLE);
                        holderView.iv_act_time_out.setVisibility(View.INVISIBLE);
                        convertView.setBackgroundResource(com.king.photo.R.color.white);
                    }
                    
                    //跳转到地图界面
                    if (holderView.rl_tv_place != null) {
                        // Set only when the layout has rl_tv_place; a tap opens
                        // ActDetaillMaplActivity with the Act's fields as extras, numeric values
                        // turned into strings with "" +.
                        holderView.rl_tv_place.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ActDetaillMaplActivity.class);
                                intent.putExtra("act_charger_id", act.getAct_charger_id());
                                intent.putExtra("act_title_id", "" + act.getId());
                                intent.putExtra("act_title", act.getTitle());
                                intent.putExtra("act_desc", act.getAct_desc());
                                intent.putExtra("act_thumb", act.getThumbPath());
                                intent.putExtra("actStats",""+act.getActStats());
                                intent.putExtra("act_charge_auth",""+act.getAct_charge_auth());
                                intent.putExtra("act_join_status",""+act.getAct_join_status());
                                intent.putExtra("act_sign_status",""+act.getAct_sign_status());
                                intent.putExtra("act_time_from",act.getTimeFrom());
                                intent.putExtra("act_time_to",act.getTimeTo());
                                intent.putExtra("act_lng",act.getAct_lng());
                                intent.putExtra("act_lat",act.getAct_lat());
                                context.startActivity(intent);
                            }
                        });
                    }
                    
                }
                break;
        }
        return convertView;
    }

    //分类标签不可点击
    @Override
    public boolean isEnabled(int position) {
        // Label rows report disabled, so ListView gives them no click or selection; Act rows stay
        // enabled.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    //表示并非所有的item都能点击
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView consult isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The flat position doubles as the id, so ids shift whenever groups are added or removed.
        return position;
    }

    //用来内部一个view的维护
    class HolderView {
        RelativeLayout rl_act_complete;
        ImageView iv_act_complete;
        RelativeLayout rl_act_time_out;
        ImageView iv_act_time_out;
        ImageView iv_thumb;
        TextView tv_title;
        TextView tv_content;
        TextView tv_num;
        TextView tv_time_from;
        TextView tv_time_to;
        TextView tv_place;
        TextView tv_status;
        RelativeLayout rl_tv_place;
    }
}
