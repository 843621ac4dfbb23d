// Stand-in for JMessage's BasicCallback: the answer of a chat call, a code (0 is success) and a
// description.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
