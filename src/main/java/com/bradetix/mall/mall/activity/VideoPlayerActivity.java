/*
 * Plays a video URL, with an optional title, taken from the launching intent in a SuperPlayerView.
 * Pause, resume and destroy are forwarded to the player so playback follows the activity
 * lifecycle.
 */
package com.bradetix.mall.mall.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.tx.sdk.player.SuperPlayerView;

import com.tx.sdk.player.SuperPlayerModel;

public class VideoPlayerActivity extends BaseActivity {
    private SuperPlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playerView = findViewById(R.id.player_view);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing or empty url leaves the player idle, and the lifecycle methods still call into
        // the view.
        if(url == null || url.isEmpty()){
            return;
        }
        String title = intent.getStringExtra("title");

        SuperPlayerModel model = new SuperPlayerModel();
        model.url = url;
        model.title = title;
        playerView.playWithModel(model);
    }

    @Override
    public void onDestroy() {
        // The player is reset before it is released, and both happen before the base teardown.
        playerView.resetPlayer();
        playerView.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.onResume();
    }
}
