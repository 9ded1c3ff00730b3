package com.allemex.data.xml;

import com.allemex.domain.Advertisement;

import org.w3c.dom.Document;

/**
 * Parses an advertisement: an advertisement element holding imageLink and adLink.
 */
public class XmlAdvertisement {

	public Advertisement getAdvertisement(Document document) {
		Advertisement advertisement = new Advertisement();
		advertisement.setImageLink(XmlUtil.getText(document.getDocumentElement(), "imageLink"));
		advertisement.setAdLink(XmlUtil.getText(document.getDocumentElement(), "adLink"));
		return advertisement;
	}
}
