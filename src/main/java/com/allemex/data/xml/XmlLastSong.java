package com.allemex.data.xml;

import com.allemex.domain.LastSong;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses a now-playing reply: track elements, most recent first, each holding timeStamp (in
 * milliseconds since the epoch), songTitle, artisteName, albumName and coverUrl.
 */
public class XmlLastSong {

	public Vector<LastSong> getLastTenSongsConfig(Document document) {
		Vector<LastSong> songs = new Vector<LastSong>();
		NodeList tracks = document.getElementsByTagName("track");
		for (int i = 0; i < tracks.getLength(); i++) {
			Element track = (Element) tracks.item(i);
			LastSong song = new LastSong();
			String timeStamp = XmlUtil.getText(track, "timeStamp");
			if (timeStamp != null) {
				song.setTimeStamp(Long.parseLong(timeStamp));
			}
			song.setSongTitle(XmlUtil.getText(track, "songTitle"));
			song.setArtisteName(XmlUtil.getText(track, "artisteName"));
			song.setAlbumName(XmlUtil.getText(track, "albumName"));
			song.setCoverUrl(XmlUtil.getText(track, "coverUrl"));
			songs.addElement(song);
		}
		return songs;
	}
}
