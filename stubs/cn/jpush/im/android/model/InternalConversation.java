// Stand-in for JMessage's internal InternalConversation: keeps the members it is given.
package cn.jpush.im.android.model;

import cn.jpush.im.android.protocol.im.ImProtos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InternalConversation {
    private final List<ImProtos.MemberEntry> members = new ArrayList<ImProtos.MemberEntry>();

    public void updateMembers(Collection<ImProtos.MemberEntry> entries) {
        members.clear();
        members.addAll(entries);
    }
}
