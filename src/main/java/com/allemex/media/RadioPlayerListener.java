package com.allemex.media;

/**
 * Told by RadioPlayer when none of the station's servers could be played.
 */
public interface RadioPlayerListener {

	void handleNetworkError();
}
