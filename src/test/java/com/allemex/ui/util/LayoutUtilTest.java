/*
 * Checks that a theme colour parses the same with a 0x or # prefix, and that the advert HTML
 * escapes the link.
 */
package com.allemex.ui.util;

import static org.junit.Assert.assertEquals;

import com.allemex.domain.Advertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilTest {

	@Test
	public void parsesThemeColoursInBothForms() {
		// Six hex digits carry no alpha, so the result gains an opaque FF alpha: 0xFF8800 becomes
		// 0xFFFF8800.
		assertEquals(0xFFFF8800, LayoutUtil.getParsedThemeColor("0xFF8800"));
		assertEquals(0xFFFF8800, LayoutUtil.getParsedThemeColor("#FF8800"));
	}

	@Test
	public void adHtmlEncodesTheLinks() {
		Advertisement ad = new Advertisement();
		ad.setAdLink("http://www.samplefm.example/offer?x=\"y\"");
		// The image is never set and comes out as the text null, while the quotes in the link
		// become &quot;.
		assertEquals("<html><body> <a href=\"http://www.samplefm.example/offer?x=&quot;y&quot;\" >"
				+ " <img src=\"null\" /></a> </body></html>", LayoutUtil.generateAdHtmlData(ad));
	}
}
