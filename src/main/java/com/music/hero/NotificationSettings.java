/*
 * Builds the ongoing notification from a RemoteViews layout and posts it under id 456421,
 * replacing any notification already shown with that id. The power and close buttons each get a
 * broadcast PendingIntent for the NOTI_INTENT action, limited to this package and told apart by
 * the NOTI_TAG extra. Tapping the body opens MainActivity with come_from_noti set.
 */
package com.music.hero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.activity.MainActivity;

/**
 * Re-posts EqService's notification (456421, layout custom_notification) with the power icon and
 * text of the given state; its power (NOTI_TAG 12321) and close (23432) buttons and its tap work
 * as in EqService.onCreate.
 */
public class NotificationSettings {
    public static void update(Context context, boolean on) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        views.setImageViewResource(R.id.nIcon, R.mipmap.ic_launcher);
        views.setTextViewText(R.id.nTitle, context.getString(R.string.app_name));
        views.setImageViewResource(R.id.ivPower, on ? R.drawable.noti_on : R.drawable.noti_off);
        views.setTextViewText(R.id.nContent,
                context.getString(on ? R.string.notification_title_on : R.string.notification_title_off));
        // Request codes 1 and 2 keep the two broadcasts separate. With the same code and action,
        // extras do not tell PendingIntents apart, so FLAG_UPDATE_CURRENT would make both buttons
        // share one intent carrying the last tag.
        views.setOnClickPendingIntent(R.id.ivPower, buttonIntent(context, 1, 12321));
        views.setImageViewResource(R.id.ivClose, R.drawable.noti_close);
        views.setOnClickPendingIntent(R.id.ivClose, buttonIntent(context, 2, 23432));
        Intent open = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("come_from_noti", true);
        // On Android 8 and later, the notification shows only if a channel with the id
        // my_channel_01 exists.
        Notification notification = new NotificationCompat.Builder(context, "my_channel_01")
                .setCustomContentView(views)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification)
                .build();
        // Assigning replaces every flag set by the builder, leaving only FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(456421, notification);
    }

    static PendingIntent buttonIntent(Context context, int requestCode, int tag) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("NOTI_INTENT").setPackage(context.getPackageName()).putExtra("NOTI_TAG", tag);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
