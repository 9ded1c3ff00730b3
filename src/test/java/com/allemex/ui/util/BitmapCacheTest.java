/*
 * Checks BitmapCache under Robolectric, calling its static methods directly with the application
 * context. Drawables are cached per resource, so a repeated lookup returns the same object.
 * Station logos are kept apart by size under one name. The loading animation yields twelve
 * distinct frames. The corner-rounding, resizing and large-bitmap decoding helpers give the
 * expected pixels and sizes.
 */
package com.allemex.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.streamtheworld.playercorelib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void cachesDrawablesByNameAndLogosBySize() {
		Bitmap play = BitmapCache.get(mContext, R.drawable.play);
		assertNotNull(play);
		// assertSame compares identity, so the second lookup has to hand back the cached object
		// rather than a fresh decode of the same drawable.
		assertSame(play, BitmapCache.get(mContext, R.drawable.play));
		assertNotSame(play, BitmapCache.get(mContext, R.drawable.stop));

		Bitmap small = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap large = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The boolean picks the size slot, so storing the large logo under the same name must not
		// replace the small one.
		BitmapCache.saveImageInCache(small, "samplefm_logo", true);
		BitmapCache.saveImageInCache(large, "samplefm_logo", false);
		assertSame(small, BitmapCache.getImageFromCache("samplefm_logo", true));
		assertSame(large, BitmapCache.getImageFromCache("samplefm_logo", false));
	}

	@Test
	public void loadingFramesAreTwelveDifferentImages() {
		Bitmap[] frames = BitmapCache.getLoadingPNG(mContext);
		assertEquals(12, frames.length);
		for (int i = 0; i < frames.length; i++) {
			assertNotNull("frame " + i, frames[i]);
			for (int j = 0; j < i; j++) {
				// sameAs compares pixel content, so every pair has to differ, not just the
				// objects; twelve frames give 12 * 11 / 2 = 66 comparisons.
				assertFalse("frames " + j + " and " + i, frames[i].sameAs(frames[j]));
			}
		}
	}

	@Test
	public void roundsCornersResizesAndDecodesALargeBitmap() {
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		Bitmap rounded = BitmapCache.getRoundedCornerBitmap(red);
		// After rounding, the corner pixel must be fully transparent while the centre pixel at
		// (20, 20) keeps the opaque red.
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(Color.RED, rounded.getPixel(20, 20));

		// A 40x40 source resized to 30x10 must take exactly the requested size, so the aspect
		// ratio is not kept.
		Bitmap resized = BitmapCache.resizeBitmap(red, 30, 10);
		assertEquals(30, resized.getWidth());
		assertEquals(10, resized.getHeight());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Round trip through PNG bytes: decoding must give back the width of 30, so an image this
		// small is not scaled down.
		resized.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertEquals(30, BitmapCache.decodeLargeBitmap(new ByteArrayInputStream(png.toByteArray())).getWidth());
	}
}
