package com.synefen.sdk;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The UnitySendMessage lines the Unity stand-in logged: {gameObject, method, message} each. */
final class UnityMessages {
    private UnityMessages() {
    }

    static List<String[]> all() {
        List<String[]> messages = new ArrayList<String[]>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg.split("\t", 3));
        }
        return messages;
    }

    /** The messages of every call of method, oldest first. */
    static List<String> of(String method) {
        List<String> messages = new ArrayList<String>();
        for (String[] message : all()) {
            if (message[1].equals(method)) {
                messages.add(message[2]);
            }
        }
        return messages;
    }

    static String last(String method) {
        List<String> messages = of(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
