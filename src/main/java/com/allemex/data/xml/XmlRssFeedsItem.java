/*
 * Walks every item element of an RSS document in document order and builds one RssFeedsItem from
 * each. Each item gets its text children, its parsed publication date and the URL of its first
 * image enclosure. The returned vector keeps the feed's order.
 */
package com.allemex.data.xml;

import com.allemex.domain.RssFeedsItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses an RSS 2.0 feed: each item's title, link, description, dc:creator, pubDate and the URL of
 * an image enclosure as its thumbnail.
 */
public class XmlRssFeedsItem {

	public Vector<RssFeedsItem> getRssFeedsConfig(Document document) {
		Vector<RssFeedsItem> feedsItems = new Vector<RssFeedsItem>();
		NodeList items = document.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			RssFeedsItem feedsItem = new RssFeedsItem();
			feedsItem.setTitle(XmlUtil.getText(item, "title"));
			feedsItem.setLink(XmlUtil.getText(item, "link"));
			feedsItem.setDescription(XmlUtil.getText(item, "description"));
			feedsItem.setCreator(XmlUtil.getText(item, "dc:creator"));
			String pubDate = XmlUtil.getText(item, "pubDate");
			if (pubDate != null) {
				try {
					// The US locale lets English day and month names match the pattern. A date
					// that fails to parse is ignored, and the timestamp then stays 0.
					feedsItem.setTimestamp(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate).getTime());
				} catch (ParseException e) {
				}
			}
			// getElementsByTagName searches all descendants. The first enclosure whose type starts
			// with image/ gives the thumbnail and any later ones are skipped. With no such
			// enclosure the URL stays null.
			NodeList enclosures = item.getElementsByTagName("enclosure");
			for (int j = 0; j < enclosures.getLength(); j++) {
				Element enclosure = (Element) enclosures.item(j);
				if (enclosure.getAttribute("type").startsWith("image/")) {
					feedsItem.setThumbnailUrl(enclosure.getAttribute("url"));
					break;
				}
			}
			feedsItems.addElement(feedsItem);
		}
		return feedsItems;
	}
}
