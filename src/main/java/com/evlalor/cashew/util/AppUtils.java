/*
 * Static UI and helper routines: tearing down view trees so listeners and drawables are released,
 * hashing files and strings into lowercase hex, styling header and nav-bar buttons from
 * configuration, adding and removing header buttons, switching tabs, formatting dates relative to
 * today, and picking a cache directory. Several methods climb Activity.getParent() to the
 * outermost activity and look the header views up there by ID. The methods keep no state of their
 * own and read shared values such as density and nav-bar settings from AppConfig.
 */
package com.evlalor.cashew.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.hillrom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
	/**
	 * Recursively detaches a view tree. It clears the root's background callback, then for each
	 * child clears its listeners, drawable callbacks and image content, destroys any WebView, and
	 * recurses, before removing all children. A null view is ignored. AdapterView subclasses are
	 * not descended into, because AdapterView does not support removeAllViews.
	 */
	public static void recycleView(View view) {
        if (view != null) {
        	
        	int children = -1;
        	View childRef = null;
        	
        	// Clearing the callback stops the drawable from holding a reference back to this view.
        	if (view.getBackground() != null)
        		view.getBackground().setCallback(null);
        	
	        if ((view instanceof ViewGroup) && !(view instanceof AdapterView<?>)) {
	            children = ((ViewGroup) view).getChildCount();
	            for (int i = 0; i < children; i++) {
	            	childRef = ((ViewGroup) view).getChildAt(i);
                    
                    // Each listener reset is wrapped separately so that one throwing setter
                    // (AdapterView, for example, throws on setOnClickListener) does not stop the
                    // others.
                    try { childRef.setOnClickListener(null); } catch (Throwable e) {}
                    try { childRef.setOnCreateContextMenuListener(null); } catch (Throwable e) {}
                    try { childRef.setOnFocusChangeListener(null); } catch (Throwable e) {}
                    try { childRef.setOnKeyListener(null); } catch (Throwable e) {}
                    try { childRef.setOnLongClickListener(null); } catch (Throwable e) {}
                    try { childRef.setOnClickListener(null); } catch (Throwable e) {}

                    Drawable bg = childRef.getBackground();
                    if (bg != null)
                    	bg.setCallback(null);
                    
                    // Image views drop their drawable, bitmap and background so they no longer
                    // reference the image data.
                    if (childRef instanceof ImageView) {
                    	ImageView iv = (ImageView) childRef;
                    	Drawable d = iv.getDrawable();
                    	if (d != null)
                    		d.setCallback(null);
                    	iv.setImageDrawable(null);
                    	iv.setImageBitmap(null);
                    	iv.setBackgroundDrawable(null);
                    }
                    
                    // A WebView is destroyed here and is still recursed into afterwards like any
                    // other child.
                    if (childRef instanceof WebView) {
                    	((WebView) childRef).destroyDrawingCache();
                    	((WebView) childRef).destroy();
                    }
                    
                    // Recursing cleans the grandchildren, and if the child is a group it is
                    // emptied as well.
                    recycleView(childRef);
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
        }
    }
	
	/**
	 * Streams the file through SHA-1 in 1 KB chunks and returns 40 lowercase hex characters. It
	 * returns null if the file cannot be read or the algorithm is unavailable; the error is only
	 * printed.
	 */
	public static String fileSha1(String filePath) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			FileInputStream fis = new FileInputStream(filePath);
			byte[] byteArray = new byte[1024];
			int bytesCount = 0;
			try {
				while ((bytesCount = fis.read(byteArray)) != -1) {
					digest.update(byteArray, 0, bytesCount);
				}; 
			} finally {
				// The stream is closed in finally so a failed read still releases the file, and
				// the IOException still reaches the outer catch.
				fis.close();
			}
			byte[] bytes = digest.digest();
			StringBuffer s = new StringBuffer("");
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
			// zero-pads each byte: 0x0a becomes "10a" and then "0a".
			for (int i = 0; i < bytes.length; i++)
				s.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			result = s.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds a pressed/checked state background from the nav-bar config stored under key and
	 * applies it to view. Buttons also get the title colour and font, and image buttons are tinted
	 * with the title colour when isImage is set. A missing config does nothing. A missing JSON key
	 * throws before anything is applied, so the view is left unstyled and only a trace is printed.
	 */
	public static void applyNavBarStyle(String key, View view, boolean isImage) {
		JSONObject config = AppConfig.getNavBarConfig(key);
		if (config != null) {
			try {
				int tintColor = AppConfig.parseColor(config.getString("kNavBarTintColor"));
				int textColor = AppConfig.parseColor(config.getString("kNavBarTitleColor"));
				String fontName = config.getString("kNavBarTitleFont");
				
				LayerDrawable normal = null, selectedButton = null;
				
				// The base layer is a flat fill of the tint colour with 3-pixel rounded corners
				// and a 1-pixel grey border.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { tintColor, tintColor, tintColor });
			    gd.setCornerRadius(3f);
			    gd.setStroke(1, 0xFF888888);
			    
			    // A translucent white overlay, brighter at the top, sits over the fill to give the
			    // normal state its gloss.
			    GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#99FFFFFF"), Color.parseColor("#44FFFFFF"), Color.parseColor("#44FFFFFF") });
	            gradient1.setCornerRadius(3f);
	            gradient1.setStroke(1, 0xFF888888);
	            gradient1.setDither(true);
	            gradient1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	            Drawable[] layers = { gd, gradient1 };
	            normal = new LayerDrawable(layers);
	            normal.setDither(true);
			    
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { tintColor, tintColor, tintColor });
			    gd.setCornerRadius(3f);
			    gd.setStroke(1, 0xFF888888);
			    
			    // The selected overlay is fainter and fades to transparent, so the selected look
			    // is darker than the normal one.
			    gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#44FFFFFF"), Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF") });
	            gradient1.setCornerRadius(3f);
	            gradient1.setStroke(1, 0xFF888888);
	            gradient1.setDither(true);
	            gradient1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	            layers = new Drawable[] { gd, gradient1 };
	            selectedButton = new LayerDrawable(layers);
	            selectedButton.setDither(true);
				
				// Pressing inverts the look. Unpressed-unchecked and pressed-checked show the
				// normal background, and the other two combinations show the selected one.
				StateListDrawable res = new StateListDrawable();
				res.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked }, normal);
				res.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked }, selectedButton);
				res.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked }, selectedButton);
				res.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked }, normal);
				
				view.setBackgroundDrawable(res);
				
				if (view instanceof Button) {
					((Button) view).setTextColor(textColor);
					((Button) view).setTypeface(Typeface.create(fontName, Typeface.NORMAL));
				}
				
				// SRC_ATOP tints only the image's opaque pixels with the title colour.
				if (view instanceof ImageButton && isImage) {
					((ImageButton) view).setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Climbs to the outermost activity and returns its header search button, or null if that
	 * layout has no such view.
	 */
	public static ImageButton findSearchButton(Activity activity) {
		while (activity.getParent() != null)
			activity = activity.getParent();
		return (ImageButton) activity.findViewById(R.id.header_button_search);
	}

	/**
	 * Sizes view as a header button and appends it to the root activity's header button row. It
	 * uses 10dp horizontal padding, a 30dp height and a 5dp right margin, scaled by
	 * AppConfig.density. With density 1.5 this gives 15px of padding, a 45px height and an 8px
	 * margin (7.5 rounded). A null view is ignored.
	 */
	public static void addHeaderButton(Activity activity, View view) {
		if (view != null) {
			int pad = Math.round(10 * AppConfig.density);
			view.setPadding(pad, 0, pad, 0);
			int height = Math.round(AppConfig.density * 30);
			// LinearLayout params match the header row's layout type, and they replace any params
			// the view already had.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			llp.rightMargin = Math.round(5 * AppConfig.density);
			view.setLayoutParams(llp);
	
			while (activity.getParent() != null)
				activity = activity.getParent();
			LinearLayout headerButtonsLayout = (LinearLayout) activity.findViewById(R.id.header_buttons_layout);
			headerButtonsLayout.addView(view);
		}
	}

	/**
	 * Undoes addHeaderButton on the same root header row; a null view is ignored.
	 */
	public static void removeHeaderButton(Activity activity, View view) {
		if (view != null) {
			while (activity.getParent() != null)
				activity = activity.getParent();
			LinearLayout headerButtonsLayout = (LinearLayout) activity.findViewById(R.id.header_buttons_layout);
			headerButtonsLayout.removeView(view);
		}
	}

	/**
	 * Walks up the parent chain to the first TabActivity and selects the tab whose name in
	 * AppConfig.getTabNames() equals tabName. If no TabActivity is found or no name matches, the
	 * current tab stays. Because the loop does not stop early, the last matching name wins.
	 */
	public static void selectTab(String tabName, Activity activity) {
		while (activity != null && !(activity instanceof TabActivity))
			activity = activity.getParent();
		if (activity != null) {
			String[] tabs = AppConfig.getTabNames();
			for (int j = 0; j < tabs.length; j++)
				if (tabName.equals(tabs[j]))
					((TabActivity) activity).getTabHost().setCurrentTab(j);
		}
	}

	/**
	 * Parses ds with format in the US locale. A date after midnight today becomes an hour, minute
	 * or seconds string from resources; an older date becomes a weekday and time. A parse failure
	 * returns the error string instead of throwing.
	 */
	public static String formatRelativeDate(Context context, String ds, String format) {
		String output = null;
		Resources r = context.getResources();
		Date d = null;
		try {
			d = new SimpleDateFormat(format, Locale.US).parse(ds);
		} catch (ParseException e) {
			return r.getString(R.string.error_cannot_parse_date);
		}
		// Midnight is set field by field in the default time zone; the milliseconds of the current
		// time are left as they are.
		Date today = new Date();
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		if (d.after(today)) {
			Date now = new Date();
			long ms = now.getTime() - d.getTime();
			// Elapsed time picks the unit: over an hour gives whole hours, over a minute gives
			// whole minutes, and otherwise the seconds string is used. For 2h30m, ms is 9,000,000,
			// and 9,000,000 / 3,600,000 gives 2, because long division truncates before Math.round
			// sees the value.
			if (ms > 3600000) {
				int hours = Math.round(ms / 3600000);
				// Singular or plural resource strings are chosen from the count.
				if (hours == 1)
					output = r.getString(R.string.format_date_hour, hours);
				else
					output = r.getString(R.string.format_date_hours, hours);
			} else if (ms > 60000) {
				int min = Math.round(ms / 60000);
				if (min == 1)
					output = r.getString(R.string.format_date_minute, min);
				else
					output = r.getString(R.string.format_date_minutes, min);
			} else {
				output = r.getString(R.string.format_date_seconds);
			}
		} else {
			// French locales get a 24-hour weekday time, and all other locales get a 12-hour time
			// with an AM/PM marker.
			SimpleDateFormat sdf = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()) ? new SimpleDateFormat("E HH:mm") : new SimpleDateFormat("E h:mm aa");
			output = sdf.format(d);
		}
		return output.toString();
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * digits, or an empty string if MD5 is unavailable.
	 */
	public static String md5(String password) {
		String pwd = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			byte[] hash = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				hex.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
			}
			pwd = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pwd;
	}
	
	/**
	 * Returns the external cache directory when storage is mounted, and the internal cache
	 * directory otherwise. On Froyo and newer, getExternalCacheDir is called by reflection; older
	 * platforms get a hand-built Android/data/<package>/files path. A reflection failure or a null
	 * directory ends in the catch and yields null.
	 */
	public static String getCachePath(Context context) {
		String dir = null;
		final boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (mExternalStorageAvailable) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				try {
					File cache = (File) Context.class.getMethod("getExternalCacheDir").invoke(context);
					dir = cache.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + context.getPackageName() + "/files";
			}
		} else {
			dir = context.getCacheDir().getAbsolutePath();
		}
		return dir;
	}
}
