package com.allemex.data.xml;

import com.allemex.domain.StationLinks;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses a station's links: link elements, each holding a text and a url.
 */
public class XmlStationLinks {

	public StationLinks getStationLinksConf(Document document) {
		StationLinks stationLinks = new StationLinks();
		NodeList links = document.getElementsByTagName("link");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			stationLinks.addLink(XmlUtil.getText(link, "text"), XmlUtil.getText(link, "url"));
		}
		return stationLinks;
	}
}
