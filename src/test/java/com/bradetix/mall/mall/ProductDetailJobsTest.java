package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.dialog.ColorDialog;
import com.bradetix.mall.mall.fragment.HomeBodyFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13–J15, J41: the product detail page as the home feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private ProductDetailActivity openFromHome(String title) {
        Screens.main();
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        Screens.tap(body.likeProductLayout, title);
        return Screens.next(ProductDetailActivity.class);
    }

    /** J13: the detail shows the product; colour and size are chosen and handed on to buy. */
    @Test
    public void detailShowsTheProductAndTheChosenSizeGoesToTheOrder() {
        Screens.login(backend, "13800002222");
        ProductDetailActivity detail = openFromHome("碎花连衣裙");
        String shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Aurora\u00a0碎花连衣裙") && shown.contains("销量 320"));
        assertFalse(detail.bottomButtons.isDisabled());

        detail.findViewById(R.id.btn_buy_now).performClick();
        AppStart.settle();
        ColorDialog dialog = detail.colorDialog;
        Screens.tap(dialog.colorLayout, "雾蓝");
        // 雾蓝 S has no stock: its chip can't be chosen
        assertFalse(((View) Screens.withText(dialog.sizeLayout, "S").getParent()).isEnabled());
        Screens.tap(dialog.sizeLayout, "M");
        assertEquals("库存5件", dialog.stockView.getText().toString());
        dialog.sizeTab.performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1-2-M:1", order.getStringExtra("idAndNos"));
    }
}
