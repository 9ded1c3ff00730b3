/*
 * Fills the scrolling list with one NewsItemCell per feed item, in the vector's order, which is
 * the order the parser read them from the feed. A null vector leaves the list empty.
 */
package com.allemex.ui.layout;

import com.allemex.domain.RssFeedsItem;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.widget.NewsItemCell;

import java.util.Vector;

/**
 * Content of the News tab: one cell a feed item.
 */
public class NewsLayout extends ScrollingListLayout {

	public NewsLayout(MainContainer mainContainer, Vector<RssFeedsItem> rssFeedsItems) {
		super(mainContainer);
		if (rssFeedsItems != null) {
			for (RssFeedsItem rssFeedsItem : rssFeedsItems) {
				addCell(new NewsItemCell(mainContainer, rssFeedsItem));
			}
		}
	}
}
