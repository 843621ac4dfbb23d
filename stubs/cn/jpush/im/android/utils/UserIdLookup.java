// Stand-in for JMessage's internal UserIdLookup: the service that maps user ids to names is not
// here, so every lookup answers "not found".
package cn.jpush.im.android.utils;

import java.util.ArrayList;
import java.util.List;

public class UserIdLookup {
    public static final int ERR_USER_NOT_FOUND = 898002;

    public interface UsernamesCallback {
        void gotResult(int status, String desc, List<String> users);
    }

    public static void getUsernames(long uid, UsernamesCallback callback) {
        callback.gotResult(ERR_USER_NOT_FOUND, "user " + uid + " not found", new ArrayList<String>());
    }

    public static String getAppKey(long uid) {
        return "";
    }
}
