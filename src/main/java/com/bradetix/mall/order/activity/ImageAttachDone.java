package com.bradetix.mall.order.activity;

/**
 * UI-thread step that attaches the task's file to the item matching the activity's currentTag.
 */
public class ImageAttachDone implements Runnable {

    public final ImageCopyTask task;

    public ImageAttachDone(ImageCopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.attachFileToItem(task.file);
    }
}
