package com.bradeto.mapapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Posts system notifications with the context held by BradetoManager. Failures while posting are
 * logged, not thrown.
 */
public class Notifier {

    /**
     * If no application context is set, the failure happens inside the try and is only logged.
     */
    public static void notify(String contentTitle, String contentText, String noticeText, int notifyId) {
        Context context = BradetoManager.getApplicationContext();
        String service = Context.NOTIFICATION_SERVICE;

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(service);
            // create and send a notification
            int icon = R.drawable.m_help;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, noticeText, when);

            Intent notificationIntent = new Intent();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

            // A later call with the same notifyId replaces this notification.
            mNotificationManager.notify(notifyId, notification);
        } catch (Exception ex) {
            Log.d("Notifier::notify", "error");
        }
    }

    /**
     * Show a notification built from string resource IDs
     *
     * @param titleId   Resource ID of the title
     * @param contentId Resource ID of the content
     * @param noticeId  Resource ID of the notification string
     * @param notifyId  Notification id to send
     */
    public static void notify(int titleId, int contentId, int noticeId, int notifyId) {
        // The ids are raw resource ids such as R.string.theme_request, not BradetoErrors indexes.
        // The getText calls run outside the try, so a bad id or a missing context throws to the
        // caller.
        Context context = BradetoManager.getApplicationContext();
        String service = Context.NOTIFICATION_SERVICE;

        CharSequence title = context.getResources().getText(titleId);
        CharSequence content = context.getResources().getText(contentId);
        CharSequence notice = context.getResources().getText(noticeId);

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(service);
            // create and send a notification
            int icon = R.drawable.m_help;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, notice, when);

            Intent notificationIntent = new Intent();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setLatestEventInfo(context, title, content, contentIntent);

            mNotificationManager.notify(notifyId, notification);
        } catch (Exception ex) {
            Log.d("Notifier::notify", "error");
        }
    }
}
