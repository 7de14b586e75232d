/*
 * Bare activity that only inflates its test layout on top of BaseActivity setup.
 */
package com.bradetix.mall.mall.activity;

import android.os.Bundle;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }

}
