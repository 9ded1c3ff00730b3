/*
 * Stand-in for the AAC decoder library's player, which can't be had here (it decodes with native
 * code and plays on the device's audio track). It reads the stream for real on its own thread and
 * reports through the callback as the player does, but decodes and plays nothing.
 */
package com.spoledge.aacdecoder;

import java.io.InputStream;
import java.net.URL;

public class AACPlayer {

    private final PlayerCallback callback;
    private volatile boolean stopped;

    public AACPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the stream at url until stop(): playerStarted once data arrives, playerException if
     * the stream fails, and playerStopped at the end.
     */
    public void playAsync(final String url) {
        stopped = false;
        new Thread(new Runnable() {
            public void run() {
                int bytes = 0;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        byte[] buffer = new byte[4096];
                        for (int n; !stopped && (n = in.read(buffer)) >= 0;) {
                            if (bytes == 0 && n > 0) {
                                callback.playerStarted();
                            }
                            bytes += n;
                        }
                    } finally {
                        in.close();
                    }
                } catch (Throwable t) {
                    if (!stopped) {
                        callback.playerException(t);
                    }
                }
                callback.playerStopped(bytes);
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }
}
