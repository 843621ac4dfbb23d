/*
 * Checks MainSdkActivity's WeChat paths against a fake WeChat package. Login without WeChat must
 * only toast, while login and pay with it must start an activity in com.tencent.mm. Answers sent
 * through the OpenSDK channel to WXEntryActivity or WXPayEntryActivity must reach Unity as
 * messages logged through UnityPlayer, which are read back with UnityMessages. installFakeWechat
 * must run before any call that expects WeChat, because it also points the SDKForWechat singleton
 * at the test activity and a new API.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.synefen.sdk.wxapi.WXEntryActivity;
import com.synefen.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, pay and the answers WeChat delivers to the wxapi entry activities. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private MainSdkActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
    }

    /** A fake WeChat app, and an API that skips the signature check a fake can't pass. */
    private void installFakeWechat() {
        FakeApps.install(activity, "com.tencent.mm", "com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        SDKForWechat.getInstance().init(activity, WXAPIFactory.createWXAPI(activity, "wx123", false));
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginWithoutWechatShowsAToast() {
        // Only InitWechat runs here, and no com.tencent.mm package is installed, so loginWechat
        // must stop at the install-prompt toast and start nothing.
        activity.InitWechat("wx123");
        activity.loginWechat();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void loginWithWechatStartsIt() {
        installFakeWechat();
        activity.loginWechat();
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
    }

    @Test
    public void payRequestStartsWechat() {
        installFakeWechat();
        // Every field a pay request needs is supplied. Only the launch of WeChat is checked, not
        // the field values.
        activity.wechatRecharge("{\"appid\":\"wx123\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
    }

    /** Delivers resp to entryClass the way WeChat's own channel does. */
    private void deliver(Class<? extends WXEntryActivity> entryClass, BaseResp resp) {
        installFakeWechat();
        Bundle bundle = new Bundle();
        // The response is serialized into the bundle the way WeChat sends it, and the content
        // names the appid the API was created with.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entryClass.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx123";
        // Under Robolectric, send only records the started activity. nextStarted takes that intent
        // back, and the entry activity is then built from it with the WX token extra added.
        MMessageActV2.send(activity, args);
        Intent intent = nextStarted().putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup runs the entry activity through onCreate, so the response is handled and any Unity
        // message is logged before deliver returns.
        Robolectric.buildActivity(entryClass, intent).setup();
    }

    @Test
    public void loginAnswerReachesUnity() throws JSONException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "login";
        resp.code = "auth-code";
        deliver(WXEntryActivity.class, resp);

        // The login answer arrives as the CALLBACK_LOGIN message. ERR_OK gives result 0, and the
        // auth code becomes the token.
        JSONObject result = new JSONObject(UnityMessages.last(MainSdkActivity.CALLBACK_LOGIN));
        assertEquals(0, result.getInt("result"));
        assertEquals("auth-code", result.getString("token"));
    }

    @Test
    public void shareAndPayAnswersReachUnity() throws JSONException {
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        share.transaction = "text1";
        deliver(WXEntryActivity.class, share);
        // A share answer comes through the general SDK callback as an onSendMessageToWXResp event.
        // Its data is itself a JSON string, hence the second parse, and the user-cancel code is
        // passed through unchanged.
        JSONObject event = new JSONObject(UnityMessages.last(MainSdkActivity.CALLBACK_ONSDKCALLBACKCALL));
        assertEquals("onSendMessageToWXResp", event.getString("eventName"));
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, new JSONObject(event.getString("data")).getInt("errCode"));

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        // deliver installs the fake WeChat again first, so each delivery works with a fresh API.
        deliver(WXPayEntryActivity.class, pay);
        event = new JSONObject(UnityMessages.last(MainSdkActivity.CALLBACK_ONSDKCALLBACKCALL));
        // Only the type is checked here: the pay answer's data carries PayResp's command type.
        assertEquals(pay.getType(), new JSONObject(event.getString("data")).getInt("type"));
    }
}
