// Stand-in for JMessage's internal IMContext.
package cn.jpush.im.android;

import android.content.Context;

public class IMContext {
    public static Context appContext;
}
