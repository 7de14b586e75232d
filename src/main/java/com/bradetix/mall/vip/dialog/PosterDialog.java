/*
 * Shows a full-screen poster made from a background image, title, description, QR code and logo,
 * and passes a bitmap drawn from it to a callback when the user taps share or save. setPosterData
 * and setResultCallback must be called before the view is created, because onViewCreated reads
 * those fields into the views. onStart plays a scale-in animation on the poster container. One
 * click listener handles share, save and the root view, and captureAndDismiss draws the container,
 * hands the bitmap on with the chosen action and closes the dialog.
 */
package com.bradetix.mall.vip.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.util.GlideUtils;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.common.UrlUtil;

@SuppressLint("NonConstantResourceId")
public class PosterDialog extends BaseDialog {

    @ViewId(R.id.poster_title_text)
    public TextView titleText;

    @ViewId(R.id.desc_text)
    public TextView descText;

    @ViewId(R.id.poster_image)
    public ImageView posterImage;

    @ViewId(R.id.qrCode_image)
    public ImageView qrCodeImage;

    @ViewId(R.id.logo_image)
    public ImageView logoImage;

    @ViewId(R.id.poster_container)
    public View posterContainer;

    /**
     * The three URL fields go through UrlUtil.toFullUrl before their images are loaded.
     */
    public String backgroundUrl;
    public String title;
    public String qrCodeUrl;
    public String description;
    public String logoUrl;

    /**
     * Receives the captured poster with 0 for share or 1 for save; when null, share and save only
     * close the dialog.
     */
    public OnItemClickListener<Bitmap> resultCallback;

    public void setPosterData(String backgroundUrl, String title, String qrCodeUrl, String description, String logoUrl) {
        this.backgroundUrl = backgroundUrl;
        this.title = title;
        this.qrCodeUrl = qrCodeUrl;
        this.description = description;
        this.logoUrl = logoUrl;
    }

    public void setResultCallback(OnItemClickListener<Bitmap> callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen);
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_poster, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the poster scales in again each time the dialog is started.
        playEnterAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Any click other than share or save, including one on the root view registered
                // below, closes the dialog.
                switch (v.getId()) {
                    case R.id.share_image:
                        captureAndDismiss(0);
                        break;
                    case R.id.save_image:
                        captureAndDismiss(1);
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        };

        // title and description are read here, so setPosterData must already have been called.
        titleText.setText(title);
        descText.setText(description);

        view.findViewById(R.id.share_image).setOnClickListener(clickListener);
        view.findViewById(R.id.save_image).setOnClickListener(clickListener);

        GlideUtils.loadCircleImage(context, posterImage, UrlUtil.toFullUrl(backgroundUrl));
        GlideUtils.loadRoundImage(context, qrCodeImage, UrlUtil.toFullUrl(qrCodeUrl), 0);
        GlideUtils.loadRoundImage(context, logoImage, UrlUtil.toFullUrl(logoUrl), 0);

        // A tap on the root view that no child handles goes to the default branch and dismisses.
        view.setOnClickListener(clickListener);
    }

    // 将海报视图绘制成图片后回调，再关闭对话框
    public final void captureAndDismiss(int choice) {
        if (resultCallback != null) {
            // The bitmap takes the container's laid-out size, so this needs a measured container;
            // Bitmap.createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(posterContainer.getWidth(), posterContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            posterContainer.draw(canvas);
            // The callback runs before dismiss, while the poster views are still attached.
            resultCallback.onItemClick(bitmap, choice);
        }
        dismiss();
    }

    public final void playEnterAnimation() {
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_scale_in);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container is made visible only when the animation begins.
                posterContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                // Clearing the finished animation leaves the container in its final state without
                // an animation attached.
                posterContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        posterContainer.startAnimation(scaleAnim);
    }
}
