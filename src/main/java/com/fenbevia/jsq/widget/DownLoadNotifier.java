/*
 * Shows download progress and status in one notification built from the downlaod_layout
 * RemoteViews. Every post uses NOTIFICATION_ID, so each call replaces the last one. Both posting
 * methods create the low-importance "update" channel on Android 8.0 and later before notifying.
 * updateProgress fills in the percentage and progress bar and, once progress passes 99, adds an
 * install tap from AppUtil.buildInstallIntent. showStatus sets only the status text, and
 * cancelNotification posts an empty status and then cancels.
 */
package com.fenbevia.jsq.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.util.AppUtil;

import java.util.Locale;

public class DownLoadNotifier {

	private static final int NOTIFICATION_ID = 105111;
	public static final String CHANNEL_ID = "update";

	public static void updateProgress(Context context, int progress, String apkPath) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.downlaod_layout);
		builder.setContent(rv);
		builder.setTicker("正在下载");
		builder.setAutoCancel(true);
		// Ongoing while below 100, so the user cannot swipe the notification away mid-download.
		builder.setOngoing(progress < 100);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		Notification notification = builder.build();
		notification.flags = Notification.FLAG_NO_CLEAR;
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without a NotificationManager nothing is posted.
		if (manager == null) {
			return;
		}
		// Channels exist only from API 26; the channel is created once and reused while it exists.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 NotificationChannel mChannel = manager.getNotificationChannel(CHANNEL_ID);
			if (mChannel == null) {
				mChannel = new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW);
				mChannel.enableVibration(false);
				mChannel.enableLights(false);
				manager.createNotificationChannel(mChannel);
			}
		}
		// Past 99 the status text changes to a finished, tap-to-install message.
		if (progress > 99) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			rv.setTextViewText(R.id.download_state_text_id, "下载计食器完毕，请点击安装");
			Intent installIntent = AppUtil.buildInstallIntent(apkPath);
			// With no install intent the method returns before notify, so the last posted progress
			// notification stays as it was.
			if (installIntent == null) {
				return;
			} else {
				// FLAG_UPDATE_CURRENT with request code 0 updates any existing matching
				// PendingIntent instead of making a new one.
				builder.setContentIntent(PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}
		// The doubled % prints a literal percent sign, so 42 shows as 42%.
		rv.setTextViewText(R.id.download_state_digit, String.format(Locale.CHINA, "%d%%", progress));
		// A determinate bar (false) with maximum 100, filled to progress.
		rv.setProgressBar(R.id.download_state_progress, 100, progress, false);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void showStatus(Context context, String status) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		Intent resultIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.downlaod_layout);
		builder.setContent(rv);
		builder.setTicker("正在下载");
		builder.setAutoCancel(true);
		builder.setOngoing(false);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		Notification notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = manager.getNotificationChannel(CHANNEL_ID);
			if (mChannel == null) {
				mChannel = new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW);
				mChannel.enableVibration(false);
				mChannel.enableLights(false);
				manager.createNotificationChannel(mChannel);
			}
		}
		// Only the status text is set; the percentage and progress views keep what the layout
		// defines.
		rv.setTextViewText(R.id.download_state_text_id, status);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void cancelNotification(Context context) {
		// An empty status is posted first, and the same ID is then cancelled, which removes the
		// notification.
		showStatus(context, "");
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		manager.cancel(NOTIFICATION_ID);
	}
}
