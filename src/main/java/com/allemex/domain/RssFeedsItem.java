/*
 * Plain holder for one feed item. XmlRssFeedsItem fills the texts, the timestamp and the thumbnail
 * URL. The thumbnail bitmap is a separate field, set apart from its URL.
 */
package com.allemex.domain;

import android.graphics.Bitmap;

/**
 * One item of a station's news feed.
 */
public class RssFeedsItem {

	private String title;
	private String link;
	private String description;
	private String creator;
	/**
	 * Zero when the feed gave no pubDate, or gave one that did not parse.
	 */
	private long timestamp;
	/**
	 * URL of the first image enclosure, or null when the item has none.
	 */
	private String thumbnailUrl;
	/**
	 * Stays null until set, because nothing in this class loads it from thumbnailUrl.
	 */
	private Bitmap thumbnailImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return the publication time in milliseconds since the epoch
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public Bitmap getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(Bitmap thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}
}
