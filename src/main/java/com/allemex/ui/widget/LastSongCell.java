/*
 * Builds one row of the recently played list: the play time on the left, then a column of song
 * title, artist and, when present, album name, with a share button pinned to the right that opens
 * the share dialog. The constructor sets the cell background and text colour before initElements,
 * which reads the stored song and context. The row is always built, and only the share button
 * depends on the song having a title.
 */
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

	TextView time = new TextView(mContext);
	// The string utility turns the song's time stamp into an hour-and-minute string. The 15-pixel
	// right padding of its group spaces it from the info column.
	time.setText(StringUtil.convertTimeStampToDateFormattedInHourMinute(
		mLastSong.getTimeStamp()));
	time.setTypeface(Typeface.DEFAULT);
	time.setTextSize(11);
	time.setTextColor(mTextColor);

	timeGroupLayout.addView(time);

	// .. info group ..//
	LinearLayout infoGroupLayout = new LinearLayout(mContext);
	infoGroupLayout.setOrientation(LinearLayout.VERTICAL);

	TextView artisteName = new TextView(mContext);
	artisteName.setText(mLastSong.getArtisteName());
	artisteName.setTypeface(Typeface.DEFAULT_BOLD);
	artisteName.setTextSize(14);
	artisteName.setTextColor(mTextColor);

	TextView songName = new TextView(mContext);
	songName.setText(mLastSong.getSongTitle());
	songName.setTypeface(Typeface.DEFAULT);
	songName.setTextSize(13);
	songName.setTextColor(mTextColor);
	
	// .. album name ..//
	TextView albumName = new TextView(mContext);
	// The album view is always created and styled, but its text is set only for a non-null,
	// non-empty album name. The same test below decides whether the view is added, so an empty
	// album leaves no blank line.
	if (mLastSong.getAlbumName() != null && mLastSong.getAlbumName().length() > 0)
	{
	    albumName.setText(mLastSong.getAlbumName());
	}
	albumName.setTypeface(Typeface.DEFAULT);
	albumName.setTextSize(13);
	albumName.setTextColor(mTextColor);

	// Info group
	infoGroupLayout.addView(songName);
	infoGroupLayout.addView(artisteName);
	if (mLastSong.getAlbumName() != null && mLastSong.getAlbumName().length() > 0)
	    infoGroupLayout.addView(albumName);

	layout.addView(timeGroupLayout);
	layout.addView(infoGroupLayout);

	Button shareSongBtn = new Button(mContext) {
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
		int encodedAction = event.getAction();
		switch (encodedAction) {
		    case MotionEvent.ACTION_DOWN:
			LayoutUtil.runShareSongDialog(LastSongCell.this.mContext, LastSongCell.this.mLastSong);
			break;
		}
		// The dialog starts on the press, and the event is then passed to the button so it keeps
		// its usual press feedback.
		return super.onTouchEvent(event);
	    }
	};
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	shareSongBtn.setLayoutParams(params);
	shareSongBtn.setPadding(2, 2, 2, 2);
	shareSongBtn.setText(ResourceBundleSupport.getResourceString(R.string.SHARE_SONG));
	RelativeLayout.LayoutParams shareButtonParam = new RelativeLayout.LayoutParams(60, 35);
	shareButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	// The time and info columns together get the screen width less 100 pixels, for example 220 of
	// 320, leaving space for the 60-wide button on the right.
	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
		com.allemex.data.resource.Resource.WIDTH - 100, LayoutParams.WRAP_CONTENT);
	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	RelativeLayout action = new RelativeLayout(mContext);
	action.setPadding(0, 0, 0, 3);
	action.addView(layout, layoutParam);
	// A song with no title still gets its time and info row, just without the share button.
	if (mLastSong.getSongTitle() != null)
	    action.addView(shareSongBtn, shareButtonParam);

	addView(action);
    }
}
