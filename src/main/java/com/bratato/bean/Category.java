package com.bratato.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled group of activities for a sectioned list. Position 0 of the group is its label
 * (a String); positions 1..n are the Act items, so getItemCount is the item count plus one.
 */
public class Category {

	private String mCategoryName;
	/**
	 * Starts empty and is never null, so getItemCount is at least 1, the label row.
	 */
	private List<Act> mCategoryItem = new ArrayList<Act>();

	public Category(String categoryName) {
		this.mCategoryName = categoryName;
	}

	public void addAllItem(List<Act> items) {
		if (items != null) {
			// A null list is ignored; the items are copied in, the list itself is not kept.
			mCategoryItem.addAll(items);
		}
	}

	/**
	 * The Act items of this group, label excluded.
	 */
	public List<Act> getItem() {
		// Returns the live list; changing it changes the group.
		return mCategoryItem;
	}

	/**
	 * Position 0 gives the label, any other position the Act at position - 1.
	 */
	public Object getItem(int position) {
		if (position == 0) {
			return mCategoryName;
		}
		// With 3 items, positions 1..3 give items 0..2; position 4 throws.
		return mCategoryItem.get(position - 1);
	}

	/**
	 * Number of rows the group takes: its label plus its items.
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}
}
