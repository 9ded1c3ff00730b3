/*
 * Lays out a NewsItemCell whose description is far longer than its intro view can show, then
 * checks that the TextViewMultilineEllipse cuts it to at most two lines ending in an ellipsis.
 */
package com.allemex.ui.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allemex.Host;
import com.allemex.domain.RssFeedsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsItemCellTest {

	@Test
	public void aDescriptionLongerThanItsLinesEndsWithTheEllipsis() {
		RssFeedsItem item = new RssFeedsItem();
		item.setTitle("Title");
		// Two hundred repeats of "word " give 1000 characters, and the shown text must come out
		// under 600.
		item.setDescription("word ".repeat(200));
		NewsItemCell cell = new NewsItemCell(RuntimeEnvironment.getApplication(), item);
		// The first layout cuts the text, the second lays out the cut text
		for (int i = 0; i < 2; i++) {
			// The width is fixed at exactly 480 px and the height is unspecified, so the cell
			// reports its natural height, which the layout call then uses.
			cell.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			cell.layout(0, 0, 480, cell.getMeasuredHeight());
		}
		TextViewMultilineEllipse intro = Host.find(cell, TextViewMultilineEllipse.class).get(0);
		String shown = intro.getText().toString();
		assertTrue(shown, shown.endsWith("...") && shown.length() < 600);
		assertTrue(intro.getLineCount() <= 2);
	}
}
