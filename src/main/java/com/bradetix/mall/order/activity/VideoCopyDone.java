package com.bradetix.mall.order.activity;

import java.io.File;

/**
 * Runs on the UI thread: it closes the video loading dialog and hands the video and frame to the
 * item layout.
 */
public class VideoCopyDone implements Runnable{

    public final VideoCopyTask task;
    public final File thumb;

    public VideoCopyDone(VideoCopyTask task, File thumb) {
        this.task = task;
        this.thumb = thumb;
    }

    @Override
    public void run() {
        task.activity.getLoading().dismiss();
        // thumb is passed on exactly as extractVideoFrame returned it.
        task.layout.addVideo(task.videoFile, this.thumb);
    }
}
