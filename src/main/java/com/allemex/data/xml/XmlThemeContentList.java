package com.allemex.data.xml;

import com.allemex.domain.ThemeContent;
import com.allemex.domain.ThemeList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the theme content list: theme elements shaped like the application theme.
 */
public class XmlThemeContentList {

	public ThemeList getThemeListConfig(Document document) {
		ThemeList themeList = new ThemeList();
		NodeList themes = document.getElementsByTagName("theme");
		for (int i = 0; i < themes.getLength(); i++) {
			themeList.addElement((ThemeContent) XmlAppTheme.fill((Element) themes.item(i), new ThemeContent()));
		}
		return themeList;
	}
}
