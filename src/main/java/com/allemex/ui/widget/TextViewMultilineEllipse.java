package com.allemex.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

/**
 * Text view that shows at most its maximum number of lines and ends a longer text with its
 * ellipsis.
 */
public class TextViewMultilineEllipse extends TextView {

	private String mEllipsis = "";
	private CharSequence mFullText = "";

	public TextViewMultilineEllipse(Context context) {
		super(context);
	}

	public void setText(String text) {
		mFullText = text;
		super.setText(text);
	}

	public void setEllipsis(String ellipsis) {
		mEllipsis = ellipsis;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Layout layout = getLayout();
		int maxLines = getMaxLines();
		if (layout != null && getText().equals(mFullText) && layout.getLineCount() > maxLines) {
			// Cut the text where the last shown line ends, leaving room for the ellipsis
			int end = Math.max(0, layout.getLineEnd(maxLines - 1) - mEllipsis.length());
			super.setText(mFullText.subSequence(0, end).toString().trim() + mEllipsis);
		}
	}
}
