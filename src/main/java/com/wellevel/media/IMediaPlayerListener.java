package com.wellevel.media;

/**
 * Told of every state change of an IMediaPlayer it is added to.
 */
public interface IMediaPlayerListener {

    /**
     * @param oldState the state before, one of the IMediaPlayer STATE_ constants
     * @param newState the state now
     */
    void onMediaPlayerStateChanged(int oldState, int newState);
}
