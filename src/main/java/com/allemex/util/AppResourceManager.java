package com.allemex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.allemex.io.Connector;

/**
 * Downloads images off the UI thread and hands each decoded one to its listener on the UI thread.
 */
public final class AppResourceManager {

	private static final AppResourceManager sInstance = new AppResourceManager();

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public static AppResourceManager getInstance() {
		return sInstance;
	}

	/**
	 * The listener is called only when the image arrives and decodes; a failure is only logged.
	 */
	public void requestImageFromNetwork(final String url, final ResourceDownloadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					final Bitmap image = Connector.requestServerImage(url);
					if (image != null) {
						mUiHandler.post(new Runnable() {
							public void run() {
								listener.resourceHasBeenDownloaded(image);
							}
						});
					}
				} catch (Exception e) {
					Logger.log("requestImageFromNetwork " + url + ": " + e);
				}
			}
		}).start();
	}
}
