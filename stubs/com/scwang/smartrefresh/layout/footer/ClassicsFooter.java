// Stand-in for SmartRefreshLayout 1.x (not served): a plain spinner footer, shown while a
// load-more runs.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ClassicsFooter extends ProgressBar {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public void setAccentColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** This footer draws no arrow. */
    public void setDrawableArrowSize(float size) {
    }
}
