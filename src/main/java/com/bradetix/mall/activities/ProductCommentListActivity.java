/*
 * Shows a product's comments in a paged list with pull-to-refresh and load-more. loadComments is
 * the single request path: it picks the page number from the mode ("REFRESH", "MORE" or the
 * initial-load string), asks for 15 items, and passes the reply to onCommentsLoaded. That method
 * stops the matching spinner, replaces or appends adapter items, and enables load-more only after
 * a full page. Refresh and load-more start disabled, and refresh turns on only after the first
 * load returns at least one comment.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.json.JsonUtils;
import app.common.HttpClientHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.ProductCommentListAdapter;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

/**
 * 评论列表界面
 */
public class ProductCommentListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    //评论列表适配器
    public ProductCommentListAdapter adapter = null;
    //商品ID和页数
    public int productId, pageNumber;


    /**
     * 处理评论列表的返回结果
     * @param mode Mode
     * @param result Result
     */
    private void onCommentsLoaded(String mode, RestResponse result){
        JSONArray array;
        // On failure only the spinner for this mode is stopped, or the initial-load error is
        // shown; the adapter is left untouched.
        if (!result.isSuccess()){
            switch (mode){
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    refreshLayout.finishLoadMore();
                    break;
                // This string is the initial-load mode passed by onCreate, so the cases here must
                // match it exactly.
                case "努力加载中...":
                    bodyLayout.setLoadError(result.msg);
                    break;
            }
            return;
        }
        array = JsonUtils.parseArray(result.data);
        // After this switch, load-more is enabled only when the page held at least 15 items, the
        // size requested. For example, 15 items allows another page, while 7 ends paging.
        switch (mode){
            case "REFRESH":
                refreshLayout.finishRefresh();
                // true replaces the existing items with page one; the MORE case below passes false
                // to append.
                adapter.addItems(array, true);
                break;
            case "MORE":
                refreshLayout.finishLoadMore();
                adapter.addItems(array, false);
                break;
            case "努力加载中...":
                // An empty first page shows an empty-state message and leaves refresh and
                // load-more disabled.
                if (array.length()==0){
                    bodyLayout.setLoadError("暂时还没有评价信息");
                    break;
                }
                refreshLayout.setEnableRefresh(true);
                adapter.addItems(array, true);
                bodyLayout.showContent();
                break;
        }
        //通知适配器更新评论信息
        adapter.notifyDataSetChanged();
        //满一页时才允许加载更多
        refreshLayout.setEnableLoadMore(array.length()>=15);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //初始化视图布局
        setContentView(R.layout.activity_product_comment_list);
        initTitleBar("评价中心", true);
        productId = getIntent().getIntExtra("productId", 0);
        //获取刷新布局控件
        refreshLayout = findViewById(R.id.content_layout);
        //初始化刷新布局
        initRefreshLayout();
        //禁用刷新和加载更多
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        //设置recycler view的布局管理器和适配器对象
        RecyclerView recycler = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        //垂直排列
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The adapter is assigned inside the call so the field is set before any reply reaches
        // onCommentsLoaded.
        recycler.setAdapter(adapter = new ProductCommentListAdapter(context));
        bodyLayout.showLoading();
        loadComments("努力加载中...");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadComments("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadComments("MORE");
    }

    /**
     * 加载评论
     * @param mode mode
     */
    public final void loadComments(String mode){
        //加载更多时页数加一，否则从第一页开始
        final int previousPage = pageNumber;
        // Example: after pages 1 and 2, MORE requests page 3; any other mode resets to page 1.
        if (mode.equals("MORE")){
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        String url = "/shop/app/product/commentList?productId="+productId
                +"&current="+pageNumber+"&size=15";
        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result->{
            if (!result.isSuccess()){
                // On failure the page goes back to its value before this call. For example, if
                // MORE fails on page 3, pageNumber returns to 2 and the next MORE asks for 3
                // again.
                pageNumber = previousPage;
            }
            onCommentsLoaded(mode,result);
        });
    }
}
