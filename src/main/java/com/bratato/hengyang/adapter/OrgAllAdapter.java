/*
 * Shows organizations as list rows with icon, title, description, leader and member count, reusing
 * rows through a holder stored in the view tag. updateSingleRow refreshes one visible organization
 * in place. It writes the count held in OrganizationFragment.orgUpdateNUm into the matching Org
 * and rebinds only that row's child view, without notifying the whole list.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.MineOrgBean;
import com.bratato.bean.Org;
import com.bratato.hengyang.activity.OrganizationFragment;
import com.bratato.hengyang.activity.R;

import java.util.List;

/**
 * @ClassName: OrgAllAdapter
 * @Description: 全部组织列表
 *
 */
public class OrgAllAdapter extends BaseAdapter {
    private Activity context;

    private List<Org> list;
    private List<MineOrgBean.RowsBean> rowsBeanList;

    private LayoutInflater inflater;

    public OrgAllAdapter(Activity context, List<Org> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list throws inside size(), and the catch turns that into 0 rows.
        try {
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.org_all_item, null);
            holderView.org_all_thumb = (ImageView) convertView.findViewById(R.id.org_all_thumb);
            holderView.tv_title = (TextView) convertView.findViewById(R.id.org_all_title);
            holderView.tv_content = (TextView) convertView.findViewById(R.id.org_all_content);
            holderView.tv_leader = (TextView) convertView.findViewById(R.id.org_all_leader);
            holderView.tv_num = (TextView) convertView.findViewById(R.id.org_all_num);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        Org org = list.get(position);

        holderView.tv_title.setText(org.getTitle());
        holderView.tv_content.setText(org.getContent());
        holderView.tv_leader.setText(org.getLeader());
        holderView.tv_num.setText(org.getNum());
        // Icon loaded at 85 by 90 with the shared loading placeholder.
        Utils.loadImage(
                holderView.org_all_thumb,
                com.king.photo.R.drawable.loading_img,
                org.getIcon(),
                85,
                90,
                context
        );

        return convertView;
    }

    class HolderView {
        public TextView tv_leader;

        public TextView tv_title;

        public TextView tv_content;

        public TextView tv_num;

        public ImageView org_all_thumb;

    }

    public List<Org> getOrgList() {
        return list;
    }

    /**
     * Replaces the reference only; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setOrgList(List<Org> list) {
        this.list = list;
    }

    /**
     * Scans only the visible positions for the Org whose id matches. A null list view does
     * nothing, and the scan stops at the first match.
     */
    public void updateSingleRow(ListView listView, int id) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                if (id == list.get(i).getId()) {
                    list.get(i).setNum(OrganizationFragment.orgUpdateNUm);
                    // ListView children cover only visible rows, so the child index is i minus the
                    // first visible position. For example, with first visible 5 and a match at 7,
                    // the view is child 2. Passing that existing view makes getView reuse its
                    // holder and rebind it in place.
                    getView(i, listView.getChildAt(i - start), listView);
                    break;
                }
            }
        }
    }

}
