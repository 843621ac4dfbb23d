/*
 * Tests the LiaoBei launch library with no LiaoBei app installed. One test drives LiaoBeiEngine
 * directly. The others build LiaoBeiHandlerActivity from intents shaped like LiaoBei's answers and
 * check the entity handed to the handler. The handler only adds each entity to received. It is
 * registered with the LiaoBeiEventCenter singleton before each test, and LiaoBeiEngine.onDestroy
 * after each test releases it, so handlers don't pile up across tests.
 */
package com.zenmeno.topcmm.liaobeilaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.BaseLiaoBeiEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiLaunchEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbUtil.LiaoBeiAPICreator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The LiaoBei engine without the LiaoBei app, and the answers LiaoBeiHandlerActivity hands on. */
@RunWith(RobolectricTestRunner.class)
public class LiaoBeiTest {
    private final List<BaseLiaoBeiEntity> received = new ArrayList<>();
    /**
     * A method reference, so each entity the event center hands on lands in received in arrival
     * order.
     */
    private final ILiaoBeiEventHandler handler = received::add;

    @Before
    public void register() {
        LiaoBeiEventCenter.getInstance().registerEventHandler(handler);
    }

    @After
    public void release() {
        LiaoBeiEngine.onDestroy();
    }

    @Test
    public void engineWithoutLiaoBeiOnlyToasts() {
        Application app = RuntimeEnvironment.getApplication();
        // No LiaoBei package exists under Robolectric, so both authorize and share must fall back
        // to the not-installed toast.
        LiaoBeiEngine engine = LiaoBeiAPICreator.createLiaoBeiEngine(app, "app-1");
        engine.authorize();
        engine.share(LiaoBeiForwardEntity.newBuild().shareText("hi").create());

        assertEquals(LiaoBeiEngine.LiaoBeiStatus.NOT_INSTALL, engine.checkInstallChaoXinStatus());
        assertEquals("not install liaobei", ShadowToast.getTextOfLatestToast());
        // Neither call may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void authAnswerReachesTheHandler() {
        // LAUNCH_TYPE 0 marks an authorization answer. It reaches the handler as a
        // LiaoBeiLaunchEntity carrying the access code and state.
        Intent intent = new Intent().putExtra("LAUNCH_TYPE", 0).putExtra("LAUNCH_RESULT_CODE", 0)
                .putExtra("LAUNCH_ACCESS_CODE", "code-7").putExtra("LAUNCH_ACCESS_STATE", "st");
        Robolectric.buildActivity(LiaoBeiHandlerActivity.class, intent).setup();

        LiaoBeiLaunchEntity entity = (LiaoBeiLaunchEntity) received.get(0);
        assertEquals(0, entity.getEntityType());
        assertEquals("code-7", entity.getCode());
        assertEquals("st", entity.getState());
        assertEquals(0, entity.getResultCode());
    }

    @Test
    public void shareAnswerReachesTheHandler() {
        // LAUNCH_TYPE 1 marks a share answer. The result code -2 and the shared text, link and
        // image URI come back unchanged on a LiaoBeiForwardEntity.
        Intent intent = new Intent().putExtra("LAUNCH_TYPE", 1).putExtra("LAUNCH_RESULT_CODE", -2)
                .putExtra("INTENT_OUT_INTENT_TEXT", "shared").putExtra("INTENT_OUT_INTENT_LINK_URL", "http://lb")
                .putExtra("INTENT_OUT_INTENT_IMAGE", Uri.parse("file:///a.png"));
        Robolectric.buildActivity(LiaoBeiHandlerActivity.class, intent).setup();

        LiaoBeiForwardEntity entity = (LiaoBeiForwardEntity) received.get(0);
        assertEquals(1, entity.getEntityType());
        assertEquals(-2, entity.getResultCode());
        assertEquals("shared", entity.getTextContent());
        assertEquals("http://lb", entity.getLinkUrl());
        assertEquals("file:///a.png", entity.getImageUri().toString());

        // After onDestroy the same answer is delivered again, and received must still hold only
        // the single entity from before.
        LiaoBeiEngine.onDestroy();
        Robolectric.buildActivity(LiaoBeiHandlerActivity.class, intent).setup();
        assertTrue("released handlers get nothing", received.size() == 1);
    }
}
