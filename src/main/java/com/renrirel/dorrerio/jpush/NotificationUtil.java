/*
 * Posts one system notification per call with the given title and text, and a tap on it opens
 * activityClass. On API 26 and above it first registers a fixed-id channel named after the app
 * with low importance and builds against that id; older versions use the channel-less builder.
 * Each notification takes the next id from a shared counter, so later ones appear beside earlier
 * ones instead of replacing them.
 */
package com.renrirel.dorrerio.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renrirel.dorrerio.R;

public class NotificationUtil {

    /**
     * Starts at 100 and is raised after each notify: the first call posts id 100, the second 101.
     * It is static, so the count is shared by all callers for the life of the process.
     */
    protected static int notifyID = 100;

    public static void sendNotification(Context context, String title, String text, Class<?> activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //给ChannelId定义一个名称, 例如“推送通道”
            String channelId = "推送通道";
            //将channelId 传入, 并传入 渠道名称, NotificationManager.IMPORTANCE_LOW：渠道的重要程度为低
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);

            // Creating a channel whose id already exists does not add a second channel, so
            // repeating this on every send keeps a single channel.
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title);
        builder.setContentText(text);

        builder.setTicker(title);
        builder.setSmallIcon(R.mipmap.ico_app);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ico_app));
        builder.setWhen(System.currentTimeMillis());

        // On API 26 and above the channel's low importance decides how the notification alerts;
        // this priority and setDefaults (sound, vibration, lights) act on older versions.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);            //点击是否取消
        // A tap opens activityClass, which also lets auto-cancel take the notification away.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, activityClass), PendingIntent.FLAG_IMMUTABLE));
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        manager.notify(notifyID, notification);
        notifyID++;
    }
}
