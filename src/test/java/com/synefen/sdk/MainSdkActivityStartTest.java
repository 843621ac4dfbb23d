package com.synefen.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSdkActivityStartTest {

    @Test
    public void launchWithXianLiaoRoomReachesUnity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("XianLiaoJoinRoom", "{\"roomId\":\"42\"}");
        Robolectric.buildActivity(MainSdkActivity.class, intent).setup();

        assertEquals("{\"roomId\":\"42\"}", UnityMessages.last(MainSdkActivity.CALLBACK_ONSDKCALLBACKCALL));
    }
}
