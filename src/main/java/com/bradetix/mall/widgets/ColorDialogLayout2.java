/*
 * Inflates the second picker layout resource into the base picker and binds its views, so that
 * layout must contain every view bindViews expects.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.view.LayoutInflater;

public class ColorDialogLayout2 extends BaseColorDialogLayout {
    public ColorDialogLayout2(Context context) {
        super(context);
        inflateLayout();
    }
    private void inflateLayout() {
        LayoutInflater.from(context).inflate(2131427376, this);
        bindViews();
    }
}
