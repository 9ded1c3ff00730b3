/*
 * Builds a transparent vertical row for the song now playing: on the left, a column with the song
 * title above the artist name, and on the right a share button that opens the share dialog for
 * this song. The constructor stores the context and the song, styles the row and then calls
 * initElements, which reads both fields, so they must be set before that call. When the song has
 * no title, the row stays empty.
 */
package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allemex.domain.LastSong;
import com.allemex.ui.util.LayoutUtil;
import com.allemex.ui.util.Resource;
import com.allemex.util.ResourceBundleSupport;
import com.streamtheworld.playercorelib.R;

public class CurrentSongCell extends LinearLayout {
    private int mTextColor;
    private Context mContext;
    private LastSong mLastSong;

    public CurrentSongCell(Context context, LastSong lastSong) {
	super(context);
	this.mContext = context;
	this.mLastSong = lastSong;

	setOrientation(LinearLayout.VERTICAL);
	setBackgroundColor(Color.TRANSPARENT);
	setPadding(10, 0, 10, 0);
	// Text colour is read from the UI resource class once per cell, before initElements applies it
	// to both labels.
	mTextColor = Resource.TEXT_COLOR;

	initElements();
    }

    private void initElements() {
	// Without a title nothing is added at all, so an untitled song shows neither text nor a share
	// button.
	if (this.mLastSong.getSongTitle() != null) {
	    LinearLayout songLayout = new LinearLayout(mContext);
	    songLayout.setOrientation(LinearLayout.HORIZONTAL);
	    songLayout.setMinimumWidth(com.allemex.data.resource.Resource.WIDTH);
	    songLayout.setGravity(Gravity.CENTER_HORIZONTAL);

	    LinearLayout layout = new LinearLayout(mContext);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	    RelativeLayout info = new RelativeLayout(mContext);
	    info.setPadding(5, 0, 0, 0);
	    LinearLayout textLayout = new LinearLayout(mContext);
	    textLayout.setOrientation(LinearLayout.VERTICAL);
	    // The text column is the screen width less 100 pixels. With a width of 320 it is 220 wide,
	    // which leaves room for the 60-pixel share button aligned to the right of the same
	    // relative layout.
	    RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(
		    com.allemex.data.resource.Resource.WIDTH - 100, LayoutParams.WRAP_CONTENT);
	    textLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	    TextView artisteName = new TextView(mContext);
	    artisteName.setText(mLastSong.getArtisteName());
	    artisteName.setTypeface(Typeface.DEFAULT_BOLD);
	    artisteName.setTextSize(16);
	    artisteName.setTextColor(mTextColor);

	    TextView songName = new TextView(mContext);
	    songName.setText(mLastSong.getSongTitle());
	    songName.setTypeface(Typeface.DEFAULT);
	    songName.setTextSize(15);
	    songName.setTextColor(mTextColor);

	    // song title above artist name
	    textLayout.addView(songName);
	    textLayout.addView(artisteName);

	    Button shareSongBtn = new Button(mContext) {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    // The share dialog opens on the press itself rather than on release. The event is
		    // still handed to the button afterwards, so it keeps its normal pressed and click
		    // handling.
		    int encodedAction = event.getAction();
		    switch (encodedAction) {
			case MotionEvent.ACTION_DOWN:
			    LayoutUtil.runShareSongDialog(CurrentSongCell.this.mContext, CurrentSongCell.this.mLastSong);
			    break;
		    }
		    return super.onTouchEvent(event);
		}
	    };
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
	    shareSongBtn.setLayoutParams(params);
	    shareSongBtn.setPadding(2, 2, 2, 2);
	    shareSongBtn.setText(ResourceBundleSupport.getResourceString(R.string.SHARE_SONG));
	    // These 60 by 35 parameters are the ones the button is placed with, since addView applies
	    // them when it goes into the relative layout.
	    RelativeLayout.LayoutParams shareButtonParam = new RelativeLayout.LayoutParams(60, 35);
	    shareButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	    info.addView(textLayout, textLayoutParam);
	    info.addView(shareSongBtn, shareButtonParam);

	    layout.addView(info);

	    songLayout.addView(layout, layoutParam);

	    addView(songLayout);
	}
    }
}
