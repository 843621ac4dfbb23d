// Stand-in for JMessage's LoginStateChangeEvent: the service ended this user's login.
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason {
        user_logout, user_deleted, user_password_change, user_disabled
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
