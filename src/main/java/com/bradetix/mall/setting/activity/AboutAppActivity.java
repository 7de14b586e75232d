package com.bradetix.mall.setting.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;

import app.common.IntentHelper;

/**
 * 关于APP
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Looks up this app's own package info with no extra flags. If the lookup throws, the trace is
     * printed and an empty string is returned, so the version label shows only its prefix.
     */
    public final String getVersionName() {
        try {
            PackageInfo pkInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_about_app);
        
        TextView versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 ");
        versionText.append(getVersionName());
        
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        // 版权信息
        TextView copyrightText = findViewById(R.id.tv_reserved);
        copyrightText.setText("示例公司 版权所有\n");
        copyrightText.append("Copyright©2019-2021 示例 All Rights Reserved");
    }
    
    @Override
    public void onClick(View v) {
        // Only the two text views registered in onCreate use this listener, so any click that is
        // not the service item is treated as the privacy-policy item.
        if (v.getId() == R.id.tv_service) {
            IntentHelper.openServicePage(context);
        } else {
            IntentHelper.openPrivacyPolicy(context);
        }
    }

}
