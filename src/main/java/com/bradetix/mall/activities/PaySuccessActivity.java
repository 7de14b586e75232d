/*
 * Shows the screen after a payment and decides what its single action button does. onCreate reads
 * the order id and buy style from the intent. A FORMER purchase shows its content at once; any
 * other style first loads share info from the server. That reply either switches the style to
 * FORMER when no more participants are needed, or opens the invite dialog. The buyStyle field is
 * the state these steps share: performAction reads it on each tap to either fetch the order for
 * sharing (SPELL) or open the order detail (FORMER).
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.common.app.util.JsonUtils;
import base.common.app.util.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.dialogs.ShareOrder;
import com.bradetix.mall.entities.Result;

import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {
    //订单ID
    public int orderId;
    //购买方式
    public BuyStyle buyStyle = BuyStyle.SPELL;
    //提示文字和操作按钮
    public TextView tipText, actionButton;
    //拼单还差的人数
    public int needCount;
    /**
     * Created lazily and reused by both showShareDialog and the SPELL branch of performAction, so
     * both paths work on one dialog instance.
     */
    public ShareOrder shareOrder = null;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int btnId = view.getId();
        if (btnId == R.id.title_back){
            // The back arrow finishes all activities, not only this one.
            finishAllActivities();
        } else if (btnId == R.id.btn_action){
            performAction();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pay_success);
        //初始化头部布局
        initTitleBar("支付成功", true);

        //读取传入的参数
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        buyStyle = (BuyStyle) intent.getSerializableExtra("buyStyle");

        findViewById(R.id.title_back).setOnClickListener(this);
        actionButton = findViewById(R.id.btn_action);
        tipText = findViewById(R.id.tx_tip);
        actionButton.setOnClickListener(this);
        // Default label for the spell flow; the FORMER branch below overwrites it.
        actionButton.setText("邀请拼单");

        if (buyStyle.equals(BuyStyle.FORMER)){
            bodyLayout.showContent();
            actionButton.setText("查看订单");
            needCount = 0;
            tipText.setText("支付成功，感谢您的购买，我们将尽快为您发货！");
        } else {
            // Content stays behind the loading view until onShareInfoLoaded calls showContent,
            // which it does whether or not the request succeeds.
            bodyLayout.showLoading();
            requestShareInfo();
        }
    }

    /**
     * 获取分享信息
     */
    public final void requestShareInfo(){
        String url = "/shop/app/userOrder/paySuccessShared?orderId="+orderId;
        ApiClient.with(context).get(url).enqueue(result->{
            onShareInfoLoaded(result);
        });
    }

    /**
     * 处理分享信息的返回结果
     * @param result result
     */
    private void onShareInfoLoaded(Result result){
        // Called before the success check, so a failed request still reveals the page with the
        // default button label and no tip text set here.
        bodyLayout.showContent();
        if (result.isSuccessful()){
            JSONObject order = JsonUtils.parseObject(result.data);
            //needCount不大于0时无需再邀请，提示用户等待开奖
            needCount = JsonUtils.getInt(order, "needCount");
            // Example: needCount 0 or -1 switches to FORMER; needCount 2 keeps SPELL and opens the
            // invite dialog.
            if (needCount<=0){
                // 无需再邀请，按钮改为查看订单
                buyStyle = BuyStyle.FORMER;
                actionButton.setText("查看订单");
                tipText.setText("支付成功，耐心等待开奖吧！");
            } else {
                //否则提示用户邀请好友拼单
                actionButton.setText("邀请拼单");
                tipText.setText("支付成功，赶快邀请好友来拼单吧！");
                //弹出邀请界面
                showShareDialog(order);
            }
        }
    }

    /**
     * 弹出分享界面
     * @param order JSONObject order
     */
    public final void showShareDialog(JSONObject order){
        if (shareOrder==null){
            shareOrder = new ShareOrder();
        }
        // The order data is set on every call, so a reused dialog shows the latest reply.
        shareOrder.setOrderData(order);
        //显示邀请拼单的数据
        shareOrder.show(getSupportFragmentManager());
    }



    /**
     * 根据购买方式执行按钮操作
     */
    public final void performAction(){

        switch (buyStyle){
            case SPELL:
                if (shareOrder==null){
                    shareOrder = new ShareOrder();
                }
                // Only the order id is handed over; the dialog then fetches the order itself using
                // this activity and context.
                shareOrder.setOrderId(orderId);
                shareOrder.fetchOrderForActivity(this, context);
                break;
            case FORMER:
                //跳转到OrderDetailActivity
                //1.关闭其他界面
                finishOtherActivities(this);
                //2.跳转到订单详情页面
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Other activities are finished first; this one finishes after starting the detail
                // screen, so back from the detail does not return here.
                intent.putExtra("state",2);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                //关闭该页面
                finish();
                break;
            // Any other style leaves the button without effect.
            default:
        }
    }
}
