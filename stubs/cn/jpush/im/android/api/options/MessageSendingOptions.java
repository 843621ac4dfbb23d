// Stand-in for JMessage's MessageSendingOptions: kept, but there is no device to notify here.
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    private boolean showNotification = true;

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
