package com.allemex.ui.util;

/**
 * The owner of the tab bar: it tells which tabs exist and which is selected, and is told when a tab
 * is touched.
 */
public interface TabChangedListener {

	int getSelectedTab();

	boolean isNewsFeatureAvailable();

	boolean isNowPlayingAvailable();

	void onTabTouched(int tabId);
}
