/*
 * Item-click listener with an empty handler: attaching it makes list clicks do nothing.
 */
package com.bratato.listener;

import android.view.View;
import android.widget.AdapterView;

public class Act2MeItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
