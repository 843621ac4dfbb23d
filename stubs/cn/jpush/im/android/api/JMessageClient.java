// Stand-in for JMessage's JMessageClient: the chat service is not here, so users, conversations
// and messages live in this process's memory. Login accepts any non-empty user name and password.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMessageClient {
    public static final int ERR_EMPTY_LOGIN = 871301;
    public static final int ERR_NOT_LOGGED_IN = 871300;

    static Context context;
    static final List<Object> eventReceivers = new ArrayList<Object>();
    static UserInfo myInfo;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Receivers are only listed here; nothing posts events to them, whereas real JMessage delivers
     * events to their onEvent methods.
     */
    public static void registerEventReceiver(Object receiver) {
        if (!eventReceivers.contains(receiver)) {
            eventReceivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        eventReceivers.remove(receiver);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.gotResult(ERR_EMPTY_LOGIN, "user name or password is empty");
            return;
        }
        String appKey = context == null ? "" : context.getPackageName();
        // The profile is built from the login name, and the app key is the package name, not
        // fetched from the service as in real JMessage.
        myInfo = new UserInfo(userName, userName, "", "", appKey);
        callback.gotResult(0, "login succeeded");
    }

    public static void logout() {
        myInfo = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(Conversation.all);
    }

    /**
     * appKey is ignored here, unlike real JMessage.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return Conversation.find(ConversationType.single, userName);
    }

    public static boolean deleteSingleConversation(String userName) {
        return Conversation.all.remove(Conversation.find(ConversationType.single, userName));
    }

    public static boolean deleteGroupConversation(long groupId) {
        return Conversation.all.remove(Conversation.find(ConversationType.group, String.valueOf(groupId)));
    }

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        return Conversation.createSingleConversation(userName, appKey).createSendMessage(new TextContent(text));
    }

    public static Message createGroupTextMessage(long groupId, String text) {
        return Conversation.createGroupConversation(groupId).createSendMessage(new TextContent(text));
    }

    public static Message createSingleCustomMessage(String userName, Map<String, ?> values) {
        return Conversation.createSingleConversation(userName, null).createSendMessage(new CustomContent(values));
    }

    public static Message createGroupCustomMessage(long groupId, Map<String, ?> values) {
        return Conversation.createGroupConversation(groupId).createSendMessage(new CustomContent(values));
    }

    public static void sendMessage(Message message) {
        sendMessage(message, new MessageSendingOptions());
    }

    /**
     * options are ignored, and the callback runs at once on the caller's thread; real sending is
     * asynchronous.
     */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        BasicCallback callback = message.getOnSendCompleteCallback();
        if (myInfo == null) {
            if (callback != null) {
                callback.gotResult(ERR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        message.getConversation().store(message);
        if (callback != null) {
            callback.gotResult(0, "message sent");
        }
    }
}
