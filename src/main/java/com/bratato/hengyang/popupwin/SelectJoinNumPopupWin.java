/*
 * A focusable popup with two pickers for the lower and upper number of people, each offering 1 to
 * 100. Each picker's listener keeps the selected text in a string field. Confirm parses both and
 * accepts them only when the upper limit is larger. It then passes them to the listener,
 * dismisses, and resets the activity window alpha to 1. Otherwise it shows a toast and stays open.
 * Cancel only dismisses, and the dismiss listener restores the alpha on any close.
 */
package com.bratato.hengyang.popupwin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bratato.customview.PickerView;
import com.bratato.hengyang.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择加入人数的popupWin
 * 
 */
public class SelectJoinNumPopupWin extends PopupWindow {
	private View selectView;
	private PickerView pv_down_limit;
	private PickerView pv_up_limit;
	private TextView tv_surce;
	private TextView tv_cancle;
	private Activity activity;
	private SeletDataCompleteListener listener;
	private List<String> peoples_up_limit = new ArrayList<String>();
	private List<String> peoples_down_limit = new ArrayList<String>();
	/**
	 * Both limits start at the same text, so confirming before either picker reports a selection
	 * fails the check and shows the toast.
	 */
	private String up_limit_str="51";
	private String down_limit_str="51";

	public SelectJoinNumPopupWin(Activity activity,
			SeletDataCompleteListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectView = inflater.inflate(R.layout.num_of_people_picker_dialog,
				null);

		setContentView(selectView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		init(selectView);

	}

	private void init(View selectView) {
		pv_down_limit = (PickerView) selectView
				.findViewById(R.id.pv_down_limit);
		pv_up_limit = (PickerView) selectView.findViewById(R.id.pv_up_limit);
		tv_surce = (TextView) selectView.findViewById(R.id.tv_surce);
		tv_cancle = (TextView) selectView.findViewById(R.id.tv_cancle);

		// Fills the pickers before their select listeners are attached below.
		initPickerData();
		
		pv_down_limit.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				down_limit_str = text;
			}
		});
		
		pv_up_limit.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				up_limit_str = text;
			}
		});
		
		tv_surce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The texts are either the "51" defaults or the picker selections built from whole
				// numbers, so parsing does not fail here.
				int up=Integer.parseInt(up_limit_str);
				int down=Integer.parseInt(down_limit_str);
				// Strictly greater: for example up "30", down "10" passes, while up "10", down
				// "10" is rejected.
				if(up>down){
					// Upper limit first, matching the listener's parameter order.
					listener.complete(up_limit_str, down_limit_str);
					dismiss();
					WindowManager.LayoutParams params = activity
							.getWindow().getAttributes();
					params.alpha = 1f;
					activity.getWindow().setAttributes(params);
				}else{
					Toast.makeText(activity, "活动上限人数要大于活动下限人数", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs on every dismissal, including cancel and the confirm path, so the activity window
		// always returns to full opacity.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});

	}
	
	private void initPickerData() {
		// i runs from 1 to 100 inclusive; each picker gets its own list of the same values.
		for(int i=1;i<101;i++){
			peoples_down_limit.add(i+"");
		}
		for(int i=1;i<101;i++){
			peoples_up_limit.add(i+"");
		}
		
		pv_down_limit.setData(peoples_down_limit);
		pv_up_limit.setData(peoples_up_limit);
	}
	
	/**
	 * Called only when the upper value parses greater than the lower one.
	 */
	public interface SeletDataCompleteListener {
		void complete(String upper_limit,String down_limit);
	}

}
