// Stand-in for JMessage's internal IMConfig: the current user id and sync times.
package cn.jpush.im.android;

import java.util.HashMap;
import java.util.Map;

public class IMConfig {
    private static long userId;
    private static final Map<Long, Long> syncTimes = new HashMap<Long, Long>();

    public static long getUserId() {
        return userId;
    }

    public static void setSyncTime(long uid, long time) {
        syncTimes.put(uid, time);
    }
}
