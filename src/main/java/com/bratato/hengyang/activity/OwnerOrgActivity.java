/*
 * Detail-style activity that only runs BaseDetailActivity's creation.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

public class OwnerOrgActivity extends BaseDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
