/*
 * A base Activity that, during onCreate, gives the view with id headview a background: the
 * drawable in BitmapAndGlobalUtils.headViewTitleresId when that is non-zero, otherwise the colour
 * resource headViewColorId.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.king.photo.R;
import com.king.photo.util.BitmapAndGlobalUtils;

public class BaseActivty extends Activity {
	RelativeLayout headview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call setContentView before super.onCreate so that R.id.headview can be
		// found here.
		initBaseView();
	}
	
	private void initBaseView(){
		headview = (RelativeLayout) findViewById(R.id.headview);
		if(BitmapAndGlobalUtils.headViewTitleresId!=0)				
			headview.setBackground(getResources().getDrawable(BitmapAndGlobalUtils.headViewTitleresId));
		else
			headview.setBackgroundColor(getResources().getColor(BitmapAndGlobalUtils.headViewColorId));
	}
	
	

}
