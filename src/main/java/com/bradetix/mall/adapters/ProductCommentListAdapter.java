/*
 * Binds product review entries, each a JSONObject from the base adapter's getItem, into rows that
 * show avatar, author, date, text, stars and a block of media tiles. Each bind clears the row's
 * FlowLayout and rebuilds it. An optional video cover tile comes first, then one tile per entry of
 * picturesList. Every tile is sized from GlobalState.screenWidth minus one padding dimension,
 * divided by three. The video tile is tagged with the whole item, each picture tile keeps the
 * shared URL list and its own index, and the adapter is the click listener for both.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.config.GlobalState;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;
import app.common.EmptyChecks;
import app.common.UrlUtil;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.Stars;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCommentListAdapter extends BaseAdapter {
    public ProductCommentListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NonConstantResourceId")
    private static final class ViewHolder extends RecyclerView.ViewHolder{
        @ViewId(R.id.pci_avatar) private ImageView avatar;
        @ViewId(R.id.pci_name) private TextView name;
        @ViewId(R.id.item_time) private TextView time;
        @ViewId(R.id.pci_content) private TextView content;
        @ViewId(R.id.pci_pictures) private FlowLayout pictures;
        @ViewId(R.id.pci_stars) private Stars stars;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the row itself.
        View v = inflater.inflate(R.layout.product_comment_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject item = getItem(position);
        ViewHolder vh =(ViewHolder) holder;
        String head = JsonUtils.getString(item,"head");
        GlideUtils.loadCircleImageFromView(vh.avatar, UrlUtil.toFullUrl(head));
        String name = JsonUtils.getString(item,"createName");
        vh.name.setText(name);
        // Joda's DateTime(long) treats the value as milliseconds since the epoch in the default
        // time zone, and the pattern prints year, month and day joined by dots.
        long time = JsonUtils.getLong(item,"createTime");
        DateTime dt = new DateTime(time);
        vh.time.setText(dt.toString("yyyy.MM.dd"));
        String contents = JsonUtils.getString(item,"content");
        vh.content.setText(contents);
        // A recycled holder still carries the previous item's tiles, so they are removed before
        // bindMedia adds new ones; otherwise tiles would pile up on every rebind.
        vh.pictures.removeAllViews();
        int stars = JsonUtils.getInt(item,"star");
        vh.stars.setStar(stars);
        bindMedia(item,vh.pictures);
    }

    /**
     * 绑定视频和图片到评论列表
     */
    private void bindMedia(JSONObject item,FlowLayout v){
        // Only a non-empty videoImage produces a video tile, and it is added before any picture so
        // it always takes the first slot.
        String video = JsonUtils.getString(item,"videoImage");
        if(EmptyChecks.isStringNotEmpty(video)){
            View vv = createVideoItem(video);
            vv.setTag(item);
            vv.setOnClickListener(this);
            v.addView(vv);
        }
        // getPictures builds a fresh list per bind, and every picture tile of this review holds a
        // reference to that same list.
        List<String> collect = getPictures(item);
        int size = collect.size();
        for (int i=0;i<size;i++){
            v.addView(createPictureItem(collect,i));
        }
    }

    /**
     * Returns a new list on each call, empty when picturesList is missing or empty. Each URL is
     * made absolute before it is stored.
     */
    private List<String> getPictures(JSONObject item){
        List<String> list = new ArrayList<>();
        JSONArray arr = JsonUtils.getArray(item, "picturesList");
        if(arr.length() > 0){
            int len = arr.length();
            for(int i = 0; i < len; i++){
                list.add(UrlUtil.toFullUrl(JsonUtils.getStringAt(arr, i)));
            }
        }
        return list;
    }

    /**
     * Example of the sizing: with screenWidth 1080 and a 30px dimension, w is (1080 - 30) / 3 =
     * 350, and padding of 15 left and right and 30 on top leaves a 320 by 320 area for the cover.
     */
    private View createVideoItem(String video){
        FrameLayout v = new FrameLayout(this.context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.product_type_selected_font);
        int w = (GlobalState.screenWidth - padding) / 3;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w,w);
        v.setLayoutParams(params);
        int halfPadding = padding / 2;
        v.setPadding(halfPadding,padding,halfPadding,0);
        AppCompatImageView img = new AppCompatImageView(context);
        img.setEnabled(false);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(coverParams);
        // The cover view fills the frame because of the MATCH_PARENT params set above, and its URL
        // is made absolute before loading.
        GlideUtils.loadRoundImageFromView(img,UrlUtil.toFullUrl(video),0);
        v.addView(img);
        AppCompatImageView playIcon = new AppCompatImageView(context);
        int s = context.getResources().getDimensionPixelSize(R.dimen.video_play_w);
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(s,s);
        // FrameLayout draws children in the order they are added, so the centred play icon, added
        // after the cover, sits on top of it.
        playIconParams.gravity = Gravity.CENTER;
        playIcon.setLayoutParams(playIconParams);
        playIcon.setImageResource(R.drawable.video_play);
        playIcon.setEnabled(false);
        v.addView(playIcon);
        return v;
    }

    /**
     * Uses the same size and padding rules as createVideoItem, so picture tiles line up with the
     * video tile.
     */
    private View createPictureItem(List<String> items,int position){
        ItemImage img = new ItemImage(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.product_type_selected_font);
        int w = (GlobalState.screenWidth - padding) / 3;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w,w);
        img.setLayoutParams(params);
        int halfPadding = padding / 2;
        img.setPadding(halfPadding,padding,halfPadding,0);
        ImageView v = img.getImageView();
        GlideUtils.loadRoundImageFromView(v,items.get(position),0);
        // getImageView returns a new, unattached view on each call, so the tile gets exactly one
        // child here.
        img.addView(v);
        // Index and list are stored on the tile itself, so a click handler can read both from the
        // clicked view.
        img.position = position;
        img.urls = items;
        img.setOnClickListener(this);
        return img;
    }


    /**
     * RelativeLayout tile that carries a picture's index within its review and that review's URL
     * list; both fields are set only by createPictureItem.
     */
    private static final class ItemImage extends RelativeLayout{
        private int position;
        private List<String> urls;
        private final Context context;
        public ItemImage(Context context){
            super(context);
            this.context = context;
        }

        public ImageView getImageView(){
            AppCompatImageView img = new AppCompatImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            img.setEnabled(false);
            img.setLayoutParams(params);
            return img;
        }
    }
}
