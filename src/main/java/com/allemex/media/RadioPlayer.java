package com.allemex.media;

import android.os.Handler;
import android.os.Looper;

import com.allemex.domain.RadioStation;
import com.wellevel.media.IMediaPlayer;
import com.wellevel.media.IMediaPlayerListener;

import java.util.Vector;

/**
 * The one player of the application: it plays the station's stream URLs on its media player,
 * moving on to the next URL when one fails, and tells its listener when none is left.
 */
public final class RadioPlayer implements IMediaPlayerListener {

	private static RadioPlayer sPlayer;

	private final IMediaPlayer mMediaPlayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RadioStation mRadioStation;
	private RadioPlayerListener mRadioPlayerListener;
	private boolean mStopRequested = false;
	/** Set by an error, so the stop that follows it moves on to the next URL. */
	private boolean mPlayNextWhenStopped = false;
	/** The station's try count when this playback started. */
	private int mFirstTry;

	private RadioPlayer() {
		mMediaPlayer = IMediaPlayer.createPlayer();
		mMediaPlayer.addListener(this);
	}

	/**
	 * Created on first use, which must be on a thread with a Looper (the UI thread).
	 */
	public static synchronized RadioPlayer getPlayer() {
		if (sPlayer == null) {
			sPlayer = new RadioPlayer();
		}
		return sPlayer;
	}

	public IMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public RadioStation getRadioStation() {
		return mRadioStation;
	}

	public void setRadioStation(RadioStation radioStation) {
		mRadioStation = radioStation;
	}

	public void setRadioPlayerListener(RadioPlayerListener radioPlayerListener) {
		mRadioPlayerListener = radioPlayerListener;
	}

	/**
	 * Plays the station from the URL its try count points at.
	 */
	public void startPlayer() {
		mStopRequested = false;
		mFirstTry = mRadioStation.getTryCount();
		play();
	}

	private void play() {
		Vector<String> urls = mRadioStation.getServersUrls();
		mMediaPlayer.setDataSource(urls.elementAt(mRadioStation.getTryCount() % urls.size()));
		mMediaPlayer.start();
	}

	public void stopPlayer() {
		mStopRequested = true;
		mMediaPlayer.stop();
	}

	/**
	 * @return true from stopPlayer until the media player reports it has stopped
	 */
	public boolean isStopRequested() {
		return mStopRequested;
	}

	/**
	 * @return true while the media player buffers or plays
	 */
	public boolean isRadioPlaying() {
		int state = mMediaPlayer.getState();
		return state == IMediaPlayer.STATE_BUFFERING || state == IMediaPlayer.STATE_PLAYING;
	}

	public void onMediaPlayerStateChanged(int oldState, int newState) {
		if (newState == IMediaPlayer.STATE_ERROR) {
			mPlayNextWhenStopped = !mStopRequested;
		} else if (newState == IMediaPlayer.STATE_STOPPED) {
			mStopRequested = false;
			if (mPlayNextWhenStopped) {
				mPlayNextWhenStopped = false;
				// Posted, so that every listener has seen the stop before the next URL starts.
				mHandler.post(new Runnable() {
					public void run() {
						playNext();
					}
				});
			}
		}
	}

	private void playNext() {
		mRadioStation.incrementTryCount();
		if (mRadioStation.getTryCount() - mFirstTry < mRadioStation.getServersUrls().size()) {
			play();
		} else if (mRadioPlayerListener != null) {
			mRadioPlayerListener.handleNetworkError();
		}
	}
}
