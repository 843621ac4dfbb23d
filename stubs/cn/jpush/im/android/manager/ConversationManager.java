// Stand-in for JMessage's internal ConversationManager: no synced conversations are kept here.
package cn.jpush.im.android.manager;

import cn.jpush.im.android.model.InternalConversation;

public class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();

    public static ConversationManager getInstance() {
        return instance;
    }

    public InternalConversation getSingleConversation(String userName, String appKey) {
        return null;
    }

    public InternalConversation getGroupConversation(long groupId) {
        return null;
    }
}
