/*
 * Lists region leaders with photo, name, phone and address; tapping the phone number opens a
 * PhoneDialog for that number. Rows are reused through a holder stored in the view tag, and
 * getCount falls back to 0 when the list is unset.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.ImageHelper;
import com.valmevik.util.LogUtil;
import com.bratato.bean.RegionLeaderBean;
import com.bratato.dialog.PhoneDialog;
import com.bratato.hengyang.activity.R;

import java.util.List;

/**
 * @ClassName: OrgLeaderAdapter
 * @Description: 领导层
 *
 */
public class OrgLeaderAdapter extends BaseAdapter {
    private Context context;

    private List<RegionLeaderBean> list;

    private LayoutInflater inflater;

    public OrgLeaderAdapter(Context context, List<RegionLeaderBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list throws inside size(), and the catch reports 0 rows instead.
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
            convertView = inflater.inflate(R.layout.org_leader_item, null);
            holderView.iv_thumb = (ImageView) convertView.findViewById(R.id.org_leader_thumb);
            holderView.tv_leader = (TextView) convertView.findViewById(R.id.org_leader_name);
            holderView.tv_phone = (TextView) convertView.findViewById(R.id.org_leader_phone);
            holderView.tv_place = (TextView) convertView.findViewById(R.id.org_leader_place);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        RegionLeaderBean orgLeader = list.get(position);

        // Photo loaded through ImageHelper with the loading placeholder while it arrives.
        ImageHelper.loadImg(orgLeader.getCharger_icon(), holderView.iv_thumb, com.king.photo.R.drawable.loading_img);
        holderView.tv_leader.setText(orgLeader.getCharger_real_name());
        holderView.tv_phone.setText(orgLeader.getCharger_phone());
        holderView.tv_place.setText(orgLeader.getCharger_addr());
        // The number is read back from the TextView after it is set and captured as final. Each
        // bind installs a new listener, so a recycled row dials the leader it now shows.
        final String phone = holderView.tv_phone.getText().toString();
        holderView.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("OrgLeaderAdapter", "OrgLeaderAdapter---" + phone);
                new PhoneDialog(context, phone).show();
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so that recycled rows skip the lookups.
     */
    class HolderView {

        public TextView tv_leader;

        public TextView tv_phone;

        public TextView tv_place;

        public ImageView iv_thumb;
    }

    public List<RegionLeaderBean> getOrgLeaderList() {
        return list;
    }

    /**
     * Replaces the reference only; a notifyDataSetChanged call is needed before the list shows the
     * new leaders.
     */
    public void setOrgLeaderList(List<RegionLeaderBean> list) {
        this.list = list;
    }

}
