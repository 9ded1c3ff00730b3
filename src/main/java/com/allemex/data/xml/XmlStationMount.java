package com.allemex.data.xml;

import com.allemex.domain.RadioStationServer;
import com.allemex.domain.RadioStationServersList;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses a provisioning reply: a statusCode and, for status 200, server elements holding
 * serverIpAddress, one or more serverPort and streamBitRate.
 */
public class XmlStationMount {

	private int statusCode;

	public RadioStationServersList getServersListConfig(Document document) {
		String status = XmlUtil.getText(document.getDocumentElement(), "statusCode");
		statusCode = status == null ? 0 : Integer.parseInt(status);
		RadioStationServersList serversList = new RadioStationServersList();
		NodeList servers = document.getElementsByTagName("server");
		for (int i = 0; i < servers.getLength(); i++) {
			Element element = (Element) servers.item(i);
			RadioStationServer server = new RadioStationServer();
			server.setServerIpAddress(XmlUtil.getText(element, "serverIpAddress"));
			server.setStreamBitRate(XmlUtil.getText(element, "streamBitRate"));
			NodeList ports = element.getElementsByTagName("serverPort");
			for (int j = 0; j < ports.getLength(); j++) {
				server.getServerPorts().addElement(ports.item(j).getTextContent().trim());
			}
			serversList.addElement(server);
		}
		return serversList;
	}

	/**
	 * @return the status code of the last reply parsed
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the status values a station can have, with their English texts
	 */
	public static Hashtable<String, String> getDefaultLocalizationStrings() {
		Hashtable<String, String> strings = new Hashtable<String, String>();
		strings.put("ONLINE", "On air");
		strings.put("OFFLINE", "Off air");
		strings.put("GEO_BLOCKED", "Cannot listen to this station from your Location");
		return strings;
	}
}
