/*
 * Fills the scrolling list with one LastSongCell per song, in the vector's order, so the first
 * song is on top. A null vector gives an empty list.
 */
package com.allemex.ui.layout;

import com.allemex.domain.LastSong;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.widget.LastSongCell;

import java.util.Vector;

/**
 * Content of the Last 10 Songs tab: one cell a song.
 */
public class Last10SongsLayout extends ScrollingListLayout {

	public Last10SongsLayout(MainContainer mainContainer, Vector<LastSong> lastSongs) {
		super(mainContainer);
		if (lastSongs != null) {
			for (LastSong lastSong : lastSongs) {
				addCell(new LastSongCell(mainContainer, lastSong));
			}
		}
	}
}
