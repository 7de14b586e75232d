/*
 * Search entry screen where a keyword opens the search result screen, either typed into the input
 * and submitted from the keyboard or tapped in the body layout. One debounced click listener,
 * built in initData before onCreate attaches it, handles both the back icon and tapped keyword
 * items. onResume reloads the history list, so keywords saved before leaving show up on return.
 */
package com.bradetix.mall.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.mall.widget.SearchBodyLayout;

import app.common.EmptyChecks;
import app.common.KeyboardUtils;
import app.common.SearchHistoryStore;
import app.common.ToastUtil;
import app.view.binding.ViewId;
import app.view.filter.InputFilterImpl;
import app.listener.DebouncedClickListener;

public class SearchProductActivity extends BaseActivity {

    @ViewId(R.id.searchInput)
    public EditText searchInput;
    @ViewId(R.id.searchBodyLayout)
    public SearchBodyLayout searchBodyLayout;

    /**
     * Null until initData runs; onCreate calls initData first, so no view is handed a null
     * listener.
     */
    public View.OnClickListener clickListener = null;

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (v.getId() == R.id.iconBack) {
                    onBackPressed();
                } else {
                    // Only TextViews with a tag are treated as keyword items; any other view is
                    // ignored.
                    if (!(v instanceof TextView)) return;

                    TextView txt = (TextView) v;
                    if (txt.getTag() == null) return;

                    String tag = txt.getTag().toString();
                    String keyword = txt.getText().toString().trim();
                    if (keyword.length() == 0) return;

                    // Only items tagged normal are saved to history; other tags open the result
                    // without adding a history entry.
                    if (tag.equals("normal")) {
                        SearchHistoryStore.saveSearchHistory(context, keyword);
                    }
                    openSearchResult(keyword);
                }
            }
        };
    }

    public final void openSearchResult(String keyword) {
        // Hides the keyboard before leaving, so it does not stay open over the result screen.
        KeyboardUtils.hideKeyboard(context, searchInput);
        Intent intent = new Intent(context, SearchProductResultActivity.class);
        intent.putExtra("searchText", keyword);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);

        initData();
        findViewById(R.id.iconBack).setOnClickListener(clickListener);
        // Typed input passes through InputFilterImpl and is capped at 100 characters.
        InputFilter[] filters = {new InputFilterImpl(), new InputFilter.LengthFilter(100)};
        searchInput.setFilters(filters);
        searchBodyLayout.setOnClickListener(clickListener);
        searchBodyLayout.loadHotSearch();
        findViewById(R.id.iconBack).setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString().trim();
                    // A keyword that is blank after trimming only shows a prompt toast; the search
                    // action is consumed either way by returning true.
                    if (EmptyChecks.isStringNotEmpty(keyword)) {
                        SearchHistoryStore.saveSearchHistory(context, keyword);
                        openSearchResult(keyword);
                    } else {
                        ToastUtil.showToast(context, "请输入搜索关键词");
                    }
                    return true;
                }
                // Other editor actions return false, so the default handling applies.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        searchBodyLayout.refreshHistory();
    }
}
