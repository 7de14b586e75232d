/*
 * Hosts a search box above a two-page ViewPager. On open, the "searchType" extra is stored as the
 * adapter's keyword. Pressing the keyboard search action with non-blank text saves it to the
 * history under that type, records it in keyword and moves to page 1. Clearing the input moves
 * back to page 0. What each page shows is decided by SearchProductPagerAdapter.
 */
package com.bradetix.mall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.KeyboardUtils;
import app.common.SearchHistoryStore;
import app.common.EmptyChecks;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.SearchProductPagerAdapter;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher {

    public ViewPager viewPager;
    public EditText searchInput;

    /**
     * keyword stays null until the first search; hasSearched is set to true by search and is never
     * reset in this class.
     */
    public String keyword = null;
    public boolean hasSearched = false;

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, and whenever the box becomes empty the pager returns to the first
        // page.
        if (!EmptyChecks.isStringNotEmpty(searchInput.getText().toString())) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This is the same id wired up in onCreate; it acts as a back button.
        if (v.getId() == 2131230833) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(2131230833).setOnClickListener(this);

        Intent intent = getIntent();
        String searchType = intent.getStringExtra("searchType");

        searchInput = findViewById(2131230953);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);

        viewPager = findViewById(2131231352);

        SearchProductPagerAdapter adapter = new SearchProductPagerAdapter(getSupportFragmentManager());
        // The adapter's keyword holds the search type rather than the query; onEditorAction reads
        // it back for the history.
        adapter.setKeyword(searchType);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // The text is trimmed, so whitespace-only input is treated as blank; it is
                // consumed with true and nothing is searched.
                String keyword = searchInput.getText().toString().trim();
                if (!EmptyChecks.isStringNotEmpty(keyword)) {
                    return true;
                }
                // The history entry is keyed by the search type plus the query, and the cast
                // relies on the adapter set in onCreate.
                SearchHistoryStore.saveSearchHistory(context, ((SearchProductPagerAdapter) viewPager.getAdapter()).keyword, keyword);
                search(keyword);
                return true;
            // Other editor actions return false so that the default handling still applies.
            default: return false;
        }
    }

    // 搜索
    public void search(String keyword) {
        this.keyword = keyword;
        hasSearched = true;
        // The keyboard is hidden before switching to the results page so it does not cover them.
        KeyboardUtils.hideKeyboard(context, searchInput);
        viewPager.setCurrentItem(1);
    }

}
