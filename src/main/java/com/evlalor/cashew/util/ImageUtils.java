/*
 * Scales, crops and sizes images against the screen dimensions held in AppConfig, and screens out
 * unusable URL strings. Sizes use 1536 as the base width on extra-large screens and 640 otherwise.
 */
package com.evlalor.cashew.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evlalor.cashew.config.AppConfig;

public final class ImageUtils {
	public static float getScaleFactor() {
		// Ratio of AppConfig.screenWidth to 1536 on an extra-large screen, or to 640 otherwise. For
		// example, screenWidth 320 on a smaller screen gives 0.5.
		return (float) AppConfig.screenWidth / (AppConfig.xlargeScreen ? 1536 : 640);
	}
	
	/**
	 * Draws onto a new ARGB_8888 bitmap with rounded dimensions and filtering. Example: 200x150 at
	 * 0.5 gives 100x75. The original is left to the caller to recycle.
	 */
	public static Bitmap scaleBitmap(Bitmap original, float factor) {
		Bitmap resized = Bitmap.createBitmap(Math.round(original.getWidth() * factor), Math.round(original.getHeight() * factor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resized);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		Matrix matrix = new Matrix();
		matrix.setScale(factor, factor);
		canvas.drawBitmap(original, matrix, paint);
		return resized;
	}
	
	/**
	 * Removes the rows above the window's visible frame. Example: an 800-row bitmap with top 50
	 * gives 750 rows taken from row 50 down. Returns null on null input or when memory runs out.
	 */
	public static Bitmap cropToVisibleFrame(Bitmap original, Activity activity) {
		if (original == null)
			return null;
		
		try {
			Rect visibleFrame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
			int top = visibleFrame.top;
			int width = original.getWidth();
			int height = original.getHeight() - top;
			Rect sourceRect = new Rect(0, top, width, top + height);
			RectF destRect = new RectF(0, 0, width, height);
			Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			canvas.drawBitmap(original, sourceRect, destRect, paint);
			return cropped;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Portrait uses screenWidth and landscape uses screenHeight, each with its own base size and
	 * divisor. Results are floored.
	 */
	public static int getThumbnailSize(int orientation) {
		// Example: on a smaller screen, portrait width 480 gives floor(88*480/640) = 66, and
		// landscape height 480 gives floor(64*480/960) = 32.
		if (AppConfig.xlargeScreen) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				return (int) Math.floor(88 * AppConfig.screenWidth / 1536f);
			else
				return (int) Math.floor(88 * AppConfig.screenHeight / 2048f);
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				return (int) Math.floor(88 * AppConfig.screenWidth / 640f);
			else
				return (int) Math.floor(64 * AppConfig.screenHeight / 960f);
		}
	}
	
	public static int getIconSize() {
		// Rounded rather than floored. Example: width 480 on a smaller screen gives 45.
		return Math.round(60f * AppConfig.screenWidth / (AppConfig.xlargeScreen ? 1536 : 640));
	}
	
	/**
	 * Rejects null, blank, trailing-slash and literal "false" and "null" values. Surrounding
	 * whitespace is ignored.
	 */
	public static boolean isValidUrl(String url) {
		if (url != null) {
			url = url.trim();
			return !url.equals("") && !url.endsWith("/") && !url.equals("false") && !url.equals("null");
		}
		return false;
	}
}
