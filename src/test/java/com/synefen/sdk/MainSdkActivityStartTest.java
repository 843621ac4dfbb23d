/*
 * Builds MainSdkActivity from a launch intent, or sends new intents to a running one, and checks
 * which Unity callbacks carry what. A XianLiaoJoinRoom extra is forwarded unchanged through
 * OnSdkCallbackCall, and view links send their room id through CALLBACK_MWENTER.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainSdkActivity started the way Android starts it, and the links it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class MainSdkActivityStartTest {

    @Test
    public void launchWithXianLiaoRoomReachesUnity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("XianLiaoJoinRoom", "{\"roomId\":\"42\"}");
        Robolectric.buildActivity(MainSdkActivity.class, intent).setup();

        // The extra's JSON string reaches Unity unchanged.
        assertEquals("{\"roomId\":\"42\"}", UnityMessages.last(MainSdkActivity.CALLBACK_ONSDKCALLBACKCALL));
    }

    @Test
    public void launchLinkSendsItsRoomId() {
        // Both the roomid and itentdata query keys yield an id, sent in launch order.
        Robolectric.buildActivity(MainSdkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("synefen://join?roomid=123"))).setup();
        Robolectric.buildActivity(MainSdkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("synefen://join?itentdata=55"))).setup();
        assertEquals(Arrays.asList("123", "55"), UnityMessages.of(MainSdkActivity.CALLBACK_MWENTER));
    }

    @Test
    public void linksWhileRunningSendTheirRoomId() {
        ActivityController<MainSdkActivity> controller = Robolectric.buildActivity(MainSdkActivity.class).setup();
        // A link delivered to the running activity sends its intentdata value.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("synefen://game?intentdata=9")));
        assertEquals(Arrays.asList("9"), UnityMessages.of(MainSdkActivity.CALLBACK_MWENTER));

        // The "room" handler registered at launch answers links to that host as well.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("synefen://room?roomid=7")));
        // One room link gives two messages, growing the list from [9] to [9, 7, 7].
        assertEquals(Arrays.asList("9", "7", "7"), UnityMessages.of(MainSdkActivity.CALLBACK_MWENTER));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("synefen://game?other=1")));
        // A link with no id query key sends nothing, so the count stays at 3.
        assertTrue(UnityMessages.of(MainSdkActivity.CALLBACK_MWENTER).size() == 3);
    }
}
