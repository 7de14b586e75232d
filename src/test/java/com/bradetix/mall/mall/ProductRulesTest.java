/*
 * Checks the buy buttons and the colour-and-size dialog against product details built in the test,
 * without any backend. The detail helper turns a short colour string into a detail JSON whose
 * nowTime is fixed at 1000, so each sale window is chosen relative to that time. The buttons test
 * feeds several details into one ProductDetailBottomButtons and reads which disabled text each one
 * gives. The dialog test gives a detail to ColorDialog, shows it in a plain FragmentActivity, and
 * drives its chips, number input and confirm tab, catching the confirmed choice in a callback.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.dialog.ColorDialog;
import com.bradetix.mall.mall.widget.EditNum;
import com.bradetix.mall.mall.widget.ProductDetailBottomButtons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the product detail rests on: the sale window and stock decide the buy buttons and the choice. */
@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

    /**
     * One plain FragmentActivity per test instance, used as the context for the buttons and as the
     * host for the dialog.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** A detail answer at time 1000 for a product of this type, window and colours ("title:size=stock,...;..."). */
    private static JSONObject detail(int type, long start, long end, String colours) {
        // Colours are split on ";", then into title and sizes on ":", the sizes on ",", and each
        // size into name and stock on "=". For example, "红:M=5" gives colour 红 with one size M,
        // stock 5 and uuid "红-M".
        StringBuilder list = new StringBuilder();
        for (String colour : colours.split(";")) {
            String[] parts = colour.split(":");
            StringBuilder sizes = new StringBuilder();
            for (String size : parts[1].split(",")) {
                String[] stock = size.split("=");
                sizes.append(sizes.length() > 0 ? "," : "").append(String.format(
                        "{\"uuid\":\"%s-%s\",\"colorSize\":\"%s\",\"stock\":%s,\"limits\":0,\"price\":100,\"newPrice\":0,\"formerPrice\":150}",
                        parts[0], stock[0], stock[0], stock[1]));
            }
            list.append(list.length() > 0 ? "," : "").append(String.format(
                    "{\"title\":\"%s\",\"colorIconList\":[\"/c.png\"],\"colorSizeList\":[%s]}", parts[0], sizes));
        }
        // nowTime is always 1000, and type, start and end are placed in the product as given.
        return JSONObject.parse(String.format("{\"nowTime\":1000,\"userIsCollection\":false,\"product\":{\"type\":%d,"
                + "\"startTime\":%d,\"endTime\":%d,\"icon\":\"/p.png\",\"colorName\":\"颜色\",\"colorSize\":\"尺码\","
                + "\"cheapPrice\":100,\"minNewPrice\":0,\"minFormerPrice\":150,\"colorList\":[%s]}}", type, start, end, list));
    }

    /**
     * Gives the submit button's text when the buttons are disabled, and null when they can be
     * used.
     */
    private static String state(ProductDetailBottomButtons buttons, JSONObject detail) {
        buttons.updateState(detail);
        return buttons.isDisabled() ? buttons.submitButton.getText().toString() : null;
    }

    @Test
    public void buyButtonsFollowTheSaleWindowAndStock() {
        ProductDetailBottomButtons buttons = new ProductDetailBottomButtons(activity, null);
        // A start of 1001 is after the now of 1000, so the sale has not begun.
        assertEquals("即将开始", state(buttons, detail(1, 1001, 3000, "红:M=5")));
        // A window of exactly 1000 to 1000 is still buyable, so both ends count as inside the
        // window.
        assertNull(state(buttons, detail(1, 1000, 1000, "红:M=5")));
        // An end of 999 is before 1000, so the sale is over.
        assertEquals("活动已结束", state(buttons, detail(1, 0, 999, "红:M=5")));
        // Type 1 with every size at zero stock gives this text; type 0 with no stock gives the
        // text in the next line.
        assertEquals("已抢光", state(buttons, detail(1, 0, 3000, "红:M=0;蓝:M=0")));
        assertEquals("已售完", state(buttons, detail(0, 0, 0, "红:M=0")));
        // One colour with any stock is enough to enable buying, and the buy view stays visible.
        assertNull(state(buttons, detail(0, 0, 0, "红:M=0;蓝:M=1")));
        assertEquals(View.VISIBLE, buttons.buyView.getVisibility());
    }

    /**
     * A down and an up at the same x and at y 1 make one tap on the number input.
     */
    private static void touch(EditNum number, float x) {
        long time = SystemClock.uptimeMillis();
        number.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        number.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void colourAndSizeChoiceIsBoundByStock() {
        ColorDialog dialog = new ColorDialog();
        // Only 红 M has stock, 2; every size of 蓝 is at zero.
        dialog.setProduct(detail(0, 0, 0, "红:S=0,M=2;蓝:S=0,M=0"));
        String[] chosen = new String[1];
        dialog.setConfirmCallback((data, position) -> chosen[0] = data);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // 蓝 has no size with stock, so its chip is disabled.
        assertFalse(((View) Screens.withText(dialog.colorLayout, "蓝").getParent()).isEnabled());
        ((View) Screens.withText(dialog.colorLayout, "红").getParent()).performClick();
        assertFalse(((View) Screens.withText(dialog.sizeLayout, "S").getParent()).isEnabled());
        // Confirming before a size is chosen does not call back.
        dialog.colorTab.performClick();
        assertNull("a size must be chosen", chosen[0]);

        ((View) Screens.withText(dialog.sizeLayout, "M").getParent()).performClick();
        EditNum number = dialog.numberInput;
        // Three taps at the right edge leave the count at 2, the stock of 红 M. A tap at x 0 then
        // brings it to 1, as the confirmed "红-M:1" shows.
        for (int i = 0; i < 3; i++) {
            touch(number, number.getWidth() - 1);
        }
        assertEquals("2", number.getText().toString());
        touch(number, 0);
        dialog.colorTab.performClick();
        assertEquals("红-M:1", chosen[0]);
        // Idling the main looper lets the dismiss finish, after which the dialog is no longer
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
