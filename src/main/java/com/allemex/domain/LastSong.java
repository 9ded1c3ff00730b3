package com.allemex.domain;

/**
 * A song a station played: when, its title, artist and album, and the URL of its cover.
 */
public class LastSong {

	private long timeStamp;
	private String songTitle;
	private String artisteName;
	private String albumName;
	private String coverUrl;

	/**
	 * @return when the song was played, in milliseconds since the epoch
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

	public String getArtisteName() {
		return artisteName;
	}

	public void setArtisteName(String artisteName) {
		this.artisteName = artisteName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
