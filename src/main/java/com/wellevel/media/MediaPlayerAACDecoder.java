package com.wellevel.media;

import android.os.Handler;

import com.spoledge.aacdecoder.AACPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.FileNotFoundException;

import junit.framework.Assert;

/**
 * MediaPlayer based on the AACDecoder library.
 *
 */
public class MediaPlayerAACDecoder extends IMediaPlayer implements PlayerCallback {

    /** Class tag for debug */
    private static final String LOG_TAG = "MediaPlayerAACDecoder";

    // Our current stream 
    private String mPath;

    // True from a stop of the AACPlayer until its playerStopped, and whether start() was called
    // meanwhile: playerStopped then starts the current stream.
    private boolean mStopping = false;
    private boolean mStartWhenStopped = false;

    // This is the player object from AACDecoder library
    private AACPlayer mAacPlayer;
    
    // Extra functionality to issue notifications to UI thread
    final Handler mUiHandler = new Handler();
    
    /**
     * Creates a MediaPlayer extension on top of AACPlayer
     */
    protected MediaPlayerAACDecoder() {
        // The player passes itself as the PlayerCallback, so every AACPlayer event arrives through
        // the player* methods below.
        mAacPlayer = new AACPlayer(this);
    }

    @Override
    public void setDataSource(String url) {
        // Check our arguments
        Assert.assertNotNull(url);
        
        // A released player has dropped its AACPlayer, so setting a source afterwards is an error.
        Assert.assertTrue(this.getState() != IMediaPlayer.STATE_RELEASED);
        
        // See if we have to do something
        if (mPath == null || mPath.compareTo(url) != 0) {
            // Stop now if we are already playing...            
            int currentState = this.getState();
            // Playback of the old stream is stopped before the path changes. From BUFFERING or
            // PLAYING that stop completes later through playerStopped, so the new path is stored
            // while the old stream may still be stopping, and a start() until then waits for it.
            if (currentState == IMediaPlayer.STATE_BUFFERING || 
                    currentState == IMediaPlayer.STATE_PLAYING ||
                    currentState == IMediaPlayer.STATE_ERROR) {
                this.stop();
            }
            mPath = url;
        }
    }

    @Override
    public void start() {
        int currentState = this.getState();
        // Calls made in BUFFERING or PLAYING are ignored, unless a stop is under way: then the
        // stream starts once stopped. A source must have been set first.
        if (mStopping) {
            mStartWhenStopped = true;
        } else if (currentState == IMediaPlayer.STATE_STOPPED ||
                currentState == IMediaPlayer.STATE_ERROR) {
            Assert.assertNotNull(mAacPlayer);
            Assert.assertNotNull(mPath);
            
            // BUFFERING is set before playAsync, so the posted playerStarted finds a state from
            // which PLAYING is allowed.
            this.setState(IMediaPlayer.STATE_BUFFERING);
            mAacPlayer.playAsync(mPath);
        }
    }

    @Override
    public void stop() {
        switch(this.getState()) {
        case IMediaPlayer.STATE_BUFFERING :
        case IMediaPlayer.STATE_PLAYING :
            // Stop the AACPlayer, and this will trigger a callback to playerStopped
            // that will make the state transition.
            Assert.assertNotNull(mAacPlayer);
            // The state is unchanged here and becomes STOPPED only when the posted playerStopped
            // runs. A start asked for before this stop is dropped.
            mStopping = true;
            mStartWhenStopped = false;
            mAacPlayer.stop();
            break;            

        case IMediaPlayer.STATE_ERROR:
            // Already stopped, make the state transition immediately
            this.setState(IMediaPlayer.STATE_STOPPED);
            break;

        // Nothing else to do yet
        case IMediaPlayer.STATE_RELEASED :
        case IMediaPlayer.STATE_STOPPED : 
        default:
            break;
        }
    }

    @Override
    public void release() {
        // Stop first, we'll be called back anyway.
        int currentState = this.getState();
        if (currentState == IMediaPlayer.STATE_BUFFERING ||
                currentState == IMediaPlayer.STATE_PLAYING) {
            this.stop();
        }
        
        this.setState(IMediaPlayer.STATE_RELEASED);

        //
        // Clear every open reference
        //
        mListeners.clear();
        mAacPlayer = null;
        mListeners = null;
        mPath = null;
    }

    @Override
    public void playerStarted() {
        // The no-argument Handler is bound to the Looper of the thread that built this player.
        // Every callback posts to it, so state changes and listener calls run on that thread,
        // whichever thread AACPlayer calls from.
        mUiHandler.post(new Runnable() {
            @Override public void run() {
                MediaPlayerAACDecoder.this.setState(IMediaPlayer.STATE_PLAYING);
            }
        });
    }
    
    @Override
    public void playerStopped(int perf) {
        mUiHandler.post(new Runnable() {
            @Override public void run() {
                // This is also reached after playerException stops the decoder, where ERROR to
                // STOPPED is an allowed move. The perf value is not used.
                mStopping = false;
                MediaPlayerAACDecoder.this.setState(IMediaPlayer.STATE_STOPPED);
                if (mStartWhenStopped) {
                    mStartWhenStopped = false;
                    MediaPlayerAACDecoder.this.start();
                }
            }
        });
    }
    
    @Override
    public void playerPCMFeedBuffer(final boolean isPlaying, 
                                    final int audioBufferSizeMs, 
                                    final int audioBufferCapacityMs) {
        mUiHandler.post(new Runnable() {
            @Override public void run() {
                // A report with isPlaying true leaves the state alone; only playerStarted moves to
                // PLAYING.
                if (! isPlaying) {
                    MediaPlayerAACDecoder.this.setState(IMediaPlayer.STATE_BUFFERING);
                }
            }
        });
    }

    @Override
    public void playerException(final Throwable t) {
        mUiHandler.post(new Runnable() {
            @Override public void run() {
                int currentState = MediaPlayerAACDecoder.this.getState();
                // Exceptions arriving in ERROR or RELEASED are dropped, so a second failure does
                // not overwrite the first error code.
                if (currentState == IMediaPlayer.STATE_BUFFERING ||
                    currentState == IMediaPlayer.STATE_PLAYING ||
                    currentState == IMediaPlayer.STATE_STOPPED) {

                    // If the http code was 404, then we're exactly in this case
                    if (t instanceof FileNotFoundException) {
                        MediaPlayerAACDecoder.this.mErrorCode = IMediaPlayer.ERROR_FILE_NOT_FOUND;
                    } else {
                        MediaPlayerAACDecoder.this.mErrorCode = IMediaPlayer.ERROR_UNKNOWN;
                    }

                    // The error code is already set, so listeners told of STATE_ERROR read it
                    // through getErrorCode. Stopping the decoder here leads to a later
                    // playerStopped, which moves ERROR to STOPPED.
                    mAacPlayer.stop();
                    MediaPlayerAACDecoder.this.setState(IMediaPlayer.STATE_ERROR);
                }
            }
        });
    }

}
