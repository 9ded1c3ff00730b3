package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allemex.domain.LastSong;
import com.allemex.ui.util.LayoutUtil;
import com.allemex.ui.util.Resource;
import com.allemex.util.ResourceBundleSupport;
import com.allemex.util.StringUtil;
import com.streamtheworld.playercorelib.R;

/**
 * Row for a previously played song: the time on the left, then title, artist and an optional album
 * line, with a share button at the right only when there is a title.
 */
public class LastSongCell extends LinearLayout {
    private int mTextColor;
    private LastSong mLastSong;
    private Context mContext;

    public LastSongCell(Context context, LastSong lastSong) {
	super(context);
	this.mContext = context;
	this.mLastSong = lastSong;
	setOrientation(LinearLayout.VERTICAL);
	setBackgroundResource(R.drawable.cell_bg);
	setPadding(0, 0, 8, 0);
	mTextColor = Resource.TEXT_COLOR;

	initElements();
    }

    private void initElements() {
	LinearLayout layout = new LinearLayout(mContext);
	layout.setOrientation(LinearLayout.HORIZONTAL);

	// .. time group ..//
	LinearLayout timeGroupLayout = new LinearLayout(mContext);
	timeGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
	timeGroupLayout.setPadding(5, 0, 15, 5);

	TextView mTime = new TextView(mContext);
	mTime.setText(StringUtil.convertTimeStampToDateFormattedInHourMinute(
		mLastSong.getTimeStamp()));
	mTime.setTypeface(Typeface.DEFAULT);
	mTime.setTextSize(11);
	mTime.setTextColor(mTextColor);

	timeGroupLayout.addView(mTime);

	// .. info group ..//
	LinearLayout infoGroupLayout = new LinearLayout(mContext);
	infoGroupLayout.setOrientation(LinearLayout.VERTICAL);

	TextView mArtisteName = new TextView(mContext);
	mArtisteName.setText(mLastSong.getArtisteName());
	mArtisteName.setTypeface(Typeface.DEFAULT_BOLD);
	mArtisteName.setTextSize(14);
	mArtisteName.setTextColor(mTextColor);

	TextView mSongName = new TextView(mContext);
	mSongName.setText(mLastSong.getSongTitle());
	mSongName.setTypeface(Typeface.DEFAULT);
	mSongName.setTextSize(13);
	mSongName.setTextColor(mTextColor);
	
	// .. album name ..//
	TextView mAlbumName = new TextView(mContext);
	// The album text is set only when it is non-empty, and the view is added under the same test
	// below, so a missing album takes no line.
	if (mLastSong.getAlbumName() != null && mLastSong.getAlbumName().length() > 0)
	{
	    mAlbumName.setText(mLastSong.getAlbumName());
	}
	mAlbumName.setTypeface(Typeface.DEFAULT);
	mAlbumName.setTextSize(13);
	mAlbumName.setTextColor(mTextColor);

	// Info group
	infoGroupLayout.addView(mSongName);
	infoGroupLayout.addView(mArtisteName);
	if (mLastSong.getAlbumName() != null && mLastSong.getAlbumName().length() > 0)
	    infoGroupLayout.addView(mAlbumName);

	layout.addView(timeGroupLayout);
	layout.addView(infoGroupLayout);

	Button shareSongBtn = new Button(mContext) {
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
		int encodedAction = event.getAction();
		switch (encodedAction) {
		    case MotionEvent.ACTION_DOWN:
			// The dialog opens on press, not on release; the event still reaches the Button's
			// default handling.
			LayoutUtil.runShareSongDialog(LastSongCell.this.mContext, LastSongCell.this.mLastSong);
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
	RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(60, 35);
	linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	// The left block is the screen width minus 100 so that it does not run under the 60-pixel
	// right-aligned button.
	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
		com.allemex.data.resource.Resource.WIDTH - 100, LayoutParams.WRAP_CONTENT);
	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	RelativeLayout action = new RelativeLayout(mContext);
	action.setPadding(0, 0, 0, 3);
	action.addView(layout, layoutParam);
	// A song without a title gets no share button, but its time and artist are still shown.
	if (mLastSong.getSongTitle() != null)
	    action.addView(shareSongBtn, linearLayoutParam);

	addView(action);
    }
}
