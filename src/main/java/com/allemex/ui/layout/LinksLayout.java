/*
 * Fills the scrolling list with one LinkCell per link, pairing each text with the URL at the same
 * index. A null StationLinks gives an empty list.
 */
package com.allemex.ui.layout;

import com.allemex.domain.StationLinks;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.widget.LinkCell;

/**
 * Content of the Links tab: one cell a link.
 */
public class LinksLayout extends ScrollingListLayout {

	public LinksLayout(MainContainer mainContainer, StationLinks stationLinks) {
		super(mainContainer);
		if (stationLinks != null) {
			for (int i = 0; i < stationLinks.size(); i++) {
				addCell(new LinkCell(mainContainer, stationLinks.getText(i), stationLinks.getUrl(i)));
			}
		}
	}
}
