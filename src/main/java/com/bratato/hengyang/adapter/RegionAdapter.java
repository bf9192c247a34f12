/*
 * Lists regions as radio buttons inside a popup and lets the user pick one. states maps each
 * position, as a string, to whether it is checked. A tap clears every entry, records the tapped
 * one, writes the name into tv_region, dismisses the popup and stores the merger name in
 * GlobalApplication. It then starts MainActivity and finishes the current activity.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratato.bean.RegionBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.MainActivity;
import com.bratato.hengyang.activity.R;

import java.util.HashMap;
import java.util.List;

public class RegionAdapter extends BaseAdapter {
	
	private List<RegionBean> regioonBeanlist;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Keys are positions turned into strings, for example "3"; at most one value is true after a
	 * tap.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private PopupWindow win;
	private TextView tv_region;
	private Activity activity;

	public RegionAdapter(Activity activity,
			List<RegionBean> regioonBeanlist,PopupWindow win,TextView tv_region) {
		this.tv_region=tv_region;
		this.activity=activity;
		this.win=win;
		this.regioonBeanlist = regioonBeanlist;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		try {
			// A null list is caught here, so the popup shows no rows.
			return regioonBeanlist.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return regioonBeanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_radio_district, null);
			holder=new HolderView();
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		
		// The radio button is looked up on every bind and kept in the holder, so the holder only
		// caches this one field.
		final RadioButton radio=holder.btn_region=(RadioButton)convertView.findViewById(R.id.rb_district);
		final RegionBean regionBean = regioonBeanlist.get(position);
		holder.btn_region.setText(regionBean.getRegion_name());
		holder.btn_region.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets every known position to false first, so only the tapped position can end up
				// checked.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				tv_region.setText(regionBean.getRegion_name());
				// radio.isChecked() has already been updated by the tap, so this is normally true.
				states.put(String.valueOf(position), radio.isChecked());
				notifyDataSetChanged();
				win.dismiss();
				GlobalApplication.chooseRegionMergerName=regionBean.getRegion_merger_name();
				Intent intent=new Intent(activity,MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		
		boolean res = false;
		// A position seen for the first time is recorded as false; for example the first bind of
		// position 4 puts "4" to false.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		// Applied on every bind, so a recycled button does not keep the check of the row it showed
		// before.
		holder.btn_region.setChecked(res);

		return convertView;
	}
	
	class HolderView{
		RadioButton btn_region;
	}

	public List<RegionBean> getRegioBeanList() {
		return regioonBeanlist;
	}

	public void setRegionBeanList(List<RegionBean> regioonBeanlist) {
		this.regioonBeanlist = regioonBeanlist;
	}

}
