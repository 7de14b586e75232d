/*
 * One selectable withdrawal account option, either WeChat or Alipay, with a header row and a panel
 * for account and real-name input. Options form a radio group by registering each other through
 * addOther. Checking one shows its panel and unchecks every layout it has registered, and tapping
 * the header of an already-selected option does nothing.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bradetix.mall.R;

import java.util.ArrayList;
import java.util.List;

public class TXAccountLayout extends LinearLayout implements View.OnClickListener {
    private View container;
    private ImageView typeIcon;
    private ImageView radioIcon;
    private TextView typeName;
    private LinearLayout detailLayout;
    private EditText accountInput, realNameInput;
    private boolean checked;

    public TXAccountLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Registration goes one way only, so each option must be given all the others for the group to
     * stay exclusive from every side.
     */
    public void addOther(TXAccountLayout layout) {
        accountLayouts.add(layout);
    }

    private final List<TXAccountLayout> accountLayouts = new ArrayList<>();

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tx_account_container, this);
        // Depends on the inflated child order: a FrameLayout header holding the tap area, type
        // icon, name and radio icon, then a detail panel with the inputs at indexes 0 and 2.
        FrameLayout headContainer = (FrameLayout) getChildAt(0);
        container = headContainer.getChildAt(0);
        typeIcon = (ImageView) headContainer.getChildAt(1);
        typeName = (TextView) headContainer.getChildAt(2);
        radioIcon = (ImageView) headContainer.getChildAt(3);
        detailLayout = (LinearLayout) getChildAt(1);
        accountInput = (EditText) detailLayout.getChildAt(0);
        realNameInput = (EditText) detailLayout.getChildAt(2);
        container.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public String getAccount() {
        return accountInput.getText().toString();
    }

    public String getRealName() {
        return realNameInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // The header's selected state acts as the guard, so a second tap does not re-run
        // setChecked.
        if (container.isSelected()) return;
        setChecked(true);
    }

    /**
     * Only setChecked(true) touches the other options, and it sets them to false, which does not
     * recurse, so mutually registered layouts cannot loop.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            container.setSelected(true);
            detailLayout.setVisibility(VISIBLE);
            radioIcon.setImageResource(R.drawable.ic_selected_check);
            for (TXAccountLayout other : accountLayouts) other.setChecked(false);
        } else {
            container.setSelected(false);
            detailLayout.setVisibility(GONE);
            radioIcon.setImageResource(R.drawable.ic_unselect_check);
        }
    }

    /**
     * The same watcher is attached to both fields, so an edit in either one triggers it.
     */
    public void setTextChangeListener(TextWatcher watcher) {
        accountInput.addTextChangedListener(watcher);
        realNameInput.addTextChangedListener(watcher);
    }

    /**
     * @param type 0:微信 1:支付宝
     */
    public void setType(int type) {
        // Any value other than 0 configures the Alipay variant.
        if (type == 0) {
            accountInput.setHint("请输入微信手机号");
            realNameInput.setHint("请输入真实姓名");
            typeName.setText("微信");
            typeIcon.setImageResource(R.drawable.ic_wx);
        } else {
            accountInput.setHint("请输入支付宝账号");
            realNameInput.setHint("请输入支付宝名称");
            typeName.setText("支付宝");
            typeIcon.setImageResource(R.drawable.ic_alipay);
        }
    }
}
