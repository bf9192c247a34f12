/*
 * Lays out every item of a ListAdapter as a child of this LinearLayout. All children are rebuilt
 * whenever the adapter reports a change or an invalidation through the registered observer.
 * setAdapter moves the observer from the old adapter to the new one and then rebuilds, so views
 * are never recycled and each item view is created fresh.
 */
package com.bratato.scroll.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 用LinearLayout代替ListView，把适配器的每一项依次竖直排列，放在ScrollView中不会和滚动冲突。
 * 适配器notifyDataSetChanged时重新排列。
 */
public class LinearLayoutForListView extends LinearLayout {

	private ListAdapter adapter;

	/**
	 * The observer is kept in a field so the same instance can later be unregistered from the old
	 * adapter.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindLinearLayout();
		}

		@Override
		public void onInvalidated() {
			bindLinearLayout();
		}
	};

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里没写orientation时竖直排列
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(LinearLayout.VERTICAL);
		}
	}

	/**
	 * 设置适配器并排列所有项
	 */
	public void setAdapter(ListAdapter adapter) {
		// Setting the same adapter again skips registration, so the observer is never added twice,
		// but the layout is still rebuilt.
		if (this.adapter != adapter) {
			if (this.adapter != null) {
				this.adapter.unregisterDataSetObserver(observer);
			}
			this.adapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(observer);
			}
		}
		bindLinearLayout();
	}

	/**
	 * 绑定布局
	 */
	private void bindLinearLayout() {
		// Old children are cleared first, so a null adapter leaves the layout empty.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Passing null as the convert view means every rebuild creates new item views. Items
			// whose view is null are skipped.
			View v = adapter.getView(i, null, this);
			if (v != null) {
				// 竖直排列时默认宽度填满、高度自适应
				addView(v);
			}
		}
	}
}
