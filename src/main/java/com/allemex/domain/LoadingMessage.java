package com.allemex.domain;

/**
 * The message shown while the application loads.
 */
public class LoadingMessage {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
