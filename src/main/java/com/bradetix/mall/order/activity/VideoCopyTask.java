/*
 * Runs on a background thread to take a frame from the picked video's Uri as a thumbnail file. It
 * then posts VideoCopyDone to the UI thread. That step dismisses the loading dialog and adds the
 * video and thumbnail to the item layout captured when the task was created, or shows a toast if
 * no frame was produced.
 */
package com.bradetix.mall.order.activity;

import android.net.Uri;

import com.bradetix.mall.order.widget.InputCommentItemLayout;

import app.common.ImageUtil;

import java.io.File;

public class VideoCopyTask implements Runnable {

    public final InputCommentActivity activity;
    public final Uri uri;
    /**
     * Captured at creation, so changing currentTag later does not redirect the video.
     */
    public final InputCommentItemLayout layout;
    public final File videoFile;

    public VideoCopyTask(InputCommentActivity activity, Uri uri, InputCommentItemLayout layout, File videoFile) {
        this.activity = activity;
        this.uri = uri;
        this.layout = layout;
        this.videoFile = videoFile;
    }

    @Override
    public void run() {
        File thumb = ImageUtil.extractVideoFrame(activity.getActivityContext(), uri);
        activity.runOnUiThread(new VideoCopyDone(this, thumb));
    }
}
