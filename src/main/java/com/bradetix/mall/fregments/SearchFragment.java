/*
 * Shows saved search history and, for the "product.properties" history type, a list of hot search
 * terms, both as tappable tags in flow layouts. Both lists use the same pair of builders, a padded
 * FrameLayout holding a styled TextView. Tapping any tag sends its text to the hosting
 * SearchActivity. A clear button opens a confirmation dialog; when the dialog closes with
 * confirmation, onDismiss empties the stored history for the current type and rebuilds the list.
 * setHistoryType must be called before the view is created, because onViewCreated and
 * loadHotSearch call equals on historyType.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import base.common.app.listeners.DismissCallback;
import app.model.json.JsonUtils;
import app.common.SearchHistoryStore;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;

import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.activities.SearchActivity;
import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.entity.RestResponse;

import com.bradetix.mall.entity.SearchHistory;

import java.util.List;

import org.json.JSONArray;

public class SearchFragment extends BaseFragment implements DismissCallback {

    public String historyType;
    public FlowLayout hotSearchLayout;
    public Alert clearDialog = null;

    /**
     * The hot search area stays hidden, as set in onViewCreated, unless the request succeeds and
     * returns at least one entry. A failed or empty response changes nothing. Old tags are removed
     * before the new ones are added, so a repeated call does not duplicate them.
     */
    private void showHotSearch(RestResponse result) {
        if (result.isSuccess()) {
            JSONArray array = JsonUtils.parseArray(result.data);
            int size = array.length();
            if (size > 0) {
                hotSearchLayout.setVisibility(View.VISIBLE);
                hotSearchLayout.removeAllViews();
                for (int n = 0; n < size; n++) {
                    // Each array element is an object whose "hotSearch" field becomes the tag
                    // text.
                    String hotSearch = JsonUtils.getString(JsonUtils.getObjectAt(array, n), "hotSearch");
                    FrameLayout layout = createTagLayout();
                    TextView tagView = createTagView();
                    tagView.setText(hotSearch);
                    tagView.setOnClickListener(this);
                    layout.addView(tagView);
                    hotSearchLayout.addView(layout);
                }
            }
        }
    }

    /**
     * The wrapper supplies the spacing between tags in the flow layout. Its left padding is the
     * tag text size plus the tag margin, and its bottom padding is the small font size.
     */
    public final FrameLayout createTagLayout() {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int h = context.getResources().getDimensionPixelSize(R.dimen.search_tag_text)
            + context.getResources().getDimensionPixelSize(R.dimen.search_tag_margin);
        int v = context.getResources().getDimensionPixelSize(R.dimen.font_small);
        layout.setPadding(h, 0, 0, v);

        return layout;
    }

    public final TextView createTagView() {
        TextView tagView = new AppCompatTextView(context);
        // The tag is twice the small font size tall. Its horizontal padding equals its text size,
        // so wider text gives a wider pill.
        int height = context.getResources().getDimensionPixelSize(R.dimen.font_small) * 2;
        tagView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height));

        tagView.setBackgroundResource(R.drawable.bg_search_tag);
        tagView.setIncludeFontPadding(false);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));

        int pixel = context.getResources().getDimensionPixelSize(R.dimen.search_tag_text);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setPadding(pixel, 0, pixel, 0);

        return tagView;
    }

    public void setHistoryType(String type) {
        historyType = type;
    }

    /**
     * One Alert instance is kept and reused. Its message and listener are set again before each
     * show, and onDismiss reads its confirmed flag.
     */
    public final void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new Alert();
        }
        clearDialog.setMessage("您确定清空搜索记录吗？");
        clearDialog.setDismissListener(this);
        clearDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Clears the given flow layout and rebuilds it from the history stored under historyType. This
     * makes the method safe to call again after the history is cleared. An empty or missing list
     * leaves the layout empty.
     */
    public void showHistory(FlowLayout searchHistory) {
        searchHistory.removeAllViews();
        List<SearchHistory> keywords = SearchHistoryStore.loadSearchHistory(context, historyType);
        if (EmptyChecks.isListNotEmpty(keywords)) {
            for (SearchHistory keyword : keywords) {
                FrameLayout layout = createTagLayout();
                TextView tagView = createTagView();
                tagView.setText(keyword.getText());
                tagView.setOnClickListener(this);
                layout.addView(tagView);
                searchHistory.addView(layout);
            }
        }
    }

    public final void loadHotSearch() {
        // Hot search terms are fetched only for this history type, limited to 8 terms of type 0.
        if (historyType.equals("product.properties")) {
            String path = "/shop/open/common/hotSearchList?type=0&limit=8";
            HttpClientHelper.newInstance(context, true).get("https://api.example" + path, this::showHotSearch);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clear button is checked first. Any other TextView reaching this listener is treated
        // as a search tag.
        if (v.getId() == 2131230842) {
            showClearDialog();
        } else if (v instanceof TextView) {
            TextView tagView = (TextView) v;
            String queryText = tagView.getText().toString();
            // An empty tag text is ignored rather than searched.
            if (!EmptyChecks.isStringNotEmpty(queryText)) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof SearchActivity) {
                SearchActivity sa = (SearchActivity) activity;
                sa.search(queryText);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(2131230842).setOnClickListener(this);

        FlowLayout searchHistory = view.findViewById(2131231032);
        showHistory(searchHistory);

        hotSearchLayout = view.findViewById(2131231033);
        hotSearchLayout.setVisibility(View.GONE);

        TextView hotSearchTitle = view.findViewById(2131231285);
        // The hot search title is shown only for the type that loads hot searches. The hot search
        // list itself stays hidden until data arrives.
        hotSearchTitle.setVisibility(historyType.equals("product.properties") ?
            View.VISIBLE : View.GONE);

        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadHotSearch();
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing without confirming keeps the history. The list is rebuilt only while the
        // fragment still has a view.
        if (clearDialog != null && clearDialog.confirmed) {
            SearchHistoryStore.clear(context, historyType);
            View root = getView();
            if (root != null) {
                showHistory(root.findViewById(2131231032));
            }
        }
    }
}
