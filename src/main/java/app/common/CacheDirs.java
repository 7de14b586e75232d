/*
 * Returns named subfolders of the app's external cache directory and creates each one on first
 * use. The folder is returned even when creation fails, so callers should not assume it exists.
 */
package app.common;

import android.content.Context;

import java.io.File;

public class CacheDirs {
	public static File getDownloadDir(Context context) {
		File file = new File(context.getExternalCacheDir(), "download");
		if (!file.exists()) {
			if (file.mkdirs()) {
				String message = "file = " + file.getPath();
			}
		}
		return file;
	}

	public static File getImagesDir(Context context) {
		File file = new File(context.getExternalCacheDir(), "images");
		if (!file.exists()) {
			if (file.mkdirs()) {
				String message = "file = " + file.getPath();
			}
		}
		return file;
	}
}
