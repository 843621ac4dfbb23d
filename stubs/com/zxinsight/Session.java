// Stand-in for MagicWindow's Session: usage-time statistics need the service; nothing is kept.
package com.zxinsight;

import android.content.Context;

public class Session {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
