/*
 * Shows error, progress and text-input dialogs. The Activity-based entry points first climb to the
 * root activity with getRootActivity and show the dialog there. Error dialogs cannot be cancelled
 * and have a single OK button that dismisses them and then calls the optional listener. Input
 * dialogs wrap an EditText and pass its text to a TextInputListener.
 */
package com.evlalor.cashew.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.hillrom.R;

public final class DialogUtils {

	public static Activity getRootActivity(Activity activity) {
		while (activity.getParent() != null)
			activity = activity.getParent();
		return activity;
	}

	public static void showError(Activity activity, int infoMessageResId) {
		showErrorResource(getRootActivity(activity), infoMessageResId, null);
	}

	public static void showErrorResource(Context context, int infoMessageResId, DialogInterface.OnClickListener listener) {
		showErrorMessage(context, context.getString(infoMessageResId), listener);
	}

	public static void showErrorMessage(Context context, String infoMessage, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
			.setTitle(R.string.error)
			.setMessage(infoMessage)
			.setCancelable(false)
			.setNeutralButton(R.string.ok, new DismissClickListener(listener))
			.show();
	}

	public static ProgressDialog showProgressForActivity(Activity activity, int infoMessageResId) {
		return showProgress(getRootActivity(activity), infoMessageResId);
	}

	public static ProgressDialog showProgress(Context context, int infoMessageResId) {
		// The dialog is indeterminate and cannot be cancelled, so the caller must dismiss the
		// returned dialog.
		return ProgressDialog.show(context, context.getString(R.string.loading), context.getString(infoMessageResId), true, false);
	}

	/**
	 * A titleResId of 0 shows no message, and a null defaultValue leaves the field empty. Cancel
	 * only cancels the dialog and never calls the callback.
	 */
	public static void showInputDialog(Context context, int titleResId, String defaultValue, TextInputListener callback) {
		EditText input = new EditText(context);
		if (defaultValue != null) input.setText(defaultValue);
		
		int padd = Math.round(AppConfig.density * 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Margins of 10dp, scaled by density, inset the field from the dialog edges.
		params.setMargins(padd, 0, padd, 0);
		
		LinearLayout ll = new LinearLayout(context);
		ll.addView(input, params);

		AlertDialog.Builder builder = new AlertDialog.Builder(context) 
		.setView(ll) 
		.setPositiveButton(R.string.ok, new TextInputClickListener(input, callback))
		.setNegativeButton(R.string.cancel, new CancelClickListener());
		
		if (titleResId != 0) {
			builder.setMessage(titleResId);
		}
		
		builder.show();
	}
}
