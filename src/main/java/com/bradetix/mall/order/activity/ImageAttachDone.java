package com.bradetix.mall.order.activity;

import java.io.File;

/**
 * UI-thread step that attaches the compressed file to the item matching the activity's currentTag.
 */
public class ImageAttachDone implements Runnable {

    public final ImageCopyTask task;
    public final File file;

    public ImageAttachDone(ImageCopyTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        this.task.activity.attachFileToItem(file);
    }
}
