/*
 * Wraps the platform's MediaPlayer as an IMediaPlayer whose state moves between STOPPED,
 * BUFFERING, PLAYING, ERROR and RELEASED. setDataSource only records the stream path, stopping the
 * old stream when the path changes. start then prepares that path asynchronously. onPrepared and
 * onError, called back by the platform player, finish the move to PLAYING, or to ERROR and then
 * STOPPED.
 */
package com.wellevel.media;

import android.media.AudioManager;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import junit.framework.Assert;

/**
 * MediaPlayer based on the platform's android.media.MediaPlayer.
 */
public class MediaPlayerGeneric extends IMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    // Our current stream
    private String mPath;

    // The platform player
    private MediaPlayer mMediaPlayer;

    protected MediaPlayerGeneric() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /**
     * @return true when the platform has an AAC decoder, so its player streams AAC itself
     */
    public static boolean supportsAAC() {
        // Asks the regular codec list for a decoder of 44.1 kHz stereo AAC; null means there is
        // none.
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(aac) != null;
    }

    @Override
    public void setDataSource(String url) {
        Assert.assertNotNull(url);
        Assert.assertTrue(this.getState() != IMediaPlayer.STATE_RELEASED);

        // Setting the same path again leaves playback running, while a new path stops the old
        // stream so that the next start opens the new one.
        if (mPath == null || mPath.compareTo(url) != 0) {
            // The old stream stops before the path changes
            this.stop();
            mPath = url;
        }
    }

    @Override
    public void start() {
        int currentState = this.getState();
        // In BUFFERING, PLAYING or RELEASED this does nothing, so a repeated start never restarts
        // a stream.
        if (currentState == IMediaPlayer.STATE_STOPPED ||
                currentState == IMediaPlayer.STATE_ERROR) {
            Assert.assertNotNull(mPath);
            this.setState(IMediaPlayer.STATE_BUFFERING);
            try {
                // reset brings the platform player back to idle, the only state in which it
                // accepts a new data source.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mPath);
                // onPrepared moves to PLAYING, onError to ERROR
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // The state is already BUFFERING here, so an open failure ends in ERROR and then
                // STOPPED, just like an asynchronous failure.
                this.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void stop() {
        switch (this.getState()) {
        case IMediaPlayer.STATE_BUFFERING :
        case IMediaPlayer.STATE_PLAYING :
            mMediaPlayer.reset();
            this.setState(IMediaPlayer.STATE_STOPPED);
            break;

        // onError has already reset the platform player, so only the state needs changing.
        case IMediaPlayer.STATE_ERROR :
            this.setState(IMediaPlayer.STATE_STOPPED);
            break;

        default:
            break;
        }
    }

    @Override
    public void release() {
        this.stop();
        this.setState(IMediaPlayer.STATE_RELEASED);

        // Clear every open reference
        mMediaPlayer.release();
        mListeners.clear();
        mMediaPlayer = null;
        mListeners = null;
        mPath = null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        this.setState(IMediaPlayer.STATE_PLAYING);
    }

    /**
     * Like the AAC decoder, an error is reported as ERROR and then STOPPED.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Errors in other states are dropped; returning true tells the platform the error was
        // handled.
        if (this.getState() == IMediaPlayer.STATE_BUFFERING || this.getState() == IMediaPlayer.STATE_PLAYING) {
            mErrorCode = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? IMediaPlayer.ERROR_SERVER_DIED : IMediaPlayer.ERROR_UNKNOWN;
            this.setState(IMediaPlayer.STATE_ERROR);
            mediaPlayer.reset();
            this.setState(IMediaPlayer.STATE_STOPPED);
        }
        return true;
    }
}
