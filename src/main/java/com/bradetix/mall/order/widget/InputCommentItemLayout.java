/*
 * Builds one product's review form: product info, a star rating, a text field and a grid of photo
 * and video tiles. The grid always ends with the non-deletable add tile created in initView.
 * addImage inserts photos just before it and addVideo puts a video at position 0. That is why
 * getImages and onClick skip the last child, while hasVideo and getVideoFile look at the first. A
 * click on the add tile goes to actionListener along with this form's random tag, so the caller
 * knows which form asked. A click on a tile's delete badge removes that tile by matching tags.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.common.DensityUtils;
import app.common.UrlUtil;
import app.config.GlobalState;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.SquareImage;
import com.bradetix.mall.common.widget.Stars;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InputCommentItemLayout extends ConstraintLayout implements View.OnClickListener {
    @ViewId(R.id.iv_product)
    public ImageView ivProduct;

    @ViewId(R.id.tv_product_title)
    public TextView  tvProductTitle;

    @ViewId(R.id.tv_color_size)
    public TextView  tvColorSize;

    @ViewId(R.id.et_content)
    public EditText  etContent;

    @ViewId(R.id.star_rating)
    public Stars     starRating;

    /**
     * Bound to tv_title; the star listener writes the chosen rating's text into it.
     */
    @ViewId(R.id.tv_title)
    public TextView  tvHint;

    @ViewId(R.id.image_container)
    public GridLayout imageContainer;


    public final Context context;
    /**
     * Receives this form's tag and the clicked view id when the add tile is tapped.
     */
    public OnItemClickListener<String> actionListener;
    /**
     * Set by bindData, not by the constructor.
     */
    public int productId;

    public enum Type {
        Image,
        Video
    }


    /**
     * Has only the code constructor, so the form is created in code rather than from XML.
     */
    public InputCommentItemLayout(Context context) {
        super(context);
        this.context = context;

        initView();

        // A random UUID without hyphens, 32 hex characters, identifies this form in actionListener
        // callbacks.
        setTag(UUID.randomUUID().toString().replaceAll("-", ""));
    }


    public void addImage(File file) {
        ImageItem imageItem = new ImageItem(context, true, Type.Image);
        imageItem.setOnClickListener(this);

        // Computed before insertion so the photo lands just before the add tile, e.g. [add] gives
        // index 0 and becomes [photo, add].
        int lastIndex = imageContainer.getChildCount() - 1;
        ImageItem.setImage(imageItem, file);
        imageContainer.addView(imageItem, lastIndex);
    }


    public void addVideo(File imageFile, File videoFile) {
        ImageItem imageItem = new ImageItem(context, true, Type.Video);
        imageItem.setOnClickListener(this);

        ImageItem.setVideo(imageItem, imageFile, videoFile);
        // Index 0 keeps the video ahead of all photos, where hasVideo and getVideoFile look for
        // it.
        imageContainer.addView(imageItem, 0);
    }


    /**
     * The first character, a full-width space, is covered by an 18.5×18dp icon. If the drawable is
     * missing, the plain space remains. The grey colour span starts after it at index 1.
     */
    public final Spanned buildHintText() {
        SpannableString hintText = new SpannableString("　　从多个角度评价商品，可以帮助更多想买的人...");

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_comment_input_edit_end);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 18.5F), DensityUtils.dpToPx(context, 18));

            ImageSpan span = new ImageSpan(drawable);
            hintText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        hintText.setSpan(new ForegroundColorSpan(0xff999999), 1, hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hintText;
    }


    /**
     * Returns null when the grid holds only the add tile or its first tile is not a video.
     * Otherwise it returns one of that tile's two files, chosen by the flag.
     */
    @Nullable
    public File getVideoFile(boolean isImageFile) {
        // More than one child is needed because the add tile alone is child 0.
        if (imageContainer.getChildCount() > 1) {
            ImageItem imageItem = (ImageItem) imageContainer.getChildAt(0);

            if (Type.Video.equals(ImageItem.getType(imageItem))) {
                if (isImageFile) {
                    return ImageItem.getVideoFileOf(imageItem);
                }

                return ImageItem.getImageFileOf(imageItem);
            }
        }

        return null;
    }


    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_layout_input_comment, this);
        ViewInjector.inject(this);

        ImageItem imageItem = new ImageItem(context, false, Type.Image);
        // 加载默认（添加图标）图片
        ImageItem.setImage(imageItem, null);
        imageItem.setOnClickListener(this);
        // Added after inflation and before any photo, so it stays the last child.
        imageContainer.addView(imageItem);

        etContent.setHint(buildHintText());


        // The listener needs this form's tvHint, reached through the static getHintView.
        starRating.setOnStarCheckedListener(new Stars.OnStarCheckedListener() {
            @Override
            public void onStarChecked(String data) {
                getHintView(InputCommentItemLayout.this).setText(data);
            }
        });

        starRating.setStar(0);
    }


    public static TextView getHintView(InputCommentItemLayout itemLayout) {
        return itemLayout.tvHint;
    }


    /**
     * "icons" is turned into a full URL and shown with 5dp rounded corners. Colour and size are
     * joined by a full-width space. The rating is reset to 0 for each bind.
     */
    public void bindData(JSONObject data) {
        final String icons = data.getString("icons");
        GlideUtils.loadRoundImageFromView(ivProduct, UrlUtil.toFullUrl(icons), DensityUtils.dpToPx(context, 5));

        tvProductTitle.setText(data.getString("title"));
        tvColorSize.setText(data.getString("colorName"));
        tvColorSize.append("　");
        tvColorSize.append(data.getString("colorSize"));


        starRating.setStar(0);
        productId = data.getInt("productId");
    }


    /**
     * When only the add tile exists, child 0 is that Image tile, so the result is false.
     */
    public boolean hasVideo() {
        ImageItem item = (ImageItem) imageContainer.getChildAt(0);
        return ImageItem.getType(item) != null
                && ImageItem.getType(item).equals(Type.Video);
    }


    public String getContent() {
        return etContent.getText().toString();
    }


    /**
     * Video tiles are skipped, and so are tiles whose imageFile is still null.
     */
    public List<File> getImages() {
        List<File> images = new ArrayList<>();


        // Stops before the last child, the add tile.
        final int length = imageContainer.getChildCount() - 1;
        for (int i = 0; i < length; i++) {
            ImageItem child = (ImageItem) imageContainer.getChildAt(i);

            if (Type.Image.equals(ImageItem.getType(child))) {
                if (ImageItem.getImageFileOf(child) != null) {
                    images.add(ImageItem.getImageFileOf(child));
                }
            }
        }


        return images;
    }


    public String getProductTitle() {
        return tvProductTitle.getText().toString();
    }


    public int getStar() {
        return starRating.getStar();
    }


    /**
     * Only the add tile registers on its image, whose id is iv_image. Deletable tiles register on
     * their badge, which has no id, so every other click is treated as a delete.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image) {
            if (actionListener != null) {
                actionListener.onItemClick(getTag().toString(), v.getId());
            }
            return;
        }

        // The badge's parent is its ImageItem, whose tag is its creation time.
        FrameLayout parent = (FrameLayout) v.getParent();
        final String tag = parent.getTag().toString();

        // Removes the first tile whose tag matches, never the add tile at the end.
        final int length = imageContainer.getChildCount() - 1;
        for (int i = 0; i < length; i++) {
            View child = imageContainer.getChildAt(i);

            if (tag.equals(child.getTag().toString())) {
                imageContainer.removeViewAt(i);
                break;
            }
        }
    }


    public void setActionListener(OnItemClickListener<String> actionListener) {
        this.actionListener = actionListener;
    }



    /**
     * One grid tile: a square image, plus a delete badge when deletable and a centered play icon
     * for videos.
     */
    public static final class ImageItem extends FrameLayout {

        public final Context context;
        /**
         * Decides whether a badge is built and which view receives the click listener.
         */
        public final boolean isDeletable;
        @Nullable
        public       Type type;


        public       ImageView   ivImage    = null;
        public       ImageView   ivCheck    = null;
        public       File        imageFile  = null;
        public       File        videoFile  = null;



        /**
         * The tag is the creation time in milliseconds; onClick matches tiles by it.
         */
        public ImageItem(@NonNull Context context, boolean isDeletable, @Nullable Type type) {
            super(context);
            this.isDeletable = isDeletable;
            this.type        = type;
            this.context     = context;

            initView(context);

            setTag(String.valueOf(System.currentTimeMillis()));
        }


        public static void setImage(ImageItem imageItem, File file) {
            imageItem.loadImage(file);
        }


        @Nullable
        public static Type getType(ImageItem imageItem) {
            return imageItem.type;
        }


        @Nullable
        public static File getVideoFileOf(ImageItem imageItem) {
            return imageItem.videoFile;
        }


        @Nullable
        public static File getImageFileOf(ImageItem imageItem) {
            return imageItem.imageFile;
        }


        public static void setVideo(ImageItem imageItem, File imageFile, File videoFile) {
            imageItem.loadVideo(imageFile, videoFile);
        }


        /**
         * Routes clicks to the badge or the image, never to the frame itself. It relies on
         * initView having already created those views in the constructor.
         */
        @Override
        public void setOnClickListener(View.OnClickListener l) {
            if (isDeletable) {
                ivCheck.setOnClickListener(l);
            } else {
                ivImage.setOnClickListener(l);
            }
        }


        /**
         * The tile width is (GlobalState.level − 30dp) / 3, which fits three tiles per row. For
         * example, 1080 with 30dp at 3x density gives (1080 − 90) / 3 = 330px.
         */
        public final void initView(Context context) {
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = (GlobalState.level - DensityUtils.dpToPx(context, 30)) / 3;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.setMargins(0, DensityUtils.dpToPx(context, 10), 0, 0);
            setLayoutParams(lp);


            int padding = DensityUtils.dpToPx(context, 7.5F);

            ivImage = new SquareImage(context);
            LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flp.setMargins(padding, padding, padding, padding);
            ivImage.setLayoutParams(flp);
            ivImage.setId(R.id.iv_image);


            addView(ivImage);


            if (isDeletable) {
                // Deletable tiles disable the image, so only the badge acts on them.
                ivImage.setEnabled(false);

                ivCheck = new AppCompatImageView(context);
                ivCheck.setContentDescription("");
                flp = new LayoutParams(DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 16));
                flp.setMargins(0, DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), 0);
                flp.gravity = Gravity.TOP | Gravity.END;

                ivCheck.setLayoutParams(flp);
                ivCheck.setImageResource(R.drawable.ic_check_time);


                addView(ivCheck);
            } else {
                ivImage.setEnabled(true);
            }



            if (type.equals(Type.Video)) {
                AppCompatImageView ivPlay = new AppCompatImageView(context);
                flp = new LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20));
                flp.gravity = Gravity.CENTER;

                ivPlay.setLayoutParams(flp);
                ivPlay.setEnabled(false);
                ivPlay.setImageResource(R.drawable.ic_play_logo);

                addView(ivPlay);
            }
        }



        /**
         * A null file shows the add icon and leaves imageFile null, which getImages then skips. A
         * real file is stored and drawn center-cropped through Glide.
         */
        public final void loadImage(@Nullable File file) {
            if (file != null) {
                this.imageFile = file;
                Glide.with(context)
                        .load(file)
                        .apply(RequestOptions.centerCropTransform())
                        .into(this.ivImage);
                return;
            }

            ivImage.setImageResource(R.drawable.ic_add_image);
        }


        /**
         * Both files are stored for getVideoFile, but the thumbnail is loaded from videoFile.
         */
        public final void loadVideo(@NonNull File imageFile, @NonNull File videoFile) {
            this.imageFile = imageFile;
            this.videoFile = videoFile;

            Glide.with(context)
                    .load(videoFile)
                    .apply(RequestOptions.centerCropTransform())
                    .into(this.ivImage);
        }
    }
}
