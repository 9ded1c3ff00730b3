package com.wellevel.media;

import android.content.Context;
import android.media.AudioManager;

import java.util.Vector;

import junit.framework.Assert;

/**
 * Parent class of MediaPlayer implementations for the audio format supported by
 * this SDK.
 */
public abstract class IMediaPlayer {

    /**
     * The supported audio formats of this SDK.
     */
    public static final int SOUND_FORMAT_MP3 = 0;
    public static final int SOUND_FORMAT_AAC = 1;

    // Change these flags to TRUE to get corresponding logs.
    public static final boolean LOG_ALL            = false;
    /**
     * Each flag is OR-ed with LOG_ALL, so setting LOG_ALL alone turns on every log category.
     */
    public static final boolean LOG_CALLS          = LOG_ALL || false;
    public static final boolean LOG_CALLBACKS      = LOG_ALL || false;
    public static final boolean LOG_STATE_CHANGED  = LOG_ALL || false;
    
    private static final String LOG_TAG = "IMediaPlayer";
    
    /**
     * What is the current state?
     */
    public static final int STATE_BUFFERING = 0; 
    public static final int STATE_ERROR     = 1;    
    public static final int STATE_PLAYING   = 2; 
    public static final int STATE_RELEASED  = 3; 
    public static final int STATE_STOPPED   = 4;
    /**
     * A new player starts STOPPED, from which only BUFFERING, ERROR or RELEASED may follow.
     */
    private int mState = IMediaPlayer.STATE_STOPPED;
    
    /**
     * The possible error codes.
     */
    public static final int ERROR_NO_ERROR        = 0;
    public static final int ERROR_UNKNOWN         = 1;
    public static final int ERROR_SERVER_DIED     = 2;
    public static final int ERROR_FILE_NOT_FOUND  = 3; // The stream is not available on the server 
    /**
     * Read only through getErrorCode, which reports it only while the state is STATE_ERROR.
     * Subclasses set it before switching to that state.
     */
    protected int mErrorCode = IMediaPlayer.ERROR_UNKNOWN;
    
    /**
     * The listeners of this player that will be notified of state changes.
     *  Do not directly access this variable, always use it via addListener or removeListener.
     */
    protected Vector<IMediaPlayerListener> mListeners = new Vector<IMediaPlayerListener>();

    /**
     * Base constructor, can't be called directly, this base class is here to serve its children.
     */
    protected IMediaPlayer() {
    }

    /**
     * Creates a media player for AAC streams, using the platform player
     * when it supports AAC and the AAC decoder otherwise.
     * @return An initialized player 
     */
    public static IMediaPlayer createPlayer() {
        return IMediaPlayer.createPlayer(IMediaPlayer.SOUND_FORMAT_AAC);
    }
    
    /**
     * Adjusts the volume up with one level.
     *
     * @param ctx The context
     */
    public static void ajustVolumeUp(Context ctx) {
    	AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
    	// With flags 0 the music stream moves one step and no volume panel is requested.
    	am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    /**
     * Adjusts the volume down with one level.
     *
     * @param ctx The context
     */
    public static void ajustVolumeDown(Context ctx) {
    	AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
    	am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    }
    
    /**
     * Creates a media player matching the desired format.
     * @param soundFormat The desired format according to the IMediaPlayer sound format constants.
     * @return An initialized player matching the desired format, or null if none could be found.
     */
    public static IMediaPlayer createPlayer(int soundFormat) {
        IMediaPlayer player = null;
        // Any value other than the two format constants falls through and returns null, so callers
        // must check the result.
        switch(soundFormat) {
        case SOUND_FORMAT_AAC :
            if (MediaPlayerGeneric.supportsAAC())
                player = new MediaPlayerGeneric();
            else
                player = new MediaPlayerAACDecoder();
            break;
        case SOUND_FORMAT_MP3 :
            player = new MediaPlayerGeneric();
            break;
        }
        return player;
    }
    
    @Override
    protected void finalize() {
        // Release native resources just in case
        this.release();

        // release() must have cleared the listeners
        Assert.assertNull(mListeners);
    }

    /**
     * Gets what went wrong when the player is in the state STATE_ERROR.
     */
    public int getErrorCode() {    	
        int errorCode;
    	// Outside STATE_ERROR a stale code from an earlier failure is hidden, and ERROR_NO_ERROR
    	// is returned instead.
    	if (this.getState() == IMediaPlayer.STATE_ERROR) {
    	    errorCode = mErrorCode;
    	} else {
    	    errorCode = IMediaPlayer.ERROR_NO_ERROR;
    	}
        return errorCode;
    }

    /**
     * Sets the stream of the player.
     * @param url The url of the stream to play.
     */
    public abstract void setDataSource(String url);

    /**
     * To start the player.
     */
    public abstract void start();

    /**
     * To stop the player. The player can be resumed later.
     */
    public abstract void stop();

    /**
     * To release the player. The player can't be resumed later after this is called.
     * It is automatically called when your object is garbage collected.
     */
    public abstract void release();

    /**
     * 
     * @return The state of this media player.
     */
    public final int getState() {
        return mState;
    }
    
    /**
     * Use this function to register a new listener to one of our players.
     * @param listener The listener to add.
     */
    public final void addListener(IMediaPlayerListener listener) {
        // Duplicates are ignored, as judged by equals(), so each listener gets one callback per
        // state change.
        if (! mListeners.contains(listener))
            mListeners.add(listener);
    }

    /**
     * Use this function to stop receiving state changes 
     * of this player. The listener is unregistered from our list.
     * @param listener The listener to remove.
     */
    public final void removeListener(IMediaPlayerListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    /**
     * Sets the new state of this player.
     * @param newState The new state of this player.
     */
    protected final void setState(int newState) {
        // Setting the current state again does nothing and notifies nobody. Any other change must
        // appear in isStateTransitionValid, or the assertion throws AssertionFailedError.
        if (newState != mState) {
            // Check that the new state is permitted
            Assert.assertTrue(IMediaPlayer.isStateTransitionValid(mState, newState));        
            
            int oldState = mState;
            // The field changes before listeners run, so getState() inside a callback already
            // returns newState.
            mState = newState;

            this.notifyListeners(oldState, newState);
        }
    }

    /**
     * Notifies the listeners of a state change.
     * @param oldValue The old state.
     * @param newValue The new state.
     */
    protected void notifyListeners(int oldValue, int newValue) {
        // Listeners must not add or remove listeners from inside the callback, because the
        // Vector's iterator is fail-fast and would throw ConcurrentModificationException.
        for(final IMediaPlayerListener listener : mListeners) {
            listener.onMediaPlayerStateChanged(oldValue, newValue);
        }
    }
    
    /**
     * Allowed moves are: BUFFERING to PLAYING, STOPPED or ERROR; ERROR to BUFFERING, STOPPED or
     * RELEASED; PLAYING to STOPPED or ERROR; STOPPED to BUFFERING, ERROR or RELEASED. RELEASED and
     * any unknown value allow nothing. PLAYING and BUFFERING reach RELEASED only through STOPPED
     * or ERROR.
     */
    private static final boolean isStateTransitionValid(int oldState, int newState) {
        boolean result = false;

        switch (oldState) {
            case STATE_BUFFERING:
                if (newState == IMediaPlayer.STATE_PLAYING ||
                    newState == IMediaPlayer.STATE_STOPPED ||
                    newState == IMediaPlayer.STATE_ERROR) {
                    result = true;
                }
                break;

            case STATE_ERROR:
                if (newState == IMediaPlayer.STATE_BUFFERING ||
                    newState == IMediaPlayer.STATE_RELEASED  ||
                    newState == IMediaPlayer.STATE_STOPPED) {
                    result = true;
                }
                break;
                
            case STATE_PLAYING:
                if (newState == IMediaPlayer.STATE_ERROR || 
                    newState == IMediaPlayer.STATE_STOPPED) {
                    result = true;
                }
                break;
                
            case STATE_STOPPED:
                if (newState == IMediaPlayer.STATE_BUFFERING ||
                    newState == IMediaPlayer.STATE_ERROR     ||
                    newState == IMediaPlayer.STATE_RELEASED) {
                    result = true;
                }
                break;

            // Nothing may follow the released state
            default:
                break;
        }
        return result;
    }


    protected static final String stateToString(int state) {
        // Values outside the five state constants map to "Unknown".
        String stateString = "Unknown";
        switch (state) {
        case STATE_BUFFERING: stateString = "Buffering"; break;
        case STATE_ERROR:     stateString = "Error"; break;
        case STATE_PLAYING:   stateString = "Playing"; break;
        case STATE_RELEASED:  stateString = "Released"; break;
        case STATE_STOPPED:   stateString = "Stopped"; break;
        }
        return stateString;
    }

}
