/*
 * Robolectric tests that push chat and analytics requests into MainSdkActivity the way Unity does:
 * JSON with a protoName and a stringified protoParams. Replies recorded by UnityMessages for
 * CALLBACK_PROTO are read back, each in the form "name&_think_dit_&data". Helpers build requests,
 * pick the latest reply by name and log in. JMessageClient's login, Conversation.all,
 * TDGAAccount.current and TalkingDataGA.events all keep state between calls, so setUp resets the
 * chat side and the event test clears its own list.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat and analytics requests as Unity sends them: sendRequestToPhone, replies on OnSdkProtoCallback. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndAnalyticsProtoTest {
    private MainSdkActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, and the logout plus the cleared conversation list keep
        // one test's user and chats from reaching the next.
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
        JMessageClient.logout();
        Conversation.all.clear();
    }

    private void request(String protoName, JSONObject params) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("protoName", protoName);
        // protoParams goes in as a JSON string rather than a nested object, so the request is
        // encoded twice.
        request.put("protoParams", params.toString());
        activity.sendRequestToPhone(request.toString());
    }

    private static JSONObject params(String... keyValues) throws JSONException {
        JSONObject json = new JSONObject();
        // Arguments are read as key/value pairs, so params("a", "1") gives {"a":"1"}. Every value
        // is a string, and callers add numbers with put afterwards.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** The data of the last reply named responseName. */
    private static String reply(String responseName) {
        String last = null;
        for (String message : UnityMessages.of(MainSdkActivity.CALLBACK_PROTO)) {
            // The limit of 2 keeps any separator inside the data intact; everything after the
            // first separator is taken as data.
            String[] parts = message.split("&_think_dit_&", 2);
            if (parts[0].equals(responseName)) {
                // Later replies overwrite earlier ones, so the result is the newest match, or null
                // when no reply has that name.
                last = parts[1];
            }
        }
        return last;
    }

    private void login(String user) throws JSONException {
        // Every login uses the same non-empty password, which the first test shows is accepted.
        request("JMessageLoginRequest", params("username", user, "password", "secret"));
    }

    @Test
    public void loginAnswersWithTheServiceCode() throws JSONException {
        login("alice");
        JSONObject ok = new JSONObject(reply("JMessageLoginResponse"));
        assertEquals(0, ok.getInt("result"));
        assertTrue(ok.getBoolean("success"));
        assertEquals("alice", JMessageClient.getMyInfo().getUserName());

        // An empty password must be refused with a non-zero result code.
        request("JMessageLoginRequest", params("username", "bob", "password", ""));
        JSONObject refused = new JSONObject(reply("JMessageLoginResponse"));
        assertTrue(refused.getInt("result") != 0);
        assertFalse(refused.getBoolean("success"));
    }

    @Test
    public void loginNeverLogsThePassword() throws JSONException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured across both requests, one of which lacks a username. It is
        // restored in finally even if a request throws.
        System.setOut(new PrintStream(log));
        try {
            request("JMessageLoginRequest", params("username", "alice", "password", "pa55word"));
            request("JMessageLoginRequest", params("password", "pa55word"));
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("pa55word"));
    }

    @Test
    public void logoutClearsTheUserAndReplies() throws JSONException {
        login("alice");
        request("JMessageLogoutRequest", params());
        assertNull(JMessageClient.getMyInfo());
        JSONObject reply = new JSONObject(reply("JMessageLogoutResponse"));
        assertTrue(reply.getBoolean("success"));
    }

    @Test
    public void conversationsAreCreatedAndDeleted() throws JSONException {
        // Single conversations are keyed by user name and group ones by group id, and deletion
        // uses the same keys.
        request("JMessageCreateSingleTalkRequest", params("username", "bob"));
        request("JMessageCreateGroupTalkRequest", params("groupId", "77"));
        assertEquals(2, JMessageClient.getConversationList().size());
        // Called on the manager directly rather than through a request; the reply still arrives on
        // CALLBACK_PROTO under its own name.
        activity.jMessageMgr.getConversationList();
        assertEquals(2, new JSONArray(reply("JMessageGetConversationListResponse")).length());
        // Confirms that no unrelated login reply was sent.
        assertNull(reply("JMessageLoginResponse"));

        request("JMessageDeleteSingleTalkRequest", params("username", "bob"));
        request("JMessageDeleteGroupTalkRequest", params("groupId", "77"));
        assertTrue(JMessageClient.getConversationList().isEmpty());
    }

    @Test
    public void textMessagesAreSentOnlyWhenLoggedIn() throws JSONException {
        // Sent before any login, so it must fail and store nothing in bob's conversation.
        request("JMessageSingleTextMsgRequest", params("username", "bob", "text", "hi"));
        assertFalse(new JSONObject(reply("JMessageSingleTextMsgResponse")).getBoolean("success"));

        login("alice");
        request("JMessageSingleTextMsgRequest", params("username", "bob", "text", "hi"));
        assertTrue(new JSONObject(reply("JMessageSingleTextMsgResponse")).getBoolean("success"));
        request("JMessageGroupTextMsgRequest", params("groupId", "9", "text", "all"));
        assertTrue(new JSONObject(reply("JMessageGroupTextMsgResponse")).getBoolean("success"));
        // Only the message sent after login is stored, so the count is 1.
        assertEquals(1, JMessageClient.getSingleConversation("bob", null).getMessagesFromNewest(0, 10).size());
    }

    @Test
    public void customMessagesEchoTheirFieldsOnSuccess() throws JSONException {
        login("alice");
        // Logged in first, since sending needs a user; the reply repeats the request's own fields.
        request("JMessageSingleCustomMsgRequest", params("username", "bob", "cmd", "invite"));
        JSONObject single = new JSONObject(reply("JMessageSingleCustomMsgResponse"));
        assertEquals("invite", single.getString("cmd"));
        assertEquals("bob", single.getString("username"));
        assertEquals("true", single.getString("success"));

        request("JMessageGroupCustomMsgRequest", params("groupId", "5", "cmd", "start"));
        JSONObject group = new JSONObject(reply("JMessageGroupCustomMsgResponse"));
        assertEquals("start", group.getString("cmd"));
        assertEquals("0", group.getString("result"));
    }

    @Test
    public void singleConversationMessagesComeOldestFirst() throws JSONException {
        login("alice");
        request("JMessageSingleTextMsgRequest", params("username", "bob", "text", "first"));
        request("JMessageSingleTextMsgRequest", params("username", "bob", "text", "second"));

        JSONObject getParams = params("username", "bob");
        getParams.put("maxFind", 10);
        // maxFind is added as a number after params has built the string fields.
        request("JMessageGetSingleTalkRequest", getParams);
        JSONArray messages = new JSONArray(reply("JMessageGetSingleTalkResponse"));
        assertEquals(2, messages.length());
        JSONObject first = new JSONObject(messages.getString(0));
        assertEquals("first", first.getString("content"));
        assertEquals("alice", first.getString("userId"));
        // isOnwer is the reply's own key; it is "true" here because alice, the logged-in user,
        // sent the message.
        assertEquals("true", first.getString("isOnwer"));
        assertEquals("second", new JSONObject(messages.getString(1)).getString("content"));
    }

    @Test
    public void incomingMessagesGoOutByConversationType() throws JSONException {
        login("alice");
        UserInfo bob = new UserInfo("bob", "Bob", "male", "http://img/bob.png", "key");
        Message single = new Message(Conversation.createSingleConversation("bob", "key"), bob, new TextContent("hello"));
        // The event goes straight to the manager. A single conversation yields the RecvSingle
        // reply and a group conversation the RecvGroup one.
        activity.jMessageMgr.onEvent(new MessageEvent(single));
        JSONObject singleReply = new JSONObject(reply("JMessageRecvSingleMsgResponse"));
        assertEquals("hello", singleReply.getString("content"));
        assertEquals("Bob", singleReply.getString("nickname"));
        // The sender is bob while alice is logged in, so the message is not the user's own.
        assertEquals("false", singleReply.getString("isOnwer"));

        Message group = new Message(Conversation.createGroupConversation(3), bob, new TextContent("to all"));
        activity.jMessageMgr.onEvent(new MessageEvent(group));
        assertEquals("to all", new JSONObject(reply("JMessageRecvGroupMsgResponse")).getString("content"));
    }

    @Test
    public void offlineMessagesAreSignalled() throws JSONException {
        // Even a null conversation with an empty message list must produce a
        // JMessageGroupOfflineMsgResponse marked success.
        activity.jMessageMgr.onEvent(new OfflineMessageEvent(null, Collections.<Message>emptyList()));
        assertTrue(new JSONObject(reply("JMessageGroupOfflineMsgResponse")).getBoolean("success"));
    }

    @Test
    public void eachLoginStateReasonHasItsOffType() throws JSONException {
        // Codes for the first four reasons, in the enum's declaration order. Each must arrive as
        // offType on a logout reply marked isOffline.
        int[] expected = {1, 40, 2, 70};
        LoginStateChangeEvent.Reason[] reasons = LoginStateChangeEvent.Reason.values();
        for (int i = 0; i < expected.length; i++) {
            activity.jMessageMgr.onEvent(new LoginStateChangeEvent(reasons[i]));
            JSONObject reply = new JSONObject(reply("JMessageLogoutResponse"));
            assertEquals(reasons[i].name(), expected[i], reply.getInt("offType"));
            assertTrue(reply.getBoolean("isOffline"));
        }
    }

    @Test
    public void unknownOrMalformedRequestsGetNoReply() {
        activity.sendRequestToPhone("{\"protoName\":\"NoSuchRequest\",\"protoParams\":\"{}\"}");
        activity.sendRequestToPhone("{not json");
        // Neither the unknown name nor the broken JSON may produce any reply at all.
        assertTrue(UnityMessages.of(MainSdkActivity.CALLBACK_PROTO).isEmpty());
    }

    @Test
    public void talkingDataLoginSetsTheAccount() throws JSONException {
        JSONObject account = params("accountId", "u1", "accountName", "Alice", "gameServer", "s1");
        account.put("accountType", 1);
        account.put("gender", 1);
        request("TalkingDataLoginRequest", account);
        // accountType 1 maps to REGISTERED and gender 1 to MALE.
        assertEquals("u1", TDGAAccount.current.accountId);
        assertEquals(TDGAAccount.AccountType.REGISTERED, TDGAAccount.current.accountType);
        assertEquals(TDGAAccount.Gender.MALE, TDGAAccount.current.gender);

        // An unlisted accountType falls back to ANONYMOUS, and gender 2 maps to FEMALE.
        account.put("accountType", 99);
        account.put("gender", 2);
        request("TalkingDataLoginRequest", account);
        assertEquals(TDGAAccount.AccountType.ANONYMOUS, TDGAAccount.current.accountType);
        assertEquals(TDGAAccount.Gender.FEMALE, TDGAAccount.current.gender);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void talkingDataEventCarriesItsFields() throws JSONException {
        // Cleared so that index 0 holds this test's event.
        TalkingDataGA.events.clear();
        request("TalkingDataEventRequest", params("eventId", "level_up", "level", "3"));
        Object[] event = TalkingDataGA.events.get(0);
        assertEquals("level_up", event[0]);
        // Fields other than eventId reach the event map as their string values.
        assertEquals("3", ((Map<String, Object>) event[1]).get("level"));
    }
}
