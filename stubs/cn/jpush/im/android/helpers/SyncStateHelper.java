// Stand-in for JMessage's internal SyncStateHelper: remembers the last sync time per user.
package cn.jpush.im.android.helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SyncStateHelper {
    private static final Map<Long, Long> syncStates = new HashMap<Long, Long>();

    public static void updateSyncState(Context context, long uid, long time) {
        syncStates.put(uid, time);
    }
}
