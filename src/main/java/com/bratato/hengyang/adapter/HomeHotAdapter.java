/*
 * Binds Act items to home_hot_item rows, showing the title, content, a status label, a count and a
 * thumbnail, and recycles views through a HolderView tag. Click handling is attached only for acts
 * that have a detail activity, and it is delegated to ActItemClickListener.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.ImageHelper;
import com.valmevik.util.StaLog;
import com.bratato.bean.Act;
import com.bratato.hengyang.activity.R;
import com.bratato.listener.ActItemClickListener;

import java.util.List;

public class HomeHotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Act> hotList;

	public HomeHotAdapter(Context context, List<Act> hotList) {
		this.context = context;
		this.hotList = hotList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// If size() throws, for example on a null list, the error is printed and 0 is returned, so
		// a list that was never set shows as empty.
		try {
			return hotList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		ImageView iv_thumb;
		TextView tv_title;
		TextView tv_content;
		TextView tv_distinct;
		TextView tv_place;
		TextView tv_num;
		TextView tv_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		View view = null;
		if (convertView == null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.home_hot_item, null);
			holder.iv_thumb = (ImageView) view.findViewById(R.id.hot_thumb);
			holder.tv_title = (TextView) view.findViewById(R.id.hot_title);
			holder.tv_content = (TextView) view.findViewById(R.id.hot_content);
			holder.tv_type = (TextView) view.findViewById(R.id.hot_type);
			holder.tv_num = (TextView) view.findViewById(R.id.hot_num);
			view.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			view = convertView;
		}
		final Act act = hotList.get(position);
		holder.tv_title.setText(act.getTitle());
		holder.tv_content.setText(act.getContent());
		try {
			// getActStatus() is used as a string resource id. If the lookup fails, only the
			// message is logged, and a recycled row keeps the status text of its previous act.
			holder.tv_type.setText(context.getString(act.getActStatus()));
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		holder.tv_num.setText(act.getNum());

		ImageHelper.loadImg(act.getThumbPath(), holder.iv_thumb, com.king.photo.R.drawable.loading_img);
		if (act.getDetailActivity() != null) {// 只有设置了详情页时才响应点击
			Log.i("Act数据", act.toString());
			view.setOnClickListener(new ActItemClickListener(context, act));
		} else {
			// Clearing the listener matters because the view may have been recycled from an act
			// that did have a detail page.
			view.setOnClickListener(null);
		}
		return view;
	}

	public List<Act> getHotList() {
		return hotList;
	}

	public void setHotList(List<Act> hotList) {
		// Only the reference is replaced; the caller must refresh the view afterward.
		this.hotList = hotList;
	}
}
