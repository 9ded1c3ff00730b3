/*
 * Reads the four theme values from the root element into a new AppTheme. The reading is done in
 * fill, so that each theme element of a list can fill a subclass the same way.
 */
package com.allemex.data.xml;

import com.allemex.domain.AppTheme;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses the application theme: a theme element holding backgroundName, textColor,
 * tabBarSelectedColor and tabBarNonSelectedColor.
 */
public class XmlAppTheme {

	public AppTheme getApplicationTheme(Document document) {
		return fill(document.getDocumentElement(), new AppTheme());
	}

	/**
	 * Returns the object it was given. A value whose element is missing stays null, and text that
	 * is present is trimmed.
	 */
	static AppTheme fill(Element theme, AppTheme appTheme) {
		appTheme.setBackgroundName(XmlUtil.getText(theme, "backgroundName"));
		appTheme.setTextColor(XmlUtil.getText(theme, "textColor"));
		appTheme.setTabBarSelectedColor(XmlUtil.getText(theme, "tabBarSelectedColor"));
		appTheme.setTabBarNonSelectedColor(XmlUtil.getText(theme, "tabBarNonSelectedColor"));
		return appTheme;
	}
}
