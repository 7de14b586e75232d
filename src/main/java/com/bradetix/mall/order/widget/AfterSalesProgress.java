/*
 * Shows the progress of one after-sales request as a state heading above up to three step rows,
 * each with a label and a status icon. The constructor inflates the layout and fills the annotated
 * view fields. bindData first writes the heading through setState. It then picks labels, icons and
 * visibilities from the "state" code (0 to 3) and from whether "serveType" equals the ReturnMoney
 * type. For a ReturnMoney request the third row's icon is hidden in every state.
 */
package com.bradetix.mall.order.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.DensityUtils;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.AfterSalesTypes;

@SuppressLint("NonConstantResourceId")
public class AfterSalesProgress extends ConstraintLayout{

    /**
     * Paired in bindData with tvStatusTitle as the first step row; ivStatusIcon2 goes with
     * tvStepTitle and ivStatusIcon3 with tvSubtitle.
     */
    @ViewId(R.id.iv_status_icon1)
    public ImageView ivStatusIcon1;

    @ViewId(R.id.iv_status_icon2)
    public ImageView ivStatusIcon2;

    @ViewId(R.id.iv_status_icon3)
    public ImageView ivStatusIcon3;

    @ViewId(R.id.view_line)
    public View      viewLine;

    @ViewId(R.id.view_bottom)
    public View      viewBottom;

    @ViewId(R.id.tv_status_title)
    public TextView tvStatusTitle;

    @ViewId(R.id.tv_subtitle)
    public TextView tvSubtitle;

    @ViewId(R.id.tv_step_title)
    public TextView tvStepTitle;

    /**
     * Written only by setState, never by the step logic in bindData.
     */
    @ViewId(R.id.tv_state_title)
    public TextView tvStateTitle;


    /**
     * Kept because initView and setState need it for inflation and dp-to-pixel conversion.
     */
    public final Context context;


    /**
     * initView runs after the field is assigned because it reads context.
     */
    public AfterSalesProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public void bindData(@NonNull JSONObject data) {
        final int state      = data.getInt("state");
        final int serverType = data.getInt("serveType");
        final String trackNumber = data.getString("trackNumber");


        // The heading depends only on "state", so it is written before, and independently of, the
        // step rows.
        setState(data);


        // A state outside 0 to 3 matches no case, so the step rows keep what they already show.
        switch (state) {
            // 售后中
            case 0:
                // ReturnMoney has two steps: platform review and the refund itself, both unchecked
                // while pending.
                if (serverType == AfterSalesTypes.ReturnMoney.type()) {

                    tvStatusTitle.setText("平台审核");
                    ivStatusIcon1.setImageResource(R.drawable.ic_no_check);

                    tvStepTitle.setText(AfterSalesTypes.ReturnMoney.text());
                    ivStatusIcon2.setImageResource(R.drawable.ic_no_check);

                    tvSubtitle.setVisibility(View.INVISIBLE);
                    ivStatusIcon3.setVisibility(View.INVISIBLE);
                    viewBottom.setVisibility(View.INVISIBLE);

                } else {
                    tvStatusTitle.setText("回寄商品");
                    // The return step counts as done once a tracking number exists: "" gives
                    // ic_no_check, any non-empty number gives ic_checked.
                    ivStatusIcon1.setImageResource(trackNumber.length() == 0 ? R.drawable.ic_no_check : R.drawable.ic_checked);

                    tvStepTitle.setText("平台审核");
                    ivStatusIcon2.setImageResource(R.drawable.ic_no_check);

                    // The third row is labelled with the text of the AfterSalesTypes entry for
                    // this serveType.
                    tvSubtitle.setText(AfterSalesTypes.getInstance(serverType).text());
                    ivStatusIcon3.setImageResource(R.drawable.ic_no_check);
                }
                break;
            // 审核失败
            case 1:
                // A rejected refund keeps only the first row, with the failure icon, and makes
                // viewBottom visible.
                if (serverType == AfterSalesTypes.ReturnMoney.type()) {
                    tvStatusTitle.setText("审核失败");
                    ivStatusIcon1.setImageResource(R.drawable.ic_check_failure);

                    tvStepTitle.setVisibility(View.INVISIBLE);
                    viewLine.setVisibility(View.INVISIBLE);
                    ivStatusIcon2.setVisibility(View.INVISIBLE);
                    tvSubtitle.setVisibility(View.INVISIBLE);
                    ivStatusIcon3.setVisibility(View.INVISIBLE);

                    viewBottom.setVisibility(View.VISIBLE);
                } else {
                    // For return-based types the rejection lands on the second row, after the
                    // return-shipment step.
                    tvStatusTitle.setText("回寄商品");
                    ivStatusIcon1.setImageResource(trackNumber.length() == 0 ? R.drawable.ic_no_check : R.drawable.ic_checked);

                    tvStepTitle.setText("审核失败");
                    ivStatusIcon2.setImageResource(R.drawable.ic_check_failure);

                    tvSubtitle.setVisibility(View.INVISIBLE);
                    ivStatusIcon3.setVisibility(View.INVISIBLE);
                    viewBottom.setVisibility(View.INVISIBLE);
                }
                break;
            // 已完成
            case 2:
                // The completed state sets labels only, so the icons keep the drawables from the
                // layout or from an earlier bind.
                if (serverType == AfterSalesTypes.ReturnMoney.type()) {
                    tvStatusTitle.setText("平台审核");
                    tvStepTitle.setText(AfterSalesTypes.ReturnMoney.text());

                    tvSubtitle.setVisibility(View.INVISIBLE);
                    ivStatusIcon3.setVisibility(View.INVISIBLE);
                    viewBottom.setVisibility(View.INVISIBLE);
                } else {
                    tvStatusTitle.setText("回寄商品");
                    tvStepTitle.setText("平台审核");
                    tvSubtitle.setText(AfterSalesTypes.getInstance(serverType).text());
                }
                break;
            // 已取消
            case 3:
                // A cancelled request shows its label in the first row and hides every other step
                // view; the first icon is left unchanged.
                tvStatusTitle.setText("已取消");

                tvStepTitle.setVisibility(View.INVISIBLE);
                ivStatusIcon2.setVisibility(View.INVISIBLE);
                viewLine.setVisibility(View.INVISIBLE);
                tvSubtitle.setVisibility(View.INVISIBLE);
                viewBottom.setVisibility(View.INVISIBLE);
                ivStatusIcon3.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * State 1 builds a two-part text: a bold 15dp label followed by the 14dp "auditServeResult"
     * reason. Every other state gets one bold 15dp word.
     */
    private void setState(@NonNull JSONObject data) {
        final int state = data.getInt("state");


        if (state == 1) {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            SpannableString title = new SpannableString("售后失败：");
            // AbsoluteSizeSpan(int) takes pixels, hence the dpToPx conversion.
            title.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(title);

            SpannableString subtitle = new SpannableString(data.getString("auditServeResult"));
            subtitle.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14)), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(subtitle);

            tvStateTitle.setText(sb);
            return;
        }

        // Any state other than 0, 1 or 3 falls through to the completed label, e.g. 2 and also 7.
        final String state_ =
                state == 0 ? "售后中" :
                        state == 3 ? "已取消" :
                                "已完成";

        SpannableString title = new SpannableString(state_);
        title.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStateTitle.setText(title);
    }


    /**
     * The bottom padding of 17dp is applied to this container, not to the inflated children.
     */
    public final void initView() {
        setPadding(0, 0, 0, DensityUtils.dpToPx(context, 17));

        // Inflating with this as root attaches the layout's views directly to this widget, and
        // injection follows so the fields refer to those views.
        LayoutInflater.from(context).inflate(R.layout.widget_after_sales_progress, this);
        ViewInjector.inject(this);

        // tv_sub_title is not one of the injected fields, so it is looked up here and given the
        // fixed label of the first, always-present step.
        TextView tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_sub_title.setText("提交申请");
    }
}
