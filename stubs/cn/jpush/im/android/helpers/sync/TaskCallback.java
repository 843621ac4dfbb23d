// Stand-in for JMessage's internal TaskCallback.
package cn.jpush.im.android.helpers.sync;

public interface TaskCallback {
    void onResult(int code);
}
