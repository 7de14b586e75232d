// Stand-in for SmartRefreshLayout 1.x (not served): a plain text header, shown while a refresh
// runs, that tells the time of the last finished refresh in the given format.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends TextView {
    private DateFormat timeFormat;

    public ClassicsHeader(Context context) {
        super(context);
    }

    public void setAccentColor(int color) {
        setTextColor(color);
    }

    /** This header draws no arrow. */
    public void setDrawableArrowSize(float size) {
    }

    public void setTimeFormat(DateFormat format) {
        timeFormat = format;
    }

    /** Called by the layout when a refresh has finished. */
    public void onFinish() {
        if (timeFormat != null) {
            setText(timeFormat.format(new Date()));
        }
    }
}
