/*
 * Runs on the UI thread after ImageCopyTask fails to produce a compressed file, and shows a
 * failure toast.
 */
package com.bradetix.mall.order.activity;

import app.common.ToastUtil;

public class ImageFailNotice implements Runnable {

    public final ImageCopyTask task;

    public ImageFailNotice(ImageCopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.showToast(this.task.activity.getActivityContext(), "图片处理失败");
    }
}
