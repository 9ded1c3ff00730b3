package com.allemex.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A tab's content that can outgrow the screen: its cells stacked in a scrolling column.
 */
class ScrollingListLayout extends LinearLayout {

	private final LinearLayout mList;

	ScrollingListLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(mList);
		addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	void addCell(View cell) {
		mList.addView(cell);
	}
}
