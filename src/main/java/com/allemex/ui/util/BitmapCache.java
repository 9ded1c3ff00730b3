package com.allemex.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.streamtheworld.playercorelib.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * The simple Bitmap Cache
 */
public final class BitmapCache {

	/** The bitmap hash-table */
	private static Hashtable<String, Bitmap> sCache = new Hashtable<String, Bitmap>();

	/**
	 * Get an image from the cache or from the actual image resource
	 * @param context
	 * @param resourceID
	 * @return
	 */
	public static Bitmap get(Context context, int resourceID) {
		
		String name = getResourceNameFromClassByID(R.drawable.class, resourceID);
		Bitmap bmp = sCache.get(name);
		if (bmp == null) {
			bmp = getBitmapFromResource(context, resourceID);
			// A failed decode is not cached, so the next call tries the decode again.
			if (bmp != null) {
				sCache.put(name, bmp);
			}
		}
		return bmp;
	}
	
	public static void saveBitmapInCache(Bitmap img, String imgName) {
		sCache.put(imgName, img);
	}

	public static Bitmap getBitmapFromCache(String imgName) {
		return sCache.get(imgName);
	}

	/* BITMAP WITH PATH AS THE KEY */
	/**
	 * Save an image in the cache
	 * @param bmp
	 * @param logoName
	 * @param isSmallLogo
	 */
	public static void saveImageInCache(Bitmap bmp, String logoName, boolean isSmallLogo) {
		// Small and large logos get separate keys, e.g. "abc" as a small logo becomes
		// "stationsLogos/small/abc.png". Keys must match between save and get.
		String imageKey = "";
		if(isSmallLogo) {
			imageKey = "stationsLogos/small/" + logoName + ".png";
		} else {
			imageKey = "stationsLogos/large/" + logoName + ".png";
		}

		sCache.put(imageKey, bmp);
	}

	/**
	 * Get an image from the cache
	 * @param logoName
	 * @param isSmallLogo
	 * @return
	 */
	public static Bitmap getImageFromCache(String logoName, boolean isSmallLogo) {
		String imageKey = "";
		if(isSmallLogo) {
			imageKey = "stationsLogos/small/" + logoName + ".png";
		} else {
			imageKey = "stationsLogos/large/" + logoName + ".png";
		}

		return sCache.get(imageKey);	
	}	
	
	/**
	 * Get the resource ID of a resource
	 * @param aClass
	 * @param resourceName
	 * @return
	 */
	public static int getResourceIdFromClassByName(Class<?> aClass, String resourceName) {

		// Matching is case-insensitive and the first match wins. 0 is returned when no field
		// matches.
		int resourceId = 0;

		Field[] drawableFields = aClass.getFields();
		for (Field f : drawableFields) {
			try {
				if (f.getName() != null && f.getName().equalsIgnoreCase(resourceName)) {
					resourceId = f.getInt(null);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resourceId;
	}	

	/**
	 * Get the resource name from the ID
	 * @param aClass
	 * @param resourceID
	 * @return
	 */
	private static String getResourceNameFromClassByID(Class<?> aClass, int resourceID) {

		String name = null; 

		Field[] drawableFields = aClass.getFields();
		for (Field f : drawableFields){
			try {
				// Returns the first field whose value equals the ID, or null if none does.
				if (resourceID == f.getInt(null)) {
					name = f.getName();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	
	/**
	 * @param context
	 * @param resourceID
	 * @return
	 */
	private static Bitmap getBitmapFromResource(Context context, int resourceID) {
		return BitmapFactory.decodeResource(context.getResources(), resourceID);
	}		

	/**
	 * Get an image from an image resource
	 * @param context
	 * @param imageName
	 * @return
	 */
	public static Bitmap getImageFromName(Context context, String imageName) {
		
		int imageId = BitmapCache.getResourceIdFromClassByName(R.drawable.class, imageName);
		return getBitmapFromResource(context, imageId);
	}

	public static Bitmap[] getLoadingPNG(Context context) {
		// Expects drawables loadinggraphic_0 through loadinggraphic_11, one per frame.
		Bitmap[] loadingPngArray= new Bitmap[12];

		for(int cntr=0; cntr<12; cntr++) {
			int resourceID = getResourceIdFromClassByName(R.drawable.class, "loadinggraphic_" + cntr);
			loadingPngArray[cntr] = getBitmapFromResource(context, resourceID);
		}
		return loadingPngArray;
	}	

	/**
	 * Change the corner of a Bitmap into a round corner
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {	
		
		Bitmap output = null;
		
		if (bitmap != null) {
			output  = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// Draws an opaque rounded-rect mask with a 7 px radius. SRC_IN then keeps source
			// pixels only inside the mask, which leaves the corners transparent.
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = 7;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}
		return output;
	}

	/**
	 * Scale(re-size, adjust) Bitmap (image)
	 * @param bitmapOrg
	 * @param resizeWidth
	 * @param resizeHeight
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmapOrg, int resizeWidth, int resizeHeight) {
		
		if(bitmapOrg == null) {			
			return null;
		}

		return Bitmap.createScaledBitmap(bitmapOrg, resizeWidth, resizeHeight, true);
	}
	
	/**
	 * Decode a bitmap from a stream, downsampled by a power of two
	 * @param data
	 * @return
	 */
	public static Bitmap decodeLargeBitmap(InputStream data) {  
	     // Both passes read the stream, so it is kept and rewound between them.
	     data = new BufferedInputStream(data);
	     data.mark(Integer.MAX_VALUE);
	     BitmapFactory.Options o = new BitmapFactory.Options();  
	     // This pass only fills outWidth and outHeight and allocates no pixels.
	     o.inJustDecodeBounds = true; 
	     BitmapFactory.decodeStream(data, null, o);  

	     final int REQUIRED_W = com.allemex.data.resource.Resource.WIDTH;
	     final int REQUIRED_H = 100;
	     
	     int scale = 1; 
	     if (o.outHeight > REQUIRED_W || o.outWidth > REQUIRED_H) { 
	         // Rounds to a power of two. For example, with WIDTH 320 and a larger side of 1280:
	         // 320/1280 = 0.25, log(0.25)/log(0.5) = 2, and 2^2 = 4, so the image is decoded at
	         // quarter size.
	         scale = (int) Math.pow(2, (int) Math.round(Math.log(REQUIRED_W / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5))); 
	     } 
	     
	     // Decode with inSampleSize 
	     BitmapFactory.Options o2 = new BitmapFactory.Options(); 
	     o2.inSampleSize = scale; 
	     try {
	         data.reset();
	     } catch (IOException e) {
	         return null;
	     }
	     return BitmapFactory.decodeStream(data, null, o2);
	}  	
}
