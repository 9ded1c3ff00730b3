package com.wellevel.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the UI thread every period, from start() until stop(); it can be started again.
 */
public class Timer {

    private final long mPeriod;
    private final Runnable mTask;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        public void run() {
            mTask.run();
            mHandler.postDelayed(this, mPeriod);
        }
    };

    /**
     * @param period milliseconds between two runs; the first run comes one period after start()
     */
    public Timer(long period, Runnable task) {
        mPeriod = period;
        mTask = task;
    }

    public void start() {
        // A running timer starts over, so it never runs twice per period
        stop();
        mHandler.postDelayed(mTick, mPeriod);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
