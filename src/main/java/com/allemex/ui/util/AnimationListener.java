package com.allemex.ui.util;

/**
 * Told when the loading screen's leaving animation has ended.
 */
public interface AnimationListener {

	void animationIsDone();
}
