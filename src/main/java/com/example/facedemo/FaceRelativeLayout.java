/*
 * Builds an input bar from a face button, a grid panel of faces and a text box found among its
 * inflated children. After inflation it fills the shared face table and shows each face character
 * in the grid in table order. A tap on a face inserts that face's code, already covered by its
 * image, at the cursor. The button toggles the panel and hides the soft keyboard when opening it,
 * and tapping the text box closes the panel.
 */
package com.example.facedemo;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bratato.hengyang.activity.R;

import java.util.List;

/**
 * 带表情的输入栏：表情按钮（btn_face）打开/关闭表情面板（rl_facechoose），点选的表情以编码插入输入框（et_sendmessage）。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	/** 表情面板 */
	public View rl_facechoose;
	private EditText et_sendmessage;
	private GridView gv_faces;
	/**
	 * Kept in the same order as the grid items, so a grid position maps straight to its code.
	 */
	private List<String> faceCodes;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so they are looked up here rather than in
		// the constructors.
		rl_facechoose = findViewById(R.id.rl_facechoose);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		gv_faces = (GridView) findViewById(R.id.gv_faces);
		findViewById(R.id.btn_face).setOnClickListener(this);
		et_sendmessage.setOnClickListener(this);

		FaceConversionUtil.getInstace().getFileText(getContext());
		faceCodes = FaceConversionUtil.getInstace().getFaceCodes();
		String[] faces = new String[faceCodes.size()];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = FaceConversionUtil.getInstace().getEmoji(faceCodes.get(i));
		}
		gv_faces.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.community_face_item, faces));
		gv_faces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 在光标处插入表情
				Editable text = et_sendmessage.getText();
				// getSelectionStart is -1 when there is no cursor. Clamping to 0 inserts at the
				// start instead.
				int start = Math.max(et_sendmessage.getSelectionStart(), 0);
				text.insert(start, FaceConversionUtil.getInstace().addFace(getContext(), faceCodes.get(position)));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_face) {
			// 显示表情时收起软键盘
			if (rl_facechoose.getVisibility() == View.VISIBLE) {
				rl_facechoose.setVisibility(View.GONE);
			} else {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
				rl_facechoose.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.et_sendmessage) {
			// 点输入框时收起表情面板
			rl_facechoose.setVisibility(View.GONE);
		}
	}
}
