/*
 * Shows a ranked list of Act order sheets, each with a like button. getView numbers rows from 1,
 * styles the first three, and shows the title, id, like count, image and a liked or unliked icon.
 * Tapping the like area checks the cached login flag and then posts a like request. On success,
 * the callback increments the matching Act's count in the list and redraws the row only if it
 * still shows that sheet, which it checks through the count view's tag. updateSingleRow rebinds
 * one visible row after writing a new count into its Act.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.LikeFragment;
import com.bratato.hengyang.activity.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class LikeAllAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	private List<Act> list;
	private GlobalApplication application;
	/**
	 * Overwritten on every getView call, so it only ever holds the last position bound.
	 */
	private int mPosition;
	private List<ActBean.RowsBean> rowsBeanList;

	public LikeAllAdapter(Activity context, List<Act> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list, or any other failure of size(), yields zero rows.
		try {
			return list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		LinearLayout like_linearLayout;
		ImageView act_image;
		TextView act_title;
		TextView act_num;
		TextView tv_act_id;
		ImageView like_image;
		TextView like_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		View view = null;
		// Records the position being bound.
		mPosition = position;
		if (convertView == null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.like_all_item, null);
			holder.like_linearLayout = (LinearLayout) view.findViewById(R.id.like_linearLayout);
			holder.act_image = (ImageView) view.findViewById(R.id.act_image);
			holder.act_num = (TextView) view.findViewById(R.id.act_num);
			holder.act_title = (TextView) view.findViewById(R.id.act_title);
			holder.tv_act_id = (TextView) view.findViewById(R.id.tv_act_id);
			holder.like_image = (ImageView) view.findViewById(R.id.like_image);
			holder.like_count = (TextView) view.findViewById(R.id.like_count);
			view.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			view = convertView;
		}
		Act act = list.get(position);
		// 设置序号
		holder.act_num.setText((position + 1) + "");
		// 序号字体的颜色和样式的设置：
		int i = position + 1;
		// Each branch sets the colour, size and typeface again, so a recycled view never keeps
		// top-three styling. For example, position 0 gives i = 1 (red, 17sp, bold italic), and
		// position 5 gives i = 6 (black, 14sp, bold).
		if (i == 1) {
			holder.act_num.setTextColor(0xffff0000);

			holder.act_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.act_num.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		if (i == 2) {
			holder.act_num.setTextColor(0xffffa200);
			holder.act_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.act_num.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		if (i == 3) {
			holder.act_num.setTextColor(0xff00f3ce);
			holder.act_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.act_num.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		if (i > 3) {
			holder.act_num.setTextColor(0xff000000);
			holder.act_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.act_num.setTypeface(null, Typeface.BOLD);
		}

		holder.act_title.setText(act.getorder_sheet_title());
		// This text is read back a few lines below as the id the like listener sends.
		holder.tv_act_id.setText(act.getId() + "");
		holder.like_count.setText(act.getorder_sheet_prefect_num());
		// The sheet id is stored as the count view's tag. When a like succeeds, the callback
		// compares this tag with its id to decide whether the row still belongs to that sheet.
		holder.like_count.setTag(act.getId() + "");

		Utils.loadImage(holder.act_image, com.king.photo.R.drawable.loading_img, act.getorder_sheet_pic(), 100, 100, context);

		// 1 means the current volunteer has already liked the sheet, and any other value shows the
		// unliked icon. Both branches set a drawable so that recycled rows are reset.
		if (1 == act.getvolunteer_is_perfect()) {
			holder.like_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.u149));
		} else {
			holder.like_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.u148));
		}

		// The listener is rebound on every call, so it always captures the id, count view and icon
		// of the item now shown.
		setLikeOnClickListener(holder.like_image, holder.tv_act_id.getText().toString(), holder.like_count,
				holder.like_linearLayout);
		return view;
	}

	private void setLikeOnClickListener(final ImageView imageView, final String id, final TextView countView,
			LinearLayout like_linearLayout) {
		// 点赞的监听
		like_linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the cached string "1" counts as logged in; null or any other value shows
				// the login dialog instead of sending a request.
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
					clickLike(imageView, id, countView);
				} else {
					Utils.isGoLoginDialogShow(context);
				}
			}
		});
	}

	private void clickLike(final ImageView imageView, final String id, final TextView countView) {
		RequestParams params = new RequestParams();
		String volunteer_id = CacheHelper.getFromCacheAsString("id");
		// A missing or empty cached volunteer id is sent as "0".
		if (volunteer_id == null || "".equals(volunteer_id)) {
			volunteer_id = "0";
		}
		String volunteer_nick_name = CacheHelper.getFromCacheAsString("nick_name");
		String user_psw = CacheHelper.getFromCacheAsString("user_psw");
		params.add("order_sheet_id", id);
		params.add("volunteer_id", volunteer_id);
		params.add("volunteer_nick_name", volunteer_nick_name);
		params.add("volunteer_psw", user_psw);
		GlobalApplication.sendPost("/commit.php/commit_order_sheet_perfect", params, new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] response) {
				// result and msg come from the same response body; the toast below shows msg
				// whether or not result is "1".
				String result = GsonParser.getJsonValue(new String(response), "result");
				String msg = GsonParser.getJsonValue(new String(response), "msg");
				if ("1".equals(result)) {
					// 按id找到被点赞的活动并同步其状态
					for (Act item : list) {
						if (id.equals(item.getId() + "")) {
							String old = item.getorder_sheet_prefect_num();
							// For example, a stored count of "5" becomes 6, while a null or empty
							// count becomes 1.
							int count = (TextUtils.isEmpty(old) ? 0 : Integer.parseInt(old)) + 1;
							if (id.equals(countView.getTag())) { // the row may show another sheet by now
								countView.setText(count + "");
								imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.u149));
							}
							// The model is updated even when the row now shows another sheet, so
							// the next getView for this item shows the liked icon and the new
							// count.
							item.setvolunteer_is_perfect(1);
							item.setorder_sheet_prefect_num(count + "");
							// Only the first Act with a matching id is updated.
							break;
						}
					}
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void callFailure() {
				LogUtil.i("PageFragment", "LikeFragment----callFailure");
				// On failure, neither the model nor the row changes.
				Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public List<Act> getActList() {
		return list;
	}

	public void setActList(List<Act> list) {
		// Only the reference is replaced; the caller must refresh the view afterward.
		this.list = list;
	}

	/**
	 * Searches only the visible positions, using each one directly as a list index. If the id is
	 * not on screen, nothing happens.
	 */
	public void updateSingleRow(ListView listView, int id) {
		if (listView != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
				// 如果id相同，则返回
				if (id == list.get(i).getId()) {
					// The new count comes from the static LikeFragment.actUpdateNUM, so that value
					// must be set before this is called.
					list.get(i).setorder_sheet_prefect_num(LikeFragment.actUpdateNUM + "");
					// Converts a list position to a child index. For example, if the first visible
					// position is 10 and the match is at 12, child 2 is used.
					View view = listView.getChildAt(i - firstVisiblePosition);
					// Passing the existing child as convertView rebinds that row in place, without
					// a full data-set change.
					getView(i, view, listView);
					break;
				}
			}
		}
	}

}
