package com.allemex.data.xml;

import com.allemex.domain.LoadingMessage;

import org.w3c.dom.Document;

/**
 * Parses the loading message: a loadingMessage element holding a message.
 */
public class XmlLoadingMessage {

	public LoadingMessage getAppLoadingMessage(Document document) {
		LoadingMessage loadingMessage = new LoadingMessage();
		loadingMessage.setMessage(XmlUtil.getText(document.getDocumentElement(), "message"));
		return loadingMessage;
	}
}
