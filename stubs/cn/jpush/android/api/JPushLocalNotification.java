// Stand-in for JPush's JPushLocalNotification: what a local notification shows.
package cn.jpush.android.api;

public class JPushLocalNotification {
    long builderId;
    String content;
    String title;
    long notificationId;
    long broadcastTime;
    String extras;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
