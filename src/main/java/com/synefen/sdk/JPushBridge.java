/*
 * Lets Unity drive the JPush client through a lazily made singleton that wraps JPushInterface
 * calls. Each call passes the application context of Unity's current activity, and arguments are
 * checked before they are forwarded. Tag and alias updates share one sequence counter, and the
 * push window and silence time are range-checked. A static flag lets other code stop forwarding
 * pushes.
 */
package com.synefen.sdk;

import android.app.ActivityManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushLocalNotification;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unity 调用 JPush 的桥接，使用应用的 Context。
 */
public class JPushBridge {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static JPushBridge instance;

    // 置位后 JPushReceiver 不再把推送转给 Unity
    public static boolean isQuit = false;

    /**
     * Incremented before each setTags or setAlias call, so the first request goes out as 1 and the
     * next as 2, whichever of the two methods sends it.
     */
    private int sequence = 0;

    public static JPushBridge getInstance() {
        if (instance == null) {
            instance = new JPushBridge();
        }
        return instance;
    }

    /**
     * Requires UnityPlayer.currentActivity to be set; every instance call and both static helpers
     * go through here.
     */
    private static Context getContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    public void initJPush() {
        JPushInterface.init(getContext());
    }

    public void stopJPush() {
        JPushInterface.stopPush(getContext());
    }

    public void resumeJPush() {
        JPushInterface.resumePush(getContext());
    }

    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(getContext());
    }

    public void quit() {
        isQuit = true;
    }

    public void setDebug(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
    }

    public String getRegistrationId() {
        return JPushInterface.getRegistrationID(getContext());
    }

    /**
     * tags: comma-separated; false when none is left after trimming.
     */
    public boolean setTags(String tags) {
        Set<String> tagSet = new HashSet<String>();
        if (tags != null) {
            // Blank pieces are dropped and the set removes duplicates, so "a, b,,a" becomes {"a",
            // "b"}.
            for (String tag : tags.split(",")) {
                if (!tag.trim().isEmpty()) {
                    tagSet.add(tag.trim());
                }
            }
        }
        if (tagSet.isEmpty()) {
            return false;
        }
        // Reached only when at least one tag survived, so an empty or null string never uses up a
        // sequence number.
        JPushInterface.setTags(getContext(), ++sequence, tagSet);
        return true;
    }

    public boolean setAlias(String alias) {
        // The alias is sent trimmed, so " bob " goes out as "bob".
        if (alias == null || alias.trim().isEmpty()) {
            return false;
        }
        JPushInterface.setAlias(getContext(), ++sequence, alias.trim());
        return true;
    }

    /**
     * days: comma-separated weekdays 0-6; hours 0-23. False when no valid day or hour is given.
     */
    public boolean setPushTime(String days, int startHour, int endHour) {
        if (!isHour(startHour) || !isHour(endHour) || days == null) {
            return false;
        }
        Set<Integer> daySet = new HashSet<Integer>();
        // Pieces that don't parse are logged and skipped, and numbers outside 0-6 are dropped, so
        // "1, 3,x,9" gives {1, 3}.
        for (String day : days.split(",")) {
            try {
                int d = Integer.parseInt(day.trim());
                if (d >= 0 && d <= 6) {
                    daySet.add(d);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (daySet.isEmpty()) {
            return false;
        }
        // Both hours are passed as given; the code does not check that startHour comes before
        // endHour.
        JPushInterface.setPushTime(getContext(), daySet, startHour, endHour);
        return true;
    }

    public boolean setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        if (!isHour(startHour) || !isHour(endHour) || !isMinute(startMinute) || !isMinute(endMinute)) {
            return false;
        }
        JPushInterface.setSilenceTime(getContext(), startHour, startMinute, endHour, endMinute);
        return true;
    }

    public void setLatestNotificationNumber(int num) {
        JPushInterface.setLatestNotificationNumber(getContext(), num);
    }

    public void initCrashHandler() {
        JPushInterface.initCrashHandler(getContext());
    }

    public void stopCrashHandler() {
        JPushInterface.stopCrashHandler(getContext());
    }

    private static boolean isHour(int hour) {
        return hour >= 0 && hour <= 23;
    }

    private static boolean isMinute(int minute) {
        return minute >= 0 && minute <= 59;
    }

    /**
     * Whether the app's process is not in the foreground.
     */
    public static boolean isBackground() {
        Context context = getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name is matched. When the list is
                // null or nothing matches, the app counts as being in the background.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * All values are copied unchecked into one JPushLocalNotification, which is then handed to
     * JPush to schedule.
     */
    public static void addLocalNotification(int builderId, String content, String title, int notificationId, long broadcastTime, String extras) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(builderId);
        ln.setContent(content);
        ln.setTitle(title);
        ln.setNotificationId(notificationId);
        ln.setBroadcastTime(broadcastTime);
        ln.setExtras(extras);
        JPushInterface.addLocalNotification(getContext(), ln);
    }
}
