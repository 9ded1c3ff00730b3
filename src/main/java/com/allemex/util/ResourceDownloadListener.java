package com.allemex.util;

import android.graphics.Bitmap;

/**
 * Receives an image that AppResourceManager has downloaded, on the UI thread.
 */
public interface ResourceDownloadListener {

	void resourceHasBeenDownloaded(Bitmap image);
}
