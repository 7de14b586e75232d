/*
 * Runs the review flow from the comment centre through to the reviews the fake backend stores.
 * picked writes a real file for a picker to hand back and, for a video, registers a first frame
 * with Robolectric's media shadow. choose, answer, rate and addMedia stand in for the menu tap,
 * the picker's result, the star touch and the add-media tile. The tests check the stored reviews,
 * the centre's reviewed tab and how a reviewed line opens its product, and that an incomplete
 * review is refused before anything is sent.
 */
package com.bradetix.mall.order;

import static com.bradetix.mall.mall.Screens.idle;
import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.order.OrderActionsTest.fromMe;
import static com.bradetix.mall.order.OrderActionsTest.order;
import static com.bradetix.mall.order.OrderActionsTest.shopper;
import static com.bradetix.mall.order.OrderActionsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.common.dialog.BtmMenu;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.order.activity.CommentCenterActivity;
import com.bradetix.mall.order.activity.InputCommentActivity;
import com.bradetix.mall.order.fragment.AlreadyCommentFragment;
import com.bradetix.mall.order.fragment.NotCommentFragment;
import com.bradetix.mall.order.widget.InputCommentItemLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Reviewing a received order from the comment centre, with a picture and a video the test provides as the picked files. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** A picked file: the test writes it where a gallery would hand it over (a video with its first frame). */
    static Uri picked(String name, boolean image) throws IOException {
        // The file goes under the app's external files folder, which the app reads back once
        // storage permission is granted.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A picture is a PNG of the 40×30 bitmap; a video is 2048 zero bytes, and its frame
            // comes from the shadow below.
            if (image) frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[2048]);
        }
        // Registers the bitmap as the frame at time 0 for the file's uri, so reading a video frame
        // from that uri returns it.
        if (!image) ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.fromFile(file), 0, frame);
        return Uri.fromFile(file);
    }

    /** Taps the menu entry named so. */
    static void choose(BtmMenu menu, String name) {
        ViewGroup rows = menu.getView().findViewById(R.id.ll_menus);
        // Checks every row and clicks each TextView whose text equals the name; with no match
        // nothing is clicked, and a repeated name would be clicked twice.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().equals(name)) rows.getChildAt(i).performClick();
        }
    }

    /** Answers the picker the screen started with the file. */
    static void answer(Activity screen, Uri file) {
        // Takes the latest request for a result and answers it with RESULT_OK and the file as the
        // data uri.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(file));
    }

    private static void rate(InputCommentItemLayout item, int x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make one tap at y 5. The test's x of 1000 lies past
        // the last star and gives five stars; x 0 gives one.
        item.starRating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        item.starRating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void addMedia(InputCommentActivity review, InputCommentItemLayout item, String kind, Uri file) {
        // The last child of the image container is the add tile, however much media the item
        // already holds.
        item.imageContainer.getChildAt(item.imageContainer.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        // Lets the media menu appear before its entry is chosen.
        idle(100);
        choose(review.mediaMenu, kind);
        answer(review, file);
    }

    @Test
    public void reviewAnOrderFromTheCommentCentre() throws IOException {
        shopper(backend, "13800009999");
        // Without the read permission the app could not open the picked files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject received = order(backend, "1-1-M:1,3-1-L:1");
        // Status 5 puts the order among those waiting for a review.
        received.addProperty("status", 5);
        CommentCenterActivity centre = Robolectric.buildActivity(CommentCenterActivity.class, fromMe(R.id.waitCommentLayout)).setup().get();
        NotCommentFragment toReview = (NotCommentFragment) centre.getSupportFragmentManager().getFragments().get(0);
        // Waits for the to-review list to load the one order.
        BackendRule.waitFor(() -> toReview.adapter.getCount() == 1);
        ListView rows = toReview.getView().findViewById(R.id.container);
        // Lets the list lay out its rows before the first row is read.
        idle(100);
        rows.getChildAt(0).findViewById(R.id.reviewButton).performClick();
        // The review button starts InputCommentActivity; the test builds the screen from that very
        // intent.
        InputCommentActivity review = Robolectric.buildActivity(InputCommentActivity.class, waitForStart(InputCommentActivity.class)).setup().get();
        AppStart.settle();

        InputCommentItemLayout dress = (InputCommentItemLayout) review.itemContainer.getChildAt(0);
        InputCommentItemLayout shirt = (InputCommentItemLayout) review.itemContainer.getChildAt(1);
        rate(dress, 1000);
        assertEquals("非常好", dress.tvHint.getText().toString());
        dress.etContent.setText("很合身");
        addMedia(review, dress, "图片", picked("look.png", true));
        // The picture is added asynchronously, so the test waits until the item holds one image
        // before adding the video.
        BackendRule.waitFor(() -> dress.getImages().size() == 1);
        addMedia(review, dress, "视频", picked("walk.mp4", false));
        BackendRule.waitFor(dress::hasVideo);
        rate(shirt, 0);
        shirt.etContent.setText("一般般");
        ((TitleBar) review.findViewById(R.id.titleBar)).rightButton.performClick();
        idle(100);
        // The title bar's right button opened a confirm alert; confirming it submits both items.
        review.alert.confirmButton.performClick();
        // The backend marks the order as commented once it has stored the reviews.
        BackendRule.waitFor(() -> received.get("isComment").getAsBoolean());

        List<JsonObject> reviews = backend.server.comments.reviews;
        // Reviews are stored in item order: the dress first, the shirt second.
        assertEquals(5, reviews.get(0).get("star").getAsInt());
        assertEquals(1, reviews.get(0).getAsJsonArray("picturesList").size());
        assertTrue(reviews.get(0).get("video").getAsString().endsWith("walk.mp4"));
        assertEquals("一般般", reviews.get(1).get("content").getAsString());
        assertEquals(1, reviews.get(1).get("star").getAsInt());
        // The dress's review also shows up among the comments of product 1.
        assertEquals(reviews.get(0), backend.server.catalogue.comments.get(1).get(0));

        ((androidx.viewpager.widget.ViewPager) centre.findViewById(R.id.pager_view)).setCurrentItem(1);
        // The pager is now on its second tab, the reviewed orders, which should list this order
        // after the idle.
        idle(100);
        AlreadyCommentFragment reviewed = (AlreadyCommentFragment) centre.getSupportFragmentManager().getFragments().get(1);
        BackendRule.waitFor(() -> reviewed.adapter.getCount() == 1);
    }

    /** In the reviewed list, each comment of an order opens its own product. */
    @Test
    public void eachCommentOfAReviewedOrderOpensItsOwnProduct() {
        shopper(backend, "13800001212");
        JsonObject received = order(backend, "1-1-M:1,3-1-L:1");
        received.addProperty("status", 5);
        // Stores one review per bought line, keyed by the order id and the line's uuid, as a
        // submitted review would be stored.
        for (JsonElement line : received.getAsJsonArray("buyDetail")) {
            JsonObject review = JsonParser.parseString("{star: 5, content: '好', picturesList: [], video: ''}").getAsJsonObject();
            review.add("orderId", received.get("id"));
            review.add("uuid", line.getAsJsonObject().get("uuid"));
            backend.server.comments.reviews.add(review);
        }
        CommentCenterActivity centre = Robolectric.buildActivity(CommentCenterActivity.class, fromMe(R.id.waitCommentLayout)).setup().get();
        ((androidx.viewpager.widget.ViewPager) centre.findViewById(R.id.pager_view)).setCurrentItem(1);
        idle(100);
        AlreadyCommentFragment reviewed = (AlreadyCommentFragment) centre.getSupportFragmentManager().getFragments().get(1);
        BackendRule.waitFor(() -> reviewed.adapter.getCount() == 1);
        idle(100);
        ListView rows = reviewed.getView().findViewById(R.id.container);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.detailContainer)).getChildAt(1).performClick();
        // The order's second line is 3-1-L, so the comment at that position opens product 3.
        assertEquals(3, waitForStart(ProductDetailActivity.class).getIntExtra("id", 0));
    }

    /** Each item needs its text, then its stars, before anything is sent. */
    @Test
    public void reviewNeedsTextAndStars() {
        shopper(backend, "13800001010");
        JsonObject received = order(backend, "3-1-L:1");
        received.addProperty("status", 5);
        // Opens the review screen directly with the order id and its bought lines as bytes,
        // bypassing the comment centre.
        InputCommentActivity review = Robolectric.buildActivity(InputCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), InputCommentActivity.class)
                .putExtra("orderId", received.get("id").getAsInt())
                .putExtra("data", received.getAsJsonArray("buyDetail").toString().getBytes())).setup().get();
        InputCommentItemLayout shirt = (InputCommentItemLayout) review.itemContainer.getChildAt(0);
        TitleBar title = review.findViewById(R.id.titleBar);
        title.rightButton.performClick();
        idle(100);
        // The first submit, with no text, is refused before anything is sent.
        review.alert.confirmButton.performClick();
        assertEquals("商品：修身衬衫尚未填写评论内容", lastToast());
        shirt.etContent.setText("好");
        // 600 ms to get past the double-tap guard before the second submit.
        idle(600);
        title.rightButton.performClick();
        idle(100);
        review.alert.confirmButton.performClick();
        assertEquals("商品：修身衬衫评论内容不能为空", lastToast());
        // Neither refused submit reached the backend.
        assertTrue(backend.server.comments.reviews.isEmpty());
    }
}
