/*
 * Holds the four theme values as plain texts, with no parsing or checks. XmlAppTheme fills it, and
 * ThemeContent reuses it for the entries of the theme list.
 */
package com.allemex.domain;

/**
 * The application's look: the background image name and the colours, as "0xRRGGBB" texts.
 */
public class AppTheme {

	/**
	 * Each field stays null when the reply lacks its element, so code that reads these values has
	 * to allow for null.
	 */
	private String backgroundName;
	private String textColor;
	private String tabBarSelectedColor;
	private String tabBarNonSelectedColor;

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTabBarSelectedColor() {
		return tabBarSelectedColor;
	}

	public void setTabBarSelectedColor(String tabBarSelectedColor) {
		this.tabBarSelectedColor = tabBarSelectedColor;
	}

	public String getTabBarNonSelectedColor() {
		return tabBarNonSelectedColor;
	}

	public void setTabBarNonSelectedColor(String tabBarNonSelectedColor) {
		this.tabBarNonSelectedColor = tabBarNonSelectedColor;
	}
}
