// Stand-in for JMessage's internal TimeUtils.
package cn.jpush.im.android.utils;

public class TimeUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
