/*
 * Stand-in for the AAC decoder library's player callback, which can't be had here: the methods
 * the app's MediaPlayerAACDecoder implements.
 */
package com.spoledge.aacdecoder;

public interface PlayerCallback {

    /** The stream plays. */
    void playerStarted();

    /** How full the audio buffer is; isPlaying false means the player waits for data. */
    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    /** Playback has ended, after stop() or a failure. */
    void playerStopped(int perf);

    /** Playback failed; playerStopped follows. */
    void playerException(Throwable t);
}
