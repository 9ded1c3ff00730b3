package com.allemex.ui.util;

import java.util.TimerTask;

/**
 * The stations list timeout: when it fires before any station has been selected, the stations list
 * request is reported failed (command 11), so that the built-in station is used.
 */
public class TimerClient extends TimerTask {

	private final AppHandler mAppHandler;

	public TimerClient(AppHandler appHandler) {
		mAppHandler = appHandler;
	}

	@Override
	public void run() {
		if (AppHandler.sSelectedRadioStation == null) {
			mAppHandler.handleException(new Exception("The stations list request timed out"), 11);
		}
	}
}
