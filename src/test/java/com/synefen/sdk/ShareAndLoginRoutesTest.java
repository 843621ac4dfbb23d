/*
 * Checks that shareText, shareImage, shareUrl, initApp and loginApp, given JSON with a "shareApp"
 * key, start an activity in the matching app's package with the expected extras. setUp marks the
 * four target packages as installed through FakeApps and gives SDKForWechat an API before any
 * call. started() takes the next started intent and checks its package. Without "shareApp" a share
 * goes to WeChat, while an unknown app or a WeChat login starts nothing.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xianliao.im.sdk.api.SGAPIFactory;

/** shareText, shareImage, shareUrl, initApp and loginApp, routed by "shareApp" to the target apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLoginRoutesTest {
    private static final String LIAOBEI_PACKAGE = "com.yunzhan.liaobei";
    private static final byte[] IMAGE = {1, 2, 3, 4};
    /**
     * NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON string literal without an
     * escaped newline.
     */
    private static final String IMAGE_BASE64 = Base64.encodeToString(IMAGE, Base64.NO_WRAP);

    private MainSdkActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
        FakeApps.install(activity, "com.tencent.mm");
        FakeApps.install(activity, APAPIFactory.ALIPAY_PACKAGE);
        FakeApps.install(activity, SGAPIFactory.XIANLIAO_PACKAGE);
        FakeApps.install(activity, LIAOBEI_PACKAGE);
        // Shares without "shareApp" need the WeChat singleton to hold an API, here for app id
        // wx123.
        SDKForWechat.getInstance().init(activity, WXAPIFactory.createWXAPI(activity, "wx123", false));
    }

    /** The next activity started, which must go to targetPackage. */
    private Intent started(String targetPackage) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started for " + targetPackage, intent);
        // The package comes from the explicit component if set, else from the intent's package.
        String startedPackage = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        // An intent whose data uses the liaobei scheme counts as started in the LiaoBei package,
        // whatever its component or package.
        if (intent.getData() != null && "liaobei".equals(intent.getData().getScheme())) {
            startedPackage = LIAOBEI_PACKAGE;
        }
        assertEquals(targetPackage, startedPackage);
        return intent;
    }

    @Test
    public void shareTextGoesToEachApp() {
        // No "shareApp" routes to WeChat, with or without a title.
        activity.shareText("{\"title\":\"t\",\"sceneType\":\"0\",\"content\":\"hello\"}");
        started("com.tencent.mm");
        activity.shareText("{\"sceneType\":\"0\",\"content\":\"no title\"}");
        started("com.tencent.mm");

        activity.shareText("{\"shareApp\":\"XianLiao\",\"text\":\"hello xl\"}");
        Intent xianliao = started(SGAPIFactory.XIANLIAO_PACKAGE);
        assertEquals("hello xl", xianliao.getStringExtra("object.text"));
        // XianLiao tags each share with its transaction: t_text here, t_url and t_game for links.
        assertEquals("t_text", xianliao.getStringExtra("transaction"));

        activity.shareText("{\"shareApp\":\"Alipay\",\"text\":\"hello ap\",\"sceneType\":\"1\"}");
        Intent alipay = started(APAPIFactory.ALIPAY_PACKAGE);
        assertEquals("hello ap", alipay.getStringExtra("object.text"));
        // The sceneType string "1" arrives as the integer extra scene = 1.
        assertEquals(1, alipay.getIntExtra("scene", -1));

        activity.shareText("{\"shareApp\":\"LiaoBei\",\"text\":\"hello lb\"}");
        Intent liaobei = started(LIAOBEI_PACKAGE);
        // LaunchType 1 marks a share; loginApp below sends 0.
        assertEquals(1, liaobei.getIntExtra("LAUNCH_TYPE", -1));
        assertEquals("hello lb", liaobei.getStringExtra("INTENT_OUT_INTENT_TEXT"));

        activity.shareText("{\"shareApp\":\"Other\",\"text\":\"x\"}");
        // An unknown shareApp starts no activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareImageGoesToEachApp() throws IOException {
        // WeChat image shares read an 800x600 thumbnail from a file path.
        String thumbPath = TestImages.write(new File(activity.getFilesDir(), "thumb.jpg"), 800, 600).getPath();
        activity.shareImage("{\"sceneType\":\"0\",\"imageData\":\"" + IMAGE_BASE64 + "\",\"thumbPath\":\"" + thumbPath + "\"}");
        started("com.tencent.mm");

        activity.shareImage("{\"shareApp\":\"XianLiao\",\"imageData\":\"" + IMAGE_BASE64 + "\"}");
        // The Base64 decodes back to the same bytes in the XianLiao extra.
        assertArrayEquals(IMAGE, started(SGAPIFactory.XIANLIAO_PACKAGE).getByteArrayExtra("object.imageData"));

        // Alipay takes either an image URL or the decoded image bytes.
        activity.shareImage("{\"shareApp\":\"Alipay\",\"sceneType\":\"0\",\"imageUrl\":\"http://img/a.png\"}");
        assertEquals("http://img/a.png", started(APAPIFactory.ALIPAY_PACKAGE).getStringExtra("object.imageUrl"));

        activity.shareImage("{\"shareApp\":\"Alipay\",\"sceneType\":\"0\",\"imageData\":\"" + IMAGE_BASE64 + "\"}");
        assertArrayEquals(IMAGE, started(APAPIFactory.ALIPAY_PACKAGE).getByteArrayExtra("object.imageData"));

        activity.shareImage("{\"shareApp\":\"LiaoBei\",\"url\":\"file:///sdcard/a.png\"}");
        // LiaoBei gets the url as a parcelable Uri extra.
        assertEquals("file:///sdcard/a.png", started(LIAOBEI_PACKAGE).getParcelableExtra("INTENT_OUT_INTENT_IMAGE").toString());
    }

    @Test
    public void shareUrlGoesToEachApp() {
        activity.shareUrl("{\"title\":\"t\",\"sceneType\":\"1\",\"url\":\"http://game\",\"content\":\"c\"}");
        started("com.tencent.mm");

        activity.shareUrl("{\"shareApp\":\"XianLiao\",\"title\":\"Join\",\"url\":\"http://game\"}");
        Intent link = started(SGAPIFactory.XIANLIAO_PACKAGE);
        assertEquals("t_url", link.getStringExtra("transaction"));
        assertEquals("http://game", link.getStringExtra("object.url"));
        assertEquals("Join", link.getStringExtra("message.title"));
        // With no image given, a non-empty thumbnail is still sent.
        assertTrue(link.getByteArrayExtra("object.imageData").length > 0);

        // A roomToken switches the XianLiao share to a game invite.
        activity.shareUrl("{\"shareApp\":\"XianLiao\",\"roomToken\":\"tok\",\"roomId\":\"r1\",\"title\":\"Room\","
                + "\"androidDownloadUrl\":\"a\",\"iOSDownloadUrl\":\"i\"}");
        Intent game = started(SGAPIFactory.XIANLIAO_PACKAGE);
        assertEquals("t_game", game.getStringExtra("transaction"));
        assertEquals("tok", game.getStringExtra("object.roomToken"));

        activity.shareUrl("{\"shareApp\":\"Alipay\",\"title\":\"t\",\"wepageUrl\":\"http://w\",\"thumbUrl\":\"http://th\","
                + "\"desc\":\"d\",\"sceneType\":\"0\"}");
        // A given thumbUrl is passed as a URL; without one, thumbnail bytes are sent instead.
        assertEquals("http://th", started(APAPIFactory.ALIPAY_PACKAGE).getStringExtra("message.thumbUrl"));

        activity.shareUrl("{\"shareApp\":\"Alipay\",\"title\":\"t\",\"wepageUrl\":\"http://w\",\"desc\":\"d\",\"sceneType\":\"0\"}");
        Intent withIcon = started(APAPIFactory.ALIPAY_PACKAGE);
        assertEquals("http://w", withIcon.getStringExtra("object.webpageUrl"));
        assertTrue(withIcon.getByteArrayExtra("message.thumbData").length > 0);

        activity.shareUrl("{\"shareApp\":\"LiaoBei\",\"title\":\"t\",\"desc\":\"d\",\"url\":\"http://lb\"}");
        Intent liaobei = started(LIAOBEI_PACKAGE);
        assertEquals("http://lb", liaobei.getStringExtra("INTENT_OUT_INTENT_LINK_URL"));
        // LiaoBei's thumbnail extra holds bytes, not a URL string.
        assertNotNull(liaobei.getByteArrayExtra("INTENT_OUT_INTENT_THUMBNAIL_URL"));
    }

    @Test
    public void initAppReplacesTheNamedApi() {
        // initApp replaces the app id used by later Alipay and XianLiao shares.
        activity.initApp("{\"shareApp\":\"Alipay\",\"AppID\":\"2021\"}");
        activity.shareText("{\"shareApp\":\"Alipay\",\"text\":\"x\",\"sceneType\":\"0\"}");
        assertEquals("2021", started(APAPIFactory.ALIPAY_PACKAGE).getStringExtra("appId"));

        activity.initApp("{\"shareApp\":\"XianLiao\",\"AppID\":\"xl-9\"}");
        activity.shareText("{\"shareApp\":\"XianLiao\",\"text\":\"x\"}");
        assertEquals("xl-9", started(SGAPIFactory.XIANLIAO_PACKAGE).getStringExtra("appId"));

        IWXAPI before = SDKForWechat.getInstance().api;
        activity.initApp("{\"shareApp\":\"Wechat\",\"AppID\":\"wx999\"}");
        // Re-initialising WeChat swaps in a new API object.
        assertNotSame(before, SDKForWechat.getInstance().api);

        // Calls with no shareApp key, only other flags, must not throw.
        activity.initApp("{\"initGCloudVoice\":true}");
        activity.initApp("{\"initQbSdk\":true}");
    }

    @Test
    public void loginAppStartsXianLiaoOrLiaoBei() {
        activity.loginApp("{\"shareApp\":\"XianLiao\"}");
        Intent xianliao = started(SGAPIFactory.XIANLIAO_PACKAGE);
        // XianLiao login carries the state "none".
        assertEquals("none", xianliao.getStringExtra("state"));

        activity.loginApp("{\"shareApp\":\"LiaoBei\"}");
        Intent liaobei = started(LIAOBEI_PACKAGE);
        assertEquals(0, liaobei.getIntExtra("LAUNCH_TYPE", -1));
        assertEquals("LIAOBEI_APPID", liaobei.getStringExtra("APP_ID"));

        activity.loginApp("{\"shareApp\":\"Wechat\"}");
        // A WeChat login starts no activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
