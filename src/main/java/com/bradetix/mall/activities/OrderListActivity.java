/*
 * Shows the user's orders in a ViewPager of lists with a TabView strip, starting on the tab that
 * matches the "state" extra. The title bar's message and search buttons are handled in onClick;
 * search opens SearchActivity with the order search type.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import shop.common.core.utils.Navigator;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.OrderListPagerAdapter;
import com.bradetix.mall.widgets.TabView;

public class OrderListActivity extends DeprecatedBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        ViewPager viewPager = findViewById(R.id.view_pager);
        OrderListPagerAdapter pagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabView tabView = findViewById(R.id.tab_view);
        tabView.setViewPager(viewPager);

        Intent intent = getIntent();
        int state = intent.getIntExtra("state", 0);
        // The state extra is an order state, not a page index, so the adapter maps it to the tab
        // that lists that state.
        int viewIndex = pagerAdapter.findTabIndex(state);
        viewPager.setCurrentItem(viewIndex);
    }

    /**
     * Registers this activity as the click listener for the back, message and search buttons in
     * the title bar.
     */
    @Override
    public void setupTitle() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_msg).setOnClickListener(this);
        findViewById(R.id.title_search).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch here adds only the message and search
        // actions.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.title_msg:
                Navigator.navigate(context, NoticeMessageActivity.class);
                break;
            case R.id.title_search:
                openSearch();
                break;
        }
    }

    public final void openSearch() {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", "order.properties");
        startActivity(intent);
    }
}
