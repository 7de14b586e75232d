/*
 * Shows a bottom sheet listing a fixed set of after-sale reasons, with one tappable text row per
 * entry and cancel and confirm buttons. onViewCreated builds the rows from the reasons array and
 * highlights the row matching selectedReason. Tapping a row updates selectedReason and calls
 * refreshSelection to move the highlight. Confirm hands the current selectedReason to the callback
 * set through setCallback, and cancel closes the sheet without calling it.
 */
package com.bradetix.mall.order.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.enums.Reason;

import app.common.DensityUtils;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;

public class AfterSaleReason extends BaseDialog implements View.OnClickListener {
    @ViewId(R.id.container) public LinearLayout reasonContainer;
    /**
     * Rows appear on screen in the order of this array.
     */
    public final Reason [] reasons =
            new Reason[]{Reason.QualityIssue, Reason.WrongItem, Reason.ItemDamaged,
                         Reason.SizeOrColorMismatch, Reason.MerchantOutOfStock, Reason.OtherReason
                        };;
    /**
     * The reason preselected when the sheet opens; the row built for it starts highlighted.
     */
    public Reason selectedReason = Reason.ItemDamaged;
    public OnItemClickListener<Reason> callback;

    /**
     * Restyles every row in one pass. A row still marked selected goes back to grey 13dp and is
     * unselected, and the row whose tag equals selectedReason gets the theme colour at 15dp and is
     * marked selected. For example, with ItemDamaged highlighted and WrongItem tapped, the
     * ItemDamaged row turns grey and the WrongItem row turns theme-coloured. Each child is cast to
     * TextView, so only text rows may be added to the container.
     */
    public final void refreshSelection() {
        int count = reasonContainer.getChildCount();
        for(int i=0; i<count; i++) {
            TextView item = (TextView) reasonContainer.getChildAt(i);
            if(item.isSelected()) {
                item.setTextColor(0xFF999999);
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
                item.setSelected(false);
            } else {
                if(selectedReason.equals((Reason)item.getTag())) {
                    item.setTextColor(ContextCompat.getColor(context, R.color.theme_main_color));
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15));
                    item.setSelected(true);
                }
            }
        }
    }

    public void setCallback(OnItemClickListener<Reason> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id != R.id.btn_cancel && id != R.id.btn_confirm) {
            // Tapping the row that is already highlighted changes nothing and skips the restyle.
            if(!view.isSelected()) {
                selectedReason = (Reason) view.getTag();
                refreshSelection();
            }
        } else {
            // Disabling the button stops a second quick tap from firing the callback again before
            // the dismiss takes effect.
            view.setEnabled(false);
            // The position argument is always 0; only the reason carries meaning.
            if(id == R.id.btn_confirm && callback != null) callback.onItemClick(selectedReason, 0);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.gravity = Gravity.BOTTOM;
        this.setStyle(STYLE_NORMAL, R.style.MatchParentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_dialog_select_after_sell_reason, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for(Reason item: reasons) {
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40));
            textView.setLayoutParams(lp);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            // Colour, size and the selected flag come from the same comparison that
            // refreshSelection uses, so the first look matches a later restyle.
            textView.setTextColor(selectedReason.equals(item)?ContextCompat.getColor(context, R.color.theme_main_color):0xFF999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, selectedReason.equals(item)?15:13));
            textView.setText(item.getText());
            textView.setSelected(this.selectedReason.equals(item));
            // The tag carries the Reason so that onClick and refreshSelection can map a row back
            // to its value.
            textView.setTag(item);
            textView.setOnClickListener(this);
            reasonContainer.addView(textView);
        }
        // 控件与事件绑定
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }
}
