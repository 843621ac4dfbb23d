// Stand-in for JPush's JPushInterface: the push service is not here. It keeps the app's push
// state in this process, and a local notification is posted through NotificationManager.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_CONTENT_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String CHANNEL_ID = "jpush_local";

    static String registrationId = "";
    static boolean pushStopped;
    static boolean debugMode;
    static boolean crashHandlerOn;
    static Set<String> tags = new HashSet<String>();
    static String alias;
    static Set<Integer> pushDays;
    static int pushStartHour, pushEndHour;
    static int[] silenceTime;
    static int latestNotificationNumber;
    public static final List<String> openedMessageIds = new ArrayList<String>();

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This stub makes the registration ID at once, from the package name and Android ID, as 19
        // hex characters. JPush itself gets the ID from its server after registering.
        registrationId = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes())
                .toString().replace("-", "").substring(0, 19);
        pushStopped = false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        // The sequence is ignored and the tags are only stored. JPush instead sends them to its
        // server and reports the result, with that sequence, through a callback.
        tags = new HashSet<String>(newTags);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = new HashSet<Integer>(weekDays);
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void initCrashHandler(Context context) {
        crashHandlerOn = true;
    }

    public static void stopCrashHandler(Context context) {
        crashHandlerOn = false;
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        // Opened messages are only recorded in this list, whereas JPush reports them to its
        // server.
        openedMessageIds.add(msgId);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EXTRA, local.extras);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(local.title)
                .setContentText(local.content)
                .setWhen(local.broadcastTime)
                .addExtras(extras);
        manager.notify((int) local.notificationId, builder.build());
    }
}
