/*
 * Compresses a captured photo on a background thread and reports back on the activity's UI thread.
 * The file is first turned into a Uri, which ImageUtil compresses into a new file.
 */
package com.bradetix.mall.order.activity;

import android.net.Uri;

import app.common.FileUriUtil;
import app.common.ImageUtil;

import java.io.File;

public class ImageCopyTask implements Runnable {

    public final InputCommentActivity activity;

    public final File file;

    public ImageCopyTask(InputCommentActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        Uri uri = FileUriUtil.getFileUri(this.activity.getActivityContext(), file);
        final File splitFile = ImageUtil.compressUriToFile(this.activity.getActivityContext(), uri);
        // A null or missing result counts as failure, so either the file is attached to the
        // current item or a toast is shown.
        if(splitFile != null && splitFile.exists()) {
            activity.runOnUiThread(new ImageAttachDone(this, splitFile));
        }else{
            activity.runOnUiThread(new ImageFailNotice(this));
        }
    }
}
