// Stand-in for TalkingData's game analytics: the analytics service is not here, so the events it
// is given are kept in memory.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    public static String appId;
    public static String channel;
    public static final List<Object[]> events = new ArrayList<Object[]>();

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        events.add(new Object[]{eventId, eventData});
    }
}
