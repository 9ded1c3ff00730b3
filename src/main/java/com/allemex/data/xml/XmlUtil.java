package com.allemex.data.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the text of the elements the replies are made of.
 */
final class XmlUtil {

	/**
	 * @return the text of the first element named name inside parent, or null when there is none
	 */
	static String getText(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
