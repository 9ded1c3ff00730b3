package com.allemex.ui.layout;

import android.widget.LinearLayout;

import com.allemex.domain.LastSong;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.widget.CurrentSongCell;

/**
 * Content of the Listen tab: the song now playing, when there is one.
 */
public class ListenLayout extends LinearLayout {

	public ListenLayout(MainContainer mainContainer, LastSong lastSong) {
		super(mainContainer);
		setOrientation(LinearLayout.VERTICAL);
		if (lastSong != null) {
			addView(new CurrentSongCell(mainContainer, lastSong));
		}
	}
}
