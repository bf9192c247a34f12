/*
 * Binds MineOrgBean.RowsBean items to org_all_item rows, showing the organization's name,
 * description, charger name, volunteer count and thumbnail, and recycles views through a
 * HolderView tag. No click handling is attached. The items cannot be fetched through getItem; the
 * list is reached through getOrgList. updateSingleRow rebinds one visible row after setting its
 * volunteer count from MineOrgActivity.orgUpdateNUm.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.bean.MineOrgBean;
import com.bratato.hengyang.activity.MineOrgActivity;
import com.bratato.hengyang.activity.R;

import java.util.List;

/**
 * 加入的所有组织的适配器
 */
public class MineOrgAllAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	private List<MineOrgBean.RowsBean> rowsBeanList;

	public MineOrgAllAdapter(Activity context, List<MineOrgBean.RowsBean> rowsBeanList) {
		this.context = context;
		this.rowsBeanList = rowsBeanList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		if (rowsBeanList == null) {
			return 0;
		}
		return rowsBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so anything that calls getItem gets no data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the organization's id.
		return position;
	}

	class HolderView {
		ImageView org_all_thumb;
		TextView tv_title;
		TextView tv_content;
		TextView tv_leader;
		TextView tv_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		View view = null;
		if (convertView == null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.org_all_item, null);
			holder.org_all_thumb = (ImageView) view.findViewById(R.id.org_all_thumb);
			holder.tv_title = (TextView) view.findViewById(R.id.org_all_title);
			holder.tv_content = (TextView) view.findViewById(R.id.org_all_content);
			holder.tv_leader = (TextView) view.findViewById(R.id.org_all_leader);
			holder.tv_num = (TextView) view.findViewById(R.id.org_all_num);
			view.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			view = convertView;
		}
		// Numbered log lines surround each binding step, so the last tag in the log shows how far
		// a failing bind got.
		final MineOrgBean.RowsBean rowsBean = rowsBeanList.get(position);
		Log.i("MineOrgAllAdapter", "getView---0000");
		holder.tv_title.setText(rowsBean.getOrg_name());
		Log.i("MineOrgAllAdapter", "getView---1111");
		holder.tv_content.setText(rowsBean.getOrg_desc());
		Log.i("MineOrgAllAdapter", "getView---2222");
		holder.tv_leader.setText(rowsBean.getOrg_charger_name());
		Log.i("MineOrgAllAdapter", "getView---3333");
		// Appending "" passes the count to setText as text, so the number itself is shown.
		holder.tv_num.setText(rowsBean.getOrg_volunteer_count() + "");
		Log.i("MineOrgAllAdapter", "getView---4444");
		Utils.loadImage(holder.org_all_thumb, com.king.photo.R.drawable.loading_img, rowsBean.getOrg_thumb(), 85, 90, context);
		Log.i("MineOrgAllAdapter", "getView---5555");
		return view;
	}

	public List<MineOrgBean.RowsBean> getOrgList() {
		return rowsBeanList;
	}

	public void setOrgList(List<MineOrgBean.RowsBean> rowsBeanList) {
		this.rowsBeanList = rowsBeanList;
	}

	/**
	 * Visible positions are used directly as list indices, so they must be valid indices of
	 * rowsBeanList.
	 */
	public void updateSingleRow(ListView listView, int id) {
		if (listView != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
				// 如果id相同，则返回
				if (id == rowsBeanList.get(i).getId()) {
					// The new count comes from the static MineOrgActivity.orgUpdateNUm, which must
					// be set before this is called.
					rowsBeanList.get(i).setOrg_volunteer_count(MineOrgActivity.orgUpdateNUm);
					Log.i("OrgAllAdapter", "id---");
					// As with any visible row, a first visible position of 4 and a match at 6
					// selects child 2, and getView then rebinds that child in place.
					View view = listView.getChildAt(i - firstVisiblePosition);
					getView(i, view, listView);
					break;
				}
			}
		}
	}
}
