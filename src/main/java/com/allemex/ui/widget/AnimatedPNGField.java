package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.allemex.data.resource.Resource;

/**
 * Image view that cycles through a fixed array of bitmaps. A background thread advances the frame
 * index and requests redraws, and onDraw paints the current frame at the padding offset.
 */
public final class AnimatedPNGField extends ImageView {
	private Bitmap[] mImages;
	private int mCurrentFrame;
	private AnimatorThread mAnimatorThread;

	public AnimatedPNGField(Context context, Bitmap[] bitmaps) {
		super(context);
		// The array must hold at least one bitmap: the first one is shown as the initial image,
		// and an empty array throws here.
		setImageBitmap(bitmaps[0]);
		setAdjustViewBounds(true);
		this.mImages = bitmaps;

		// Must come after mImages is assigned, because the thread reads its length when it is
		// constructed.
		mAnimatorThread = new AnimatorThread(this);
		mAnimatorThread.start();
		setPadding(Resource.WIDTH / 2 - 25, Resource.HEIGHT * 2 / 3 - 10,
				Resource.WIDTH / 2 - 25, Resource.HEIGHT * 2 / 3 - 30);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		doDraw(canvas);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the animator when the view leaves the window, so it stops requesting redraws; the
		// thread exits at its next loop check, after the current sleep.
		mAnimatorThread.stopThread();
		super.onDetachedFromWindow();
	}

	private synchronized void doDraw(Canvas canvas) {
		// The animator steps the frame one past the last before it wraps it to 0, so the index is
		// kept inside the array here.
		canvas.drawBitmap(mImages[mCurrentFrame % mImages.length], getPaddingLeft(),
				getPaddingTop(), new Paint());
	}

	private class AnimatorThread extends Thread {
		// Keep-going flag, frame delay (multiplied by 10 for the sleep time in
		// milliseconds), number of frames and the maximum number of loops.

		private volatile boolean _keepGoing = true;
		private int _frameDelay = 20;
		private int _totalFrames = mImages.length;
		private int _totalLoops = 1000000;
		private int _loopCount;

		public AnimatorThread(AnimatedPNGField theField) {
		}

		// Allows outside sources to tell the thread when it should stop
		// executing.
		public synchronized void stopThread() {
			_keepGoing = false;
		}

		@Override
		public void run() {
			// While the thread should keep running...
			while (_keepGoing) {
				// Request a redraw on the UI thread.
				postInvalidate();

				// Sleep until the show's to go on again.
				try {
					// With _frameDelay at 20 this sleeps 200 ms, so a ten-frame array cycles once
					// every two seconds.
					sleep(_frameDelay * 10);
				} catch (InterruptedException ex) {
					// If this is cut short by the interrupted exception, do
					// nothing.
				}

				// Advance one frame.
				mCurrentFrame++;

				// Check for the end of the animation.
				if (mCurrentFrame == _totalFrames) {
					// Set to the first frame.
					mCurrentFrame = 0;

					// One full cycle is complete; the thread stops on its own only after 1,000,000
					// cycles.
					_loopCount++;

					// If the amount of loops has been reached, stop the
					// animation by setting the
					// keep-going flag to 'false'.
					if (_loopCount == _totalLoops)
						_keepGoing = false;
				}
			}
		}
	}
}
