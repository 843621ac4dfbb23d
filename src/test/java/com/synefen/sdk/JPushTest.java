/*
 * Checks MainSdkActivity's jpush* bridge calls and the path from JPush broadcasts through
 * JPushReceiver to Unity. broadcast() sends each intent to the app's own package and drains the
 * main looper, so the receiver has run before any assertion. Each event reaches Unity as an
 * OnSdkCallbackCall message whose JSON holds an eventName and a data string, itself JSON.
 * JPushBridge.isQuit is static and shared by all tests, so it is reset before and after each one.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The jpush* calls Unity makes and the push broadcasts JPushReceiver forwards to Unity. */
@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private MainSdkActivity activity;
    private Application app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Static state outlives the test instance, and quitStopsMessagesButStillLaunches sets this
        // flag to true.
        JPushBridge.isQuit = false;
    }

    @After
    public void tearDown() {
        JPushBridge.isQuit = false;
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to this app's receivers; idling the looper delivers the
        // broadcast before the method returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    /** The event of the last OnSdkCallbackCall, with its data string. */
    private static JSONObject lastEvent() throws JSONException {
        // Null when nothing has been sent, so a test can assert that no event arrived.
        String message = UnityMessages.last(MainSdkActivity.CALLBACK_ONSDKCALLBACKCALL);
        return message == null ? null : new JSONObject(message);
    }

    @Test
    public void bridgeCallsReachThePushService() {
        activity.jpushInit();
        // After init the registration id is not empty.
        assertFalse(activity.jpushGetRegistrationId().isEmpty());
        activity.jpushStopPush();
        assertTrue(activity.jpushIsPushStopped());
        activity.jpushResumePush();
        assertFalse(activity.jpushIsPushStopped());
        // These calls are only checked not to throw.
        activity.jpushSetDebug(true);
        activity.jpushSetLatestNotificationNumber(3);
        activity.jpushInitCrashHandler();
        activity.jpushStopCrashHandler();
    }

    @Test
    public void settersRefuseInputWithNothingValid() {
        // Tags are comma-separated; a list of only blanks and commas has no valid tag and is
        // refused.
        assertTrue(activity.jpushSetTags("vip, level10"));
        assertFalse(activity.jpushSetTags(" , "));
        assertTrue(activity.jpushSetAlias("player1"));
        assertFalse(activity.jpushSetAlias(""));
        // Days "1,2,3" with hours 8 to 22 are accepted; "7,x" is refused as a whole, and so is an
        // end hour of 24.
        assertTrue(activity.jpushSetPushTime("1,2,3", 8, 22));
        assertFalse(activity.jpushSetPushTime("7,x", 8, 22));
        assertFalse(activity.jpushSetPushTime("1", 8, 24));
        assertTrue(activity.jpushSetSilenceTime(22, 30, 7, 0));
        // A start minute of 60 is refused, while 30 is accepted.
        assertFalse(activity.jpushSetSilenceTime(22, 60, 7, 0));
    }

    @Test
    public void customMessageReachesUnity() throws JSONException {
        // The message JSON has a type and a data field whose value is itself a JSON string.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"gift\",\"data\":\"{\\\"id\\\":5}\"}")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1}");
        broadcast(intent);

        JSONObject event = lastEvent();
        assertEquals("onJPushRecvMessage", event.getString("eventName"));
        JSONObject data = new JSONObject(event.getString("data"));
        assertEquals("gift", data.getString("type"));
        // The inner data string is passed on as text under "message", not parsed.
        assertEquals("{\"id\":5}", data.getString("message"));
        assertEquals("{\"k\":1}", data.getString("extras"));
    }

    @Test
    public void customNotifyPostsALocalNotification() throws JSONException {
        // The custom_notify type carries notification content inside its data string.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE,
                        "{\"type\":\"custom_notify\",\"data\":\"{\\\"content\\\":\\\"Come back\\\",\\\"isBackGround\\\":false}\"}")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        broadcast(intent);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one local notification is posted, with id 1, showing the content text.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Come back", shadowOf(shadowOf(manager).getNotification(1)).getContentText());
        // The message is still forwarded to Unity after the notification is posted.
        assertEquals("onJPushRecvMessage", lastEvent().getString("eventName"));
    }

    @Test
    public void notificationReceivedReachesUnity() throws JSONException {
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "Daily bonus")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE, "Game")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1}"));

        JSONObject event = lastEvent();
        assertEquals("onJPushRecvNotification", event.getString("eventName"));
        // The payload is nested twice: the event's data string holds a data string, which holds
        // title, content and an extras object.
        JSONObject noti = new JSONObject(new JSONObject(event.getString("data")).getString("data"));
        assertEquals("Game", noti.getString("title"));
        assertEquals("Daily bonus", noti.getString("content"));
        assertEquals(1, noti.getJSONObject("extras").getInt("k"));
    }

    @Test
    public void notificationOpenedLaunchesTheGameAndReachesUnity() throws JSONException {
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m-1")
                .putExtra(JPushInterface.EXTRA_ALERT, "Open me")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));

        // The opened message id is reported to JPushInterface.
        assertTrue(JPushInterface.openedMessageIds.contains("m-1"));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        // Opening a notification launches MainSdkActivity.
        assertEquals(MainSdkActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("onJPushOpenNotification", lastEvent().getString("eventName"));
    }

    @Test
    public void connectionChangeReachesUnity() throws JSONException {
        broadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        JSONObject event = lastEvent();
        assertEquals("onJPushConnectionChange", event.getString("eventName"));
        // The connection flag sits under "data" in the event's data JSON.
        assertTrue(new JSONObject(event.getString("data")).getBoolean("data"));
    }

    @Test
    public void quitStopsMessagesButStillLaunches() throws JSONException {
        // After quit no event reaches Unity, yet opening a notification still starts an activity.
        activity.jpushQuit();
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"gift\",\"data\":\"{}\"}"));
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "m-2"));

        assertEquals(null, lastEvent());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
