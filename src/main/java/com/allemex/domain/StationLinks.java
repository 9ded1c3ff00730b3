package com.allemex.domain;

import java.util.Vector;

/**
 * The links a station offers, each a text and the URL it opens, in the order received.
 */
public class StationLinks {

	private Vector<String> texts = new Vector<String>();
	private Vector<String> urls = new Vector<String>();

	public void addLink(String text, String url) {
		texts.addElement(text);
		urls.addElement(url);
	}

	public int size() {
		return texts.size();
	}

	public String getText(int index) {
		return texts.elementAt(index);
	}

	public String getUrl(int index) {
		return urls.elementAt(index);
	}
}
