/*
 * Runs a chat screen kept on the device only. The face-code table is filled at start. Each send
 * turns the typed text into a spannable string with face images and appends it to the list
 * adapter, so messages exist only in that adapter.
 */
package com.example.facedemo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bratato.hengyang.activity.R;

/**
 * 表情聊天：输入带表情的文字，发送后显示在上面的列表中（只在本机）。底部输入栏是rl_bottom（FaceShell改它的背景色）。
 */
public class ChatActivity extends Activity {

	private ArrayAdapter<CharSequence> msgAdapter;
	private EditText et_sendmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the shared code table before any text is converted. Later calls do nothing once
		// the table is filled.
		FaceConversionUtil.getInstace().getFileText(getApplication());
		setContentView(R.layout.community_chat);
		msgAdapter = new ArrayAdapter<CharSequence>(this, R.layout.community_chat_msg_item);
		((ListView) findViewById(R.id.lv_chat_msgs)).setAdapter(msgAdapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_sendmessage.getText().toString();
				// Empty input is ignored and the box is left as it is. Otherwise the box is
				// cleared after the message is added.
				if (!TextUtils.isEmpty(content)) {
					msgAdapter.add(FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this, content));
					et_sendmessage.setText("");
				}
			}
		});
	}
}
