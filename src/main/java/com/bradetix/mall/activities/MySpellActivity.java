/*
 * Shows the user's spell orders as pages in a ViewPager with a tab strip, opening on the page
 * given by the "index" extra. The title bar's back and message buttons are routed through onClick,
 * and openSearch starts SearchActivity for order searches.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.IntentHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.MySpellPagerAdapter;
import com.bradetix.mall.common.widget.MTabLayout;

public class MySpellActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_spell);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_msg).setOnClickListener(this);

        findViewById(R.id.title_search).setVisibility(View.GONE);

        Intent intent = getIntent();
        // Defaults to the first page when the extra is absent.
        int index = intent.getIntExtra("index", 0);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MySpellPagerAdapter(getSupportFragmentManager()));
        // The adapter must be set before the current item can be chosen; false jumps straight to
        // the page without a scroll animation.
        viewPager.setCurrentItem(index, false);

        MTabLayout tabView = findViewById(R.id.tab_view);
        // The tab layout is bound after the pager has its adapter and starting page.
        tabView.setViewPager(viewPager);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The base class handles the click first; this switch only adds the title bar actions.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_msg:
                IntentHelper.openNoticeMessage(context);
                break;
            case R.id.title_search:
                openSearch();
                break;
        }
    }

    public final void openSearch() {
        Intent intent = new Intent(context, SearchActivity.class);
        // The searchType extra tells SearchActivity which search configuration to use for orders.
        intent.putExtra("searchType", "order.properties");
        startActivity(intent);
    }
}
