/*
 * Shows a row of overlapping round avatars from a JSON array whose items carry a "head" image
 * path. showAvatars clears the row, then builds one square image view per item, sized to the row's
 * layout height, and loads each path as a full URL into a circular image.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.model.json.JsonUtils;
import app.common.EmptyChecks;
import app.common.UrlUtil;
import com.bradetix.mall.R;
import com.bradetix.mall.util.GlideUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarCascade extends LinearLayout {
    public final Context context;
    public AvatarCascade(@NonNull Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }
    public AvatarCascade(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }
    public void showAvatars(JSONArray array) {
        removeAllViews();
        if (array != null && array.length() > 0) {
            // Each avatar is as wide as the row is tall, so the row's layout params must already
            // hold a fixed pixel height.
            int size = getLayoutParams().height;
            int length = array.length() - 1;
            int offset = -context.getResources().getDimensionPixelSize(R.dimen.avatar_overlap);
            // Items are added from last to first, and every one after the first gets a negative
            // left margin of avatar_overlap. With three items, a height of 40 and an overlap of
            // 10, index 2 sits at 0, index 1 at 30 and index 0 at 60, for a total width of 100.
            // Later-added children draw on top, so index 0 is uppermost.
            for (int i = length; i >= 0; i--) {
                JSONObject item = JsonUtils.getObjectAt(array, i);
                ImageView box = new AppCompatImageView(context);
                LinearLayout.LayoutParams data = new LinearLayout.LayoutParams(size, size);
                if (i < length) { data.setMargins(offset, 0, 0, 0); }
                box.setLayoutParams(data);
                GlideUtils.loadCircleImageFromView(box, UrlUtil.toFullUrl(JsonUtils.getString(item, "head")));
                box.setRotation(180.0f);
                addView(box);
            }
        }
    }
}
