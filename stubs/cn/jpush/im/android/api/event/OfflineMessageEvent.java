// Stand-in for JMessage's OfflineMessageEvent: messages that arrived while offline.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

/**
 * Unlike the real event, no getters read these fields.
 */
public class OfflineMessageEvent {
    private final Conversation conversation;
    private final List<Message> offlineMessages;

    public OfflineMessageEvent(Conversation conversation, List<Message> offlineMessages) {
        this.conversation = conversation;
        this.offlineMessages = offlineMessages;
    }
}
