package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** J47: the video player, started by its intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void playsTheUrlOfItsIntentUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", "https://shop.example/video/1.mp4").putExtra("title", "新品上身");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(R.id.player_view)).getChildAt(0);
        assertEquals("https://shop.example/video/1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(AppStart.visibleTexts(player.get().findViewById(R.id.player_view)).contains("新品上身"));
        player.pause().stop().destroy();
    }
}
