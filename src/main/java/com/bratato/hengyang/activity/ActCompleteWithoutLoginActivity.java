/*
 * Uses the shared activity detail screen, with its button grey and labelled as complete.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

public class ActCompleteWithoutLoginActivity extends ActBaseDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act_btn.setBackgroundResource(R.drawable.btn_gray);
        act_btn.setText(R.string.btn_complete_txt);
    }
}
