// Stand-in for JMessage's Conversation: conversations and their messages live in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public static final List<Conversation> all = new ArrayList<Conversation>();

    private final ConversationType type;
    private final String targetId;
    private final String targetAppKey;
    private final List<Message> messages = new ArrayList<Message>();

    private Conversation(ConversationType type, String targetId, String targetAppKey) {
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
    }

    /**
     * Matches on type and target id only, so single conversations with one user name but different
     * app keys are one conversation here; real JMessage tells them apart by app key.
     */
    public static Conversation find(ConversationType type, String targetId) {
        for (Conversation conversation : all) {
            if (conversation.type == type && conversation.targetId.equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static Conversation create(ConversationType type, String targetId, String targetAppKey) {
        Conversation conversation = find(type, targetId);
        if (conversation == null) {
            conversation = new Conversation(type, targetId, targetAppKey);
            all.add(conversation);
        }
        return conversation;
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return create(ConversationType.single, userName, appKey);
    }

    public static Conversation createGroupConversation(long groupId) {
        return create(ConversationType.group, String.valueOf(groupId), null);
    }

    public ConversationType getType() {
        return type;
    }

    public Message createSendMessage(MessageContent content) {
        return new Message(this, JMessageClient.getMyInfo(), content);
    }

    public void store(Message message) {
        messages.add(message);
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
            result.add(messages.get(i));
        }
        return result;
    }
}
