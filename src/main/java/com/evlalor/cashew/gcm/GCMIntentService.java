/*
 * Handles GCM callbacks in the background. Registration and unregistration pass the registration
 * id to the DeviceRegistrar singleton, which enables or disables push. An incoming message is
 * turned into a system notification; tapping it opens TabActivity carrying the message text.
 * Errors are only logged.
 */
package com.evlalor.cashew.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.util.DeviceRegistrar;
import com.evlalor.hillrom.R;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected final void onRegistered(Context ctx, String regId) {
		Log.i("GCMIntentService", "Device registered: regId = " + regId);
		// The singleton is looked up with the application context, while the callback's own
		// context is passed to enablePush.
		DeviceRegistrar.getInstance(getApplicationContext()).enablePush(ctx, regId);
	}
	
	@Override
	protected final void onUnregistered(Context ctx, String regId) {
		Log.i("GCMIntentService", "Device unregistered");
		DeviceRegistrar.getInstance(getApplicationContext()).disablePush(ctx, regId);
	}
	
	/**
	 * Shows a notification that opens {@link TabActivity} with the received
	 * "message" extra.
	 */
	@Override
	protected final void onMessage(Context ctx, Intent intent) {
		Log.i("GCMIntentService", "Received message");
		
		String msg = intent.getExtras().getString("message");
		
		Context context = ctx.getApplicationContext();
		Intent i = new Intent(context, TabActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("notificationMessage", msg);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping always delivers the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder =
	        new NotificationCompat.Builder(context)
	        .setSmallIcon(R.drawable.ic_status)
	        .setContentTitle(context.getResources().getString(R.string.app_name))
	        .setContentIntent(pendingIntent)
	        .setTicker(msg)
	        .setAutoCancel(true)
	        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
	        .setContentText(context.getResources().getString(R.string.notification_message));
		Notification notif = builder.getNotification();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 makes each new message replace the previous notification rather than stack.
		// NotificationHelper posts under id 1, so the two do not overwrite each other.
		notificationManager.notify(0, notif);
	}

	@Override
	public final void onError(String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
	}
	
	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		// Returns the base class's answer, which the library uses to decide whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}
