/*
 * Lets the user set the music stream's volume by dragging. The constructor sizes the bar to the
 * stream's maximum, shows the current level and makes the bar its own listener. Only changes made
 * by the user are passed to the AudioManager.
 */
package com.wellevel.generic.widget;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Slider that shows and sets the volume of the music stream.
 */
public class VolumeSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private final AudioManager mAudioManager;

    public VolumeSeekBar(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        setOnSeekBarChangeListener(this);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress arrive with fromUser false, so they leave the system volume alone.
        if (fromUser) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
