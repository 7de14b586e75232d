package app.view.binding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.base.BaseViewHolder;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    public static class Base extends FrameLayout {
        @ViewId(1) public TextView inherited;

        public Base(Context context) {
            super(context);
        }
    }

    public static class Screen extends Base {
        @ViewId(2) private View own;
        @ViewId(3) public View absent;

        public Screen(Context context) {
            super(context);
        }
    }

    public static class Holder extends BaseViewHolder {
        @ViewId(2) public View own;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void marksFieldsOfTheClassAndItsSuperclassesWithTheViewsOfTheirIds() {
        Context context = RuntimeEnvironment.getApplication();
        Screen screen = new Screen(context);
        TextView text = new TextView(context);
        text.setId(1);
        View view = new View(context);
        view.setId(2);
        screen.addView(text);
        screen.addView(view);

        ViewInjector.inject(screen);
        assertSame(text, screen.inherited);
        assertSame(view, screen.own);
        assertNull(screen.absent);

        assertSame(view, new Holder(screen).own);
    }
}
