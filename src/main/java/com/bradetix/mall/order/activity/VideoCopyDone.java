package com.bradetix.mall.order.activity;

import app.common.ToastUtil;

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
        // No frame could be taken from the video: it is reported and not added.
        if (this.thumb == null) {
            ToastUtil.showToast(task.activity.getActivityContext(), "视频资源获取失败");
            return;
        }
        task.layout.addVideo(task.videoFile, this.thumb);
    }
}
