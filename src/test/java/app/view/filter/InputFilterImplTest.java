/*
 * Checks InputFilterImpl together with a 10-character LengthFilter on a real EditText.
 */
package app.view.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFilterImplTest {

    @Test
    public void emojiAreDroppedAndOtherTextKept() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new InputFilterImpl(), new InputFilter.LengthFilter(10)});
        // The surrogate-pair emoji and the ☀ symbol are removed, while the Chinese name, the
        // space, the letter and the digit stay, giving 张三 A1.
        input.setText("张三\uD83D\uDE00 A1☀");
        assertEquals("张三 A1", input.getText().toString());
        input.setText("北京市朝阳区");
        assertEquals("北京市朝阳区", input.getText().toString());
        // A surrogate pair that forms an ideograph is kept, so the filter doesn't drop surrogates
        // as such.
        input.setText("\uD840\uDC0B王"); // U+2000B, a CJK Extension B ideograph
        assertEquals("\uD840\uDC0B王", input.getText().toString());
    }
}
