/*
 * Shows a product's comment section. initView inflates the layout, sets a horizontal RecyclerView
 * with a ProductDetailCommentListAdapter, and makes this view the click listener of the "all
 * comments" button. bindComments stores the productId and, based on commentCount, either hides the
 * list and disables the button or shows the list and refreshes the adapter. Tapping the button
 * opens ProductCommentListActivity with that productId.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mall.core.app.utils.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.activities.ProductCommentListActivity;
import com.bradetix.mall.adapters.ProductDetailCommentListAdapter;

import org.json.JSONObject;

public class ProductDetailCommentLayout extends ConstraintLayout implements View.OnClickListener {
    public final Context context;
    public TextView titleView;
    public RecyclerView commentList;
    public ProductDetailCommentListAdapter adapter;
    public View commentButton;
    public int productId;

    public ProductDetailCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.product_detail_comment_layout, this);
        titleView = findViewById(R.id.title_view);
        // Looks up the same R.id.comment_all_button view that commentButton holds below, so both
        // listener calls target one view.
        View subTitle = findViewById(R.id.comment_all_button);
        subTitle.setOnClickListener(this);

        commentList = findViewById(R.id.comment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes comments scroll sideways in a single row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        commentList.setLayoutManager(layoutManager);
        adapter = new ProductDetailCommentListAdapter(context);
        commentList.setAdapter(adapter);

        commentButton = findViewById(R.id.comment_all_button);
        commentButton.setOnClickListener(this);
    }

    public void bindComments(JSONObject productData, int productId) {
        this.productId = productId;

        JSONObject commentData = JsonUtils.getObject(productData,"commentData");
        int commentCount = JsonUtils.getInt(commentData, "commentCount");
        // A zero or negative count fixes the title at zero, hides the list and disables the
        // button, so the click handler cannot open the full list.
        if(commentCount <= 0) {
            titleView.setText("用户评价（0）");
            commentList.setVisibility(GONE);
            commentButton.setEnabled(false);
        } else {
            commentList.setVisibility(VISIBLE);
            commentButton.setEnabled(true);
            // Redraws the rows from whatever the adapter already holds; bindComments passes it no
            // comment data and sets no title on this path.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Block repeated taps for a short moment
        view.setEnabled(false);
        // Re-enabling after 200 ms runs on the UI thread's looper, since clicks arrive on that
        // thread.
        new Handler().postDelayed(() -> view.setEnabled(true), 200);

        final int viewId = view.getId();
        if(viewId == R.id.comment_all_button) {
            Intent intent = new Intent(context, ProductCommentListActivity.class);
            // productId comes from the last bindComments call, and is 0 if that was never called.
            intent.putExtra("productId", productId);
            context.startActivity(intent);
        }
    }
}
