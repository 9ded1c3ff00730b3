/*
 * Shows a loading screen made of two images, each half the width, pinned left and right, with an
 * animated spinner centred over them. leavingAnimation slides the halves apart over one second and
 * removes the spinner at once. When the left half's slide ends, the registered AnimationListener
 * is told, so it must be set before leavingAnimation for the end to be reported.
 */
package com.allemex.ui.layout;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allemex.data.resource.Resource;
import com.allemex.ui.util.AnimationListener;
import com.allemex.ui.util.BitmapCache;
import com.allemex.ui.widget.AnimatedPNGField;
import com.streamtheworld.playercorelib.R;

public class LoadingLayout extends RelativeLayout
{
	private Context mContext;

	/**
	 * Duration in milliseconds of each slide-out.
	 */
	static final long ANIMATION_TIME = 1000L;

	private ImageView mLeft;
	private ImageView mRight;
	private AnimatedPNGField mSpinner;
	/**
	 * Notified only by the end of the left half's slide; while null, nobody is notified.
	 */
	private AnimationListener mAnimationListener;

	public LoadingLayout(Context context)
	{
		super(context);
		mContext = context;
		setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, LayoutParams.FILL_PARENT));
		setBackgroundResource(R.drawable.bg_480x800);
		initElements();
	}
	
	public void setAnimationListener(AnimationListener animationListener)
	{
		this.mAnimationListener = animationListener;
	}

	@SuppressWarnings("deprecation")
	private void initElements()
	{
		mLeft = new ImageView(mContext);
		mLeft.setImageResource(R.drawable.loading_left);
		mLeft.setAdjustViewBounds(true);

		// Each half is WIDTH / 2 wide, so together they span the screen; for a width of 480 each
		// is 240.
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(Resource.WIDTH / 2, LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(ALIGN_PARENT_LEFT);

		addView(mLeft, leftLayout);

		mRight = new ImageView(mContext);
		mRight.setImageResource(R.drawable.loading_right);
		mRight.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(Resource.WIDTH / 2, LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(ALIGN_PARENT_RIGHT);

		addView(mRight, rightLayout);
		
		addSpinner();
	}
	
	/**
	 * Calling this again adds another spinner, and mSpinner then refers only to the newest, which
	 * is the only one leavingAnimation removes.
	 */
	public void addSpinner()
	{
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(Resource.WIDTH, LayoutParams.WRAP_CONTENT);
		
		loadingLayoutParams.addRule(CENTER_IN_PARENT);

		mSpinner = new AnimatedPNGField(mContext, BitmapCache.getLoadingPNG(mContext));
		addView(mSpinner, loadingLayoutParams);
	}

	private Animation rightToOutAnimation()
	{
		// Moves from offset 0 to WIDTH / 2, taking the right half, which starts at the centre,
		// fully past the right edge.
		Animation outToRight = new TranslateAnimation(0, Resource.WIDTH / 2, 0, 0);
		outToRight.setDuration(LoadingLayout.ANIMATION_TIME);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	private Animation leftToOutAnimation()
	{
		Animation outToLeft = new TranslateAnimation(0, -Resource.WIDTH / 2, 0, 0);
		outToLeft.setDuration(LoadingLayout.ANIMATION_TIME);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		outToLeft.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			// Only the left slide carries this callback; both slides share duration and
			// interpolator, so they end together.
			public void onAnimationEnd(Animation animation)
			{
				if (mAnimationListener != null)
				{
					mAnimationListener.animationIsDone();
				}
			}
		});
		return outToLeft;
	}

	public void leavingAnimation()
	{
		mLeft.startAnimation(leftToOutAnimation());
		mRight.startAnimation(rightToOutAnimation());
		// The spinner is removed at once rather than animated.
		removeView(mSpinner);
	}
}
