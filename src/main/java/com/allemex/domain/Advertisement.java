package com.allemex.domain;

import android.graphics.Bitmap;

/**
 * A station's advertisement: the image shown, the link a touch opens, and the downloaded image.
 */
public class Advertisement {

	private String imageLink;
	private String adLink;
	private Bitmap image;

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
