/*
 * Maps numeric error and request codes to Android string resources and shows them as dialogs or,
 * when enabled, as system notifications. Each public code is an index into ERROR_NAMES or
 * STRING_NAMES. getAppErrorCode and getAppStringCode turn that index into a resource name, and
 * getStringCode resolves the name to an id by reflecting over the R$string class. showAlert and
 * showNotification go through this path, while showFatalAlert looks up fixed names directly. The
 * notification path reads the context from BradetoManager, so a context must have been set there
 * first.
 */
package com.bradeto.mapapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class BradetoErrors {

    /**
     * Returned by getStringCode when a resource name cannot be resolved.
     */
    private static final int INVALID_VALUE = Integer.MIN_VALUE;
    /**
     * Indexes into STRING_NAMES, in the same order: THEME_REQUEST_STRING is 8, and STRING_NAMES[8]
     * is theme_request.
     */
    public static final int ANNOTATION_REQUEST_STRING = 0;
    public static final int COMMUNITY_MAP_REQUEST_STRING = 1;
    public static final int DETAIL_REQUEST_STRING = 2;
    public static final int DRAWING_DIR_REQUEST_STRING = 3;
    public static final int DRAWING_ENTITY_REQUEST_STRING = 4;
    public static final int IMAGE_REQUEST_STRING = 5;
    public static final int INTRA_COMMUNITY_SEARCH_REQUEST_STRING = 6;
    public static final int LEVEL_GEOMETRY_REQUEST_STRING = 7;
    public static final int THEME_REQUEST_STRING = 8;
    public static final int BRADETO_ERROR_STRING = 9;

    /**
     * If set to true, showNotification sends system notifications
     */
    public static boolean SYSTEM_NOTIFICATIONS_ENABLED = false;

    /**
     * Indexes into ERROR_NAMES; for example INVALID_URL is 13 and ERROR_NAMES[13] is invalid_url.
     * SESSION_EXPIRED is -1 and so has no name in that array.
     */
    public static int UNKNOWN_ERROR = 0;
    public static int SESSION_ERROR = 1;
    public static int INVALID_SESSION_KEY_ERROR = 2;
    public static int FAILED_REQUEST = 3;
    public static int SESSION_EXPIRED = -1;
    public static int NOT_AUTHORIZED = 4;
    public static int COMMUNITY_MAP_PARSING_ERROR = 5;
    public static int DRAWING_LEVEL_PARSING_ERROR = 6;
    public static int LEVEL_GEOM_PARSING_ERROR = 7;
    public static int DRAWING_ENTITY_PARSING_ERROR = 8;
    public static int DRAWING_DIR_PARSING_ERROR = 9;
    public static int DETAIL_PARSING_ERROR = 10;
    public static int THEME_PARSING_ERROR = 11;
    public static int REPEAT_FAILED_REQUEST = 12;
    public static int INVALID_URL = 13;
    public static int RESPONSE_FORMAT_ERROR = 14;

    /**
     * Each entry must match a field name in R.string exactly, because getStringCode looks names up
     * by reflection.
     */
    public static final String[] ERROR_NAMES = {"unknown_error",
            "session_error",
            "invalid_session_key_error",
            "failed_request",
            "not_authorized",
            "community_map_parsing_error",
            "drawing_level_parsing_error",
            "level_geometry_parsing_error",
            "drawing_entity_parsing_error",
            "drawing_directory_parsing_error",
            "detail_parsing_error",
            "theme_parsing_error",
            "repeat_failed_request",
            "invalid_url",
            "response_format_error"};

    public static final String[] STRING_NAMES = {"annotation_request",
            "community_map_request",
            "detail_request",
            "drawing_directory_request",
            "drawing_entity_request",
            "image_request",
            "intra_community_search_request",
            "level_geometry_request",
            "theme_request",
            "bradeto_error"};

    public static void showAlert(Context context, int errorId) {
        try {
            // An errorId outside 0 to 14 throws here and, like any other failure while building
            // the dialog, is only logged below.
            int error_string_id = getAppErrorCode(errorId);

            new AlertDialog.Builder(context).setTitle(getStringCode("mic_lib_name"))
                    .setMessage(error_string_id)
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            // Exceptions that carry no message leave no log entry.
            String message = e.getMessage();
            if (message != null) Log.d("AlertFailed", message);
        }
    }

    public static void showFatalAlert(final Activity activity) {
        // The dialog has no buttons, so cancelling it, for example with the back key, is what
        // finishes the activity.
        new AlertDialog.Builder(activity).setTitle(getStringCode("mic_lib_name"))
                .setMessage(getStringCode("fatal_error_msg"))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Show a notification, looking up the strings by their library names
     *
     * @param titleId   Index of the title in STRING_NAMES
     * @param contentId Index of the content in ERROR_NAMES
     * @param noticeId  Index of the notification string in STRING_NAMES
     * @param notifyId  Notification id to send
     */
    public static void showNotification(int titleId, int contentId, int noticeId, int notifyId) {
        // When this is false the call does nothing, and the resource lookups below never run.
        if (SYSTEM_NOTIFICATIONS_ENABLED) {
            Context context = BradetoManager.getApplicationContext();
            String service = Context.NOTIFICATION_SERVICE;

            // These lookups sit outside the try, so a missing context or an unresolved id throws
            // to the caller. Example: titleId 8 gives STRING_NAMES[8], theme_request, which
            // resolves to R.string.theme_request.
            CharSequence title = context.getResources().getText(getAppStringCode(titleId));
            CharSequence content = context.getResources().getText(getAppErrorCode(contentId));
            CharSequence notice = context.getResources().getText(getAppStringCode(noticeId));

            try {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(service);
                // create and send a notification
                int icon = R.drawable.m_help;
                long when = System.currentTimeMillis();
                Notification notification = new Notification(icon, notice, when);

                Intent notificationIntent = new Intent();
                // Auto-cancel removes the notification once the user taps it; the intent behind
                // the tap is empty and names no component.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                notification.setLatestEventInfo(context, title, content, contentIntent);

                // Posting with an id that is already shown replaces that notification rather than
                // adding another.
                mNotificationManager.notify(notifyId, notification);
            } catch (Exception ex) {
                Log.d("Notifier::notify", "error");
            }
        }
    }

    private static int getAppErrorCode(int errorId) {
        // The array is indexed directly, so a negative or too large errorId throws
        // ArrayIndexOutOfBoundsException to the caller.
        String stringCodeStr = ERROR_NAMES[errorId];
        return getStringCode(stringCodeStr);
    }

    private static int getAppStringCode(int noticeId) {
        String stringCodeStr = STRING_NAMES[noticeId];
        return getStringCode(stringCodeStr);
    }

    private static int getStringCode(String codeStr) {
        int value = INVALID_VALUE;
        try {
            // Loads the generated R class by name and scans its nested classes for R$string, the
            // binary name of the inner string class.
            Class rClass = Class.forName("com.bradeto.mapapi.R");
            Class[] classes = rClass.getClasses();
            for (Class c : classes) {
                if (c.getName().equals("com.bradeto.mapapi.R$string")) {
                    // Resource id fields are static, so the instance argument is null; an unknown
                    // name throws NoSuchFieldException, which is caught below.
                    int val = c.getField(codeStr).getInt(null);
                    value = val;
                    return value;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when R or its string class is not found, or when the field lookup fails, giving
        // INVALID_VALUE.
        return value;
    }
}
