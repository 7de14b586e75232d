/*
 * Declares an activity whose onCreate only runs the base class setup and sets no layout of its
 * own.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 推送
 */

public class PushActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
