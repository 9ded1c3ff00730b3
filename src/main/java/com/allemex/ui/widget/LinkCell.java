/*
 * Shows a single bold, centred label that opens its stored web address through the app handler
 * when the user lifts a finger from it.
 */
package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.Resource;
import com.streamtheworld.playercorelib.R;

public class LinkCell extends LinearLayout {
    private String mLinkUrl;

    public LinkCell(Context context, String linkText, String url) {
	super(context);
	setOrientation(LinearLayout.HORIZONTAL);
	setPadding(0, 0, 8, 0);
	setFocusable(true);
	setFocusableInTouchMode(true);
	// Being clickable makes the default touch handling claim the press, so the later ACTION_UP
	// reaches onTouchEvent and the link opens.
	setClickable(true);
	this.mLinkUrl = url;

	LinearLayout layout = new LinearLayout(context);
	layout.setOrientation(LinearLayout.HORIZONTAL);

	TextView linkTextLabel = new TextView(context);
	linkTextLabel.setBackgroundResource(R.drawable.cell_bg);
	linkTextLabel.setGravity(Gravity.CENTER);
	linkTextLabel.setText(linkText);
	linkTextLabel.setTextColor(Resource.TEXT_COLOR);
	linkTextLabel.setTypeface(Typeface.DEFAULT_BOLD);
	linkTextLabel.setTextSize(17);
	layout.addView(linkTextLabel);

	addView(layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	int action = event.getAction();
	switch (action) {
	    case MotionEvent.ACTION_UP:
		AppHandler appHandler = AppHandler.getInstance();
		// The address is passed exactly as it was given to the constructor; it is not checked here
		// for null or empty.
		appHandler.requestWebConnection(mLinkUrl);

		break;
	}
	return super.onTouchEvent(event);
    }
}
