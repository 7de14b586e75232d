/*
 * Checks that tapping the first page of a product's image pager starts the video player, and that
 * the player loads and starts that product's video. Product 8's detail is built and left to load
 * from BackendRule. The click's recorded intent is checked, and the player screen is then built
 * from it.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.activity.VideoPlayerActivity;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video page of a product's image pager opens the player on that video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void productVideoPagePlaysItsVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", 8);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The pager is only tapped once the detail's product data has arrived from the backend,
        // which happens asynchronously.
        BackendRule.waitFor(() -> detail.productData != null);
        detail.imagePager.viewPager.getChildAt(0).performClick();
        // Robolectric only records the start, so the intent is taken from the queue and used to
        // build the player screen itself.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        // The VideoView is taken as the first child of the player container.
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(R.id.player_view)).getChildAt(0);
        assertEquals("https://shop.example/files/videos/8.mp4", shadowOf(video).getVideoURIString());
        // START shows that playback was begun on the video, not just that its URI was set.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Runs the player through the rest of its lifecycle so it is not left live after the test.
        player.pause().stop().destroy();
    }
}
