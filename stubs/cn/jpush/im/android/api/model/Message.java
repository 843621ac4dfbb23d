// Stand-in for JMessage's Message: one message of a conversation, from a user, with a content.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static int nextId = 1;

    private final int id;
    private final Conversation conversation;
    private final UserInfo fromUser;
    private final MessageContent content;
    private final long createTime;
    private BasicCallback onSendCompleteCallback;

    public Message(Conversation conversation, UserInfo fromUser, MessageContent content) {
        this.id = nextId++;
        this.conversation = conversation;
        this.fromUser = fromUser;
        this.content = content;
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendCompleteCallback = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendCompleteCallback;
    }
}
