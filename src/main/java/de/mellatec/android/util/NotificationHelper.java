package de.mellatec.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import de.mellatec.android.analytics.NotificationDeletedReceiver;
import de.mellatec.android.pro.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class NotificationHelper {

	/**
	 * The channel id must match the one used in showNotification; from Android O on, posts to a
	 * missing channel are not displayed. Re-creating an existing channel keeps its importance.
	 */
	public static void createNotificationChannel(Context context) {
		if (context == null) {
			return;
		}

		// The user-visible name of the channel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.channel_name);
			String description = context.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("alert_trend", name, importance);

			// Configure the notification channel.
			mChannel.setDescription(description);

			NotificationManager notificationManager =
					context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * The request code of a notification's PendingIntents: it joins type and id, like the
	 * notification's tag and id, so notifications of two types with one id keep their own extras.
	 */
	public static int requestCode(String type, int id) {
		return (type + id).hashCode();
	}

	/**
	 * returnIntent must be non-null and gets the extras added to it. The pair (type, id)
	 * identifies the notification and its PendingIntents, so repeating it replaces the shown one.
	 */
	public static void showNotification(final Context context, String title, String message, String summaryText, Integer smallIconResource, Bitmap largeIconBitmap, Intent returnIntent, String type, int id, NotificationCompat.Style style, NotificationCompat.Action... actions) {
		if (context == null) {
			throw new IllegalArgumentException("You must set a valid context: %s");
		}
		returnIntent.putExtra("source", "notification");
		returnIntent.putExtra("type", type);
		returnIntent.putExtra("title", title);
		returnIntent.putExtra("message", message);
		// if pending intent already exists, the new intent-extras are ignored,
		// so we use FLAG_UPDATE_CURRENT to overwrite so we deliver the intent with the source-extra
		int requestCode = requestCode(type, id);
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, returnIntent, PendingIntent.FLAG_UPDATE_CURRENT);



		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, "alert_trend")
						.setAutoCancel(true)
						.setLargeIcon(largeIconBitmap)
						.setContentTitle(title)
						.setContentText(message)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setTicker(title)
						.setContentIntent(contentIntent);
		if (smallIconResource != null) {
			notificationBuilder.setSmallIcon(smallIconResource);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_notif_generic);
		}

		if (actions != null && actions.length > 0) {
			for (NotificationCompat.Action action :
					actions) {
				// Only the icon, title and intent of each action are carried over.
				notificationBuilder.addAction(action.icon, action.title, action.actionIntent);
			}
		}

		// A passed style is used as it is. BigTextStyle is applied only when no style is passed;
		// the summary then defaults to the app name.
		if (style == null) {
			if (summaryText == null) {
				summaryText = context.getString(R.string.app_name_mellatec);
			}
			notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setSummaryText(summaryText));
		} else {
			notificationBuilder.setStyle(style);
		}

		// Produce a delete Intent
		Intent receiverIntent = new Intent(context, NotificationDeletedReceiver.class);
		receiverIntent.putExtra("notificationId", id);
		receiverIntent.putExtra("type", type);
		receiverIntent.putExtra("title", title);
		receiverIntent.putExtra("message", message);
		// Same request code as the content intent; a broadcast and an activity PendingIntent do
		// not collide.
		PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// set call back:
		notificationBuilder.setDeleteIntent(receiverPendingIntent);

		// Get an instance of the NotificationManager service
		NotificationManager mNotifyMgr = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Build the notification and issues it with notification manager.
		mNotifyMgr.notify(type, id, notificationBuilder.build());
	}


	public static void showNotificationWithImage(final Context context, String title, String message, String summaryText, Integer smallIconResource, String imageUrl, Intent returnIntent, String type, int id, NotificationCompat.Style style, NotificationCompat.Action... actions) {
		if (context == null) {
			throw new IllegalArgumentException("You must set a valid context: %s");
		}

		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = Picasso.with(context).load(imageUrl).get();
				} catch (IOException e) {
				}

				return bitmap;
			}
		};

		Bitmap bitmap = null;
		try {
			// get() blocks the caller until the background work ends. On error or interruption the
			// bitmap stays null and the notification is posted without a large icon.
			bitmap = task.execute().get();
		} catch (InterruptedException ex) {
		} catch (ExecutionException ex1) {
		}

		showNotification(context, title, message, summaryText, smallIconResource, bitmap, returnIntent, type, id, style, actions);
	}

	public static void showNotificationWithIcon(final Context context, String title, String message, String summaryText, int resourceId, Intent returnIntent, String type, int id, NotificationCompat.Style style, NotificationCompat.Action... actions) {
		if (context == null) {
			throw new IllegalArgumentException("You must set a valid context: %s");
		}

		Bitmap bitmap = null;
		if (context.getResources().getDrawable(resourceId) != null) {
			// The resource must be a BitmapDrawable, or the cast throws; the small icon falls back
			// to the generic one.
			bitmap = ((BitmapDrawable) context.getResources().getDrawable(resourceId)).getBitmap();
		}

		showNotification(context, title, message, summaryText, null, bitmap, returnIntent, type, id, style, actions);
	}

}
