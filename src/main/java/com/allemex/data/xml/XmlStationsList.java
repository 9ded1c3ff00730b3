/*
 * Builds a RadioStationsList from a stations document, with one RadioStation per station element
 * in document order and thirteen child texts copied into each. As a side effect, the root's
 * version text is stored in the static Connector.STATIONSLIST_VERSION, so every parse overwrites
 * it, even when the list is empty.
 */
package com.allemex.data.xml;

import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationsList;
import com.allemex.io.Connector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the stations list: its version, kept in Connector.STATIONSLIST_VERSION, and station
 * elements holding one child element per station field.
 */
public class XmlStationsList {

	public RadioStationsList getStationsListConfig(Document document) {
		// A missing version element stores null, which replaces any version stored before.
		Connector.STATIONSLIST_VERSION = XmlUtil.getText(document.getDocumentElement(), "version");
		RadioStationsList stationsList = new RadioStationsList();
		NodeList stations = document.getElementsByTagName("station");
		for (int i = 0; i < stations.getLength(); i++) {
			// Each field is the trimmed text of the first matching descendant of this station, or
			// null when there is none.
			Element element = (Element) stations.item(i);
			RadioStation station = new RadioStation();
			station.setAd(XmlUtil.getText(element, "ad"));
			station.setCallSign(XmlUtil.getText(element, "callSign"));
			station.setCity(XmlUtil.getText(element, "city"));
			station.setName(XmlUtil.getText(element, "name"));
			station.setCoordinates(XmlUtil.getText(element, "coordinates"));
			station.setDescription(XmlUtil.getText(element, "description"));
			station.setWebSiteUrl(XmlUtil.getText(element, "webSiteUrl"));
			station.setSupport(XmlUtil.getText(element, "support"));
			station.setLogoName(XmlUtil.getText(element, "logoName"));
			station.setUiTheme(XmlUtil.getText(element, "uiTheme"));
			station.setGenre(XmlUtil.getText(element, "genre"));
			station.setRssFeeds(XmlUtil.getText(element, "rssFeeds"));
			station.setRadioStationStatus(XmlUtil.getText(element, "radioStationStatus"));
			stationsList.add(station);
		}
		return stationsList;
	}
}
