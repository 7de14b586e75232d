/*
 * Closes the checkout flow after a payment by showing the bought products and offering two ways
 * on. The "products" extra is UTF-8 JSON bytes parsed into a two-column grid; if it is missing or
 * empty, the grid stays empty. The "orderId" extra, defaulting to 0, feeds the order-detail jump.
 * Back, "continue shopping" and "view order" all first clear every other activity, so the usual
 * back stack is gone.
 */
package com.bradetix.mall.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.order.activity.OrderDetailActivity;
import com.bradetix.mall.order.activity.OrderListActivity;

import app.adapter.base.BaseRecyclerAdapter;
import app.view.binding.ViewId;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import app.mall.core.shop.adapter.ProductListAdapter;

import java.nio.charset.StandardCharsets;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 订单ID
     */
    public int orderId = 0;
    /**
     * 商品列表
     */
    @ViewId(R.id.list)
    public RecyclerView productList;

    /**
     * The empty back title leaves only the back control in the title bar.
     */
    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        //设置返回标题
        titleBar.setBackTitle("");
    }

    /**
     * 加载商品列表
     */
    public final void loadProducts() {
        //实例对象
        Intent intent = getIntent();
        //商品列表
        byte[] bytes = intent.getByteArrayExtra("products");
        //订单ID
        orderId = intent.getIntExtra("orderId", 0);
        //商品适配器
        BaseRecyclerAdapter adapter = new ProductListAdapter(context);
        //有数据
        if (bytes != null && bytes.length > 0) {
            //数据转化为JSON
            String jsonString = new String(bytes, StandardCharsets.UTF_8);
            //数据转换
            JSONArray data = JSONArray.parse(jsonString);
            //数据填充
            adapter.setItems(data, false);
        }
        //展示视图
        productList.setAdapter(adapter);
    }

    /**
     * Back does not return to checkout. It clears the other activities and opens the order list
     * instead.
     */
    @Override
    public void onBackPressed() {
        //清空其他Activity
        ((App) getApplication()).finishOtherActivities(this);
        //新Activity
        Intent intent = new Intent(context, OrderListActivity.class);
        // The order list receives the fixed state value 2 under "state".
        intent.putExtra("state", 2);
        startActivity(intent);
        // Finishing here means back from the order list does not land on this screen again.
        finish();
    }

    /**
     * 继续购物/查看订单
     *
     * @param view -
     */
    @Override
    public void onClick(View view) {
        // Disabling the button blocks a second tap while other activities are being closed. The
        // view order button is re-enabled in onResume.
        view.setEnabled(false);
        //ID
        int id = view.getId();
        // Only the two registered buttons are handled. Both were disabled just above.
        switch (id) {
            // The static MainPagerLayout.currentIndex is set to 0 before this screen closes, so
            // whichever code reads it next sees the first tab.
            case R.id.bt_continue_shopping:
                //全局状态
                MainPagerLayout.currentIndex = 0;
                //清空其他Activity
                ((App) getApplication()).finishOtherActivities(this);
                // Only this activity is left after the clearing call, so finishing it ends the
                // stack.
                finish();
                break;
            // This screen is not finished, so returning from order detail lands here. onResume
            // then turns the view-order button back on.
            case R.id.bt_view_order:
                //清空其他Activity
                ((App) getApplication()).finishOtherActivities(this);
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // orderId was set in loadProducts during onCreate. It is 0 when the extra was
                // absent.
                intent.putExtra("id", orderId);
                startActivity(intent);
                break;
            // Any other view id does nothing beyond the disable above.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both listeners and the grid layout manager are set before loadProducts attaches the
        // adapter.
        super.onCreate(savedInstanceState);
        //展示布局
        setContentView(R.layout.activity_pay_success);
        //点击事件
        findViewById(R.id.bt_continue_shopping).setOnClickListener(this);
        // Both buttons share onClick and are told apart by view id.
        findViewById(R.id.bt_view_order).setOnClickListener(this);
        //多列布局
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        //初始化设置
        productList.setLayoutManager(layoutManager);
        //商品列表
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, where the button is already enabled. It matters
        // after returning from order detail.
        findViewById(R.id.bt_view_order).setEnabled(true);
    }
}
