/*
 * Draws the player bar, sized to the screen width and CONTROL_HEIGHT: a 5-pixel spacer, a
 * play/stop image button, and a volume slider with a status line below it. Presses on the image
 * ask the main container to start or stop the radio. The bar also registers itself as a listener
 * on the shared media player, so state changes update the icon, the status text and the view id.
 * The image's id doubles as its mode, and the touch handler reads it to decide whether a press
 * means stop or play.
 */
package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allemex.data.resource.Resource;
import com.allemex.media.RadioPlayer;
import com.allemex.ui.container.MainContainer;
import com.allemex.util.ResourceBundleSupport;
import com.wellevel.generic.widget.VolumeSeekBar;
import com.wellevel.media.IMediaPlayer;
import com.wellevel.media.IMediaPlayerListener;
import com.streamtheworld.playercorelib.R;

public class PlayerControl extends LinearLayout implements IMediaPlayerListener {
    /**
     * Set when play is pressed while the radio is still playing. The next STATE_STOPPED callback
     * clears it and starts the player instead of showing the play icon.
     */
    private boolean mStartPlayerWhenStopReceived = false;
    
    /**
     * Also the height of the 92-pixel-wide button block and of the 5-pixel-wide spacer in it.
     */
    public static final int CONTROL_HEIGHT = 92;
    /**
     * View ids that mark which icon the image shows; STOP_ID means the radio is playing or
     * connecting.
     */
    private static final int PLAY_ID = 21;
    private static final int STOP_ID = 22;

    private static final int SLIDER_HEIGHT = 22;
    private static final int SLIDER_WIDTH = 196;
    private static final int VOLUME_BAR_HORIZONTAL_PADDING = 17;

    private TextView mTextView;

    private Context mContext;
    private VolumeSeekBar mVolumeSeekBar;

    private ImageView mImageView;

    private MainContainer mMainContainer;

    public PlayerControl(Context context, MainContainer mainContainer) {
	super(context);
	// Load the drawables for the volume slider.
	this.mContext = context;
	mVolumeSeekBar = new VolumeSeekBar(context);
	mVolumeSeekBar.setProgressDrawable(context.getResources().getDrawable(
		R.layout.volume_slider_bg));
	mVolumeSeekBar.setThumb(context.getResources().getDrawable(
		R.drawable.sliderbutton));
	mMainContainer = mainContainer;
	setOrientation(LinearLayout.HORIZONTAL);
	// background picture
	setBackgroundResource(R.drawable.playercontrolbg);

	// set bounds of this layout
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		Resource.WIDTH, CONTROL_HEIGHT);
	setLayoutParams(layoutParams);

	initElements();

	// Registration must come after initElements, because the callback writes to the text and image
	// views created there.
	RadioPlayer.getPlayer().getMediaPlayer().addListener(this);
    }

    private void initElements() {

	LinearLayout spacer = new LinearLayout(mContext);
	spacer.setOrientation(LinearLayout.VERTICAL);
	LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(5, CONTROL_HEIGHT);
	spacer.setLayoutParams(spacerParams);
	TextView spacerText = new TextView(mContext);
	spacer.addView(spacerText);

	LinearLayout imageViewLayout = new LinearLayout(mContext);
	imageViewLayout.setOrientation(LinearLayout.HORIZONTAL);
	LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(92,CONTROL_HEIGHT);
	imageViewLayout.setLayoutParams(imageViewLayoutParams);

	mImageView = new ImageView(mContext) {
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
		// Default handling runs first, and returning true below claims the whole gesture, so the
		// action runs on the press.
		super.onTouchEvent(event);

		int action = event.getAction();
		switch (action) {
		    case MotionEvent.ACTION_DOWN:
			if (mImageView.getId() == STOP_ID) // stop pressed
			{
			    mMainContainer.stopPlayer();
			} else // play pressed
			{
			    RadioPlayer radioPlayer = RadioPlayer.getPlayer();
			    if (radioPlayer.isRadioPlaying() == true) {
				// Pressing play while the radio still plays stops it first. The flag makes the
				// stopped callback (STATE_STOPPED) start it again.
				mStartPlayerWhenStopReceived = true;
				mMainContainer.stopPlayer();
			    } else{ 
				mMainContainer.startPlayer();
				}
			}
			invalidate();
			break;

		    case MotionEvent.ACTION_CANCEL:
		    default:
			break;
		}
		return true;
	    }
	};
	// The starting icon and id follow the player's current state, so a bar built while the radio
	// plays shows stop at once.
	RadioPlayer radioPlayer = RadioPlayer.getPlayer();
	if (radioPlayer.isRadioPlaying() == true) {
	    mImageView.setImageResource(R.drawable.stop);
	    mImageView.setId(STOP_ID);
	} else {
	    mImageView.setImageResource(R.drawable.play);
	    mImageView.setId(PLAY_ID);
	}
	mImageView.setAdjustViewBounds(true);
	mImageView.setFocusableInTouchMode(true);
	mImageView.setPadding(15, 13, 0, 13);
	imageViewLayout.addView(mImageView);

	LinearLayout mainLayout = new LinearLayout(mContext);
	mainLayout.setOrientation(LinearLayout.VERTICAL);

	mTextView = new TextView(mContext);
	mTextView.setText("");
	mTextView.setTextColor(Color.WHITE);
	mTextView.setTextSize(8);
	mTextView.setGravity(Gravity.CENTER);

	LinearLayout sliderLayout = new LinearLayout(mContext);
	sliderLayout.setOrientation(LinearLayout.VERTICAL);
	sliderLayout.setMinimumHeight(SLIDER_HEIGHT + 4);

	mVolumeSeekBar.setLayoutParams(
		new LinearLayout.LayoutParams(SLIDER_WIDTH, SLIDER_HEIGHT));
	sliderLayout.setPadding(0, 16,0,19);

	// Screens taller than 480 pixels get 17 pixels of side padding on the slider and smaller ones
	// get 6, which leaves more track inside the fixed 196-pixel width.
	if (Resource.HEIGHT > 480) {
	    mVolumeSeekBar.setPadding(
		    VOLUME_BAR_HORIZONTAL_PADDING, 0,
		    VOLUME_BAR_HORIZONTAL_PADDING, 0);
	} else {
	    mVolumeSeekBar.setPadding(
		    VOLUME_BAR_HORIZONTAL_PADDING - 11, 0,
		    VOLUME_BAR_HORIZONTAL_PADDING - 11, 0);
	}
	sliderLayout.addView(mVolumeSeekBar);

	mainLayout.addView(sliderLayout);

	mainLayout.addView(mTextView);

	addView(spacer);
	addView(imageViewLayout);
	addView(mainLayout);
    }


    @Override
    public void onMediaPlayerStateChanged(int prevState, int newState) {
	switch (newState) {
	    // Buffering already shows stop, so a press while connecting stops the player rather than
	    // starting it again.
	    case IMediaPlayer.STATE_BUFFERING: // connecting
		mTextView.setText(ResourceBundleSupport.getResourceString(R.string.LOCAL_CONNECTING));

		mImageView.setImageResource(R.drawable.stop);
		mImageView.setId(STOP_ID);

		break;

	    case IMediaPlayer.STATE_PLAYING: // playing
		mTextView.setText("");


		mImageView.setImageResource(R.drawable.stop);
		mImageView.setId(STOP_ID);
		break;

	    // When a restart was requested, the icon is left on stop, since the player is started
	    // again straight away.
	    case IMediaPlayer.STATE_STOPPED: // stopped
		if (mStartPlayerWhenStopReceived) {
		    mStartPlayerWhenStopReceived = false;
		    mMainContainer.startPlayer();
		} else {
		    mTextView.setText("");

		    mImageView.setImageResource(R.drawable.play);
		    mImageView.setId(PLAY_ID);
		}
		break;
	}

	invalidate();
    }
}
