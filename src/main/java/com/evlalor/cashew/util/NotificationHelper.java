/*
 * Posts or updates a single progress notification under id 1 that opens TabActivity. A progress of
 * -1 marks it finished and dismissible; any other value keeps it ongoing.
 */
package com.evlalor.cashew.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.hillrom.R;

public final class NotificationHelper {
	public static void showProgressNotification(Context ctx, int stringResId, int progress) {
		String message = ctx.getResources().getString(stringResId);
		// Example: progress 40 appends " - 40%"; 0 and -1 show the bare message.
		if (progress > 0)
			message += " - " + progress + "%";
		
		Intent intent = new Intent(ctx, TabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder =
	        new NotificationCompat.Builder(ctx)
	        .setSmallIcon(R.drawable.ic_status)
	        .setContentTitle(ctx.getResources().getString(R.string.app_name))
	        .setContentIntent(pendingIntent)
	        .setContentText(message)
	        .setOngoing(progress != -1)
	        .setOnlyAlertOnce(true)
	        .setAutoCancel(progress == -1 ? true : false);
		
		// The ticker is set only at 0 or -1. Together with setOnlyAlertOnce, percentage updates
		// replace the notification quietly.
		if (progress <= 0)
			builder.setTicker(message);
		
		Notification notif = builder.getNotification();
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notif);
	}
}
