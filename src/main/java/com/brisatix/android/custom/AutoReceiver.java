/*
 * Posts a high-importance notification that opens MainActivity when tapped, and ignores broadcasts
 * with any other action. On Android O and later the channel is created on each delivery. Every
 * notification uses the same tag and id, so a new reminder replaces one that is still showing
 * instead of stacking.
 */
package com.brisatix.android.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brisatix.android.R;
import com.brisatix.android.view.MainActivity;

/**
 * 结拍提醒: receives the alarm AuctionDetailActivity sets (action "VIDEO_TIMER") the chosen time
 * before an auction ends, and posts a notification that opens the app.
 */
public class AutoReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "auction_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"VIDEO_TIMER".equals(intent.getAction())) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists doesn't reset it, so repeating this on
            // each broadcast keeps a single channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "结拍提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        // Android 12 and later require FLAG_IMMUTABLE on a PendingIntent. FLAG_UPDATE_CURRENT
        // reuses the PendingIntent for request code 0 and gives it the latest Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("结拍提醒")
                .setContentText("您设置提醒的拍品即将结拍，快去看看吧")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(CHANNEL_ID, 0, notification);
    }
}
