/*
 * Drives MainSdkActivity's HTTPDNS lookups and system jobs under Robolectric. setUp builds a
 * fresh, fully started activity for each test, and each test calls one public method. The effect
 * is then read back from Robolectric shadows: the next started activity, scheduled alarms, sent
 * broadcasts, the vibrator or the latest toast. Three tests change JVM-wide state: the proxy
 * system properties, the static httpdns field and the security manager. The proxy and
 * security-manager tests put that state back in finally blocks.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** HTTPDNS lookups and the system jobs: install, start, restart, gallery, vibration, toast. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
    private MainSdkActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
    }

    @Test
    public void httpDnsResolvesOrFallsBackToTheHost() {
        assertEquals("127.0.0.1", activity.getIpByHttpDNS("localhost"));
        assertTrue(Arrays.asList(activity.getIpsByHttpDNS("localhost").split(",")).contains("127.0.0.1"));
        // A name under the reserved .invalid domain never resolves, and both lookups then hand
        // back the host name itself instead of failing.
        assertEquals("no-such-host.invalid", activity.getIpByHttpDNS("no-such-host.invalid"));
        assertEquals("no-such-host.invalid", activity.getIpsByHttpDNS("no-such-host.invalid"));

        // With an HTTP proxy set through these system properties, both lookups return the host
        // unchanged, even localhost, which resolved just above.
        System.setProperty("http.proxyHost", "proxy.local");
        System.setProperty("http.proxyPort", "8080");
        try {
            assertEquals("localhost", activity.getIpByHttpDNS("localhost"));
            assertEquals("localhost", activity.getIpsByHttpDNS("localhost"));
        } finally {
            // Cleared in finally so that a failed assertion does not leave the proxy set for later
            // tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void httpDnsLookupsWithoutAnAccountGiveTheHost() throws ReflectiveOperationException {
        // As in a process whose HTTPDNS_AccountID is "0": initHttpDNS never made the service.
        Field httpdns = MainSdkActivity.class.getDeclaredField("httpdns");
        httpdns.setAccessible(true);
        // The target object is null because the field is static.
        httpdns.set(null, null);
        assertEquals("localhost", activity.getIpByHttpDNS("localhost"));
        assertEquals("localhost", activity.getIpsByHttpDNS("localhost"));
    }

    @Test
    public void installApkHandsTheFileToTheInstaller() throws IOException {
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        // An empty file is enough, since only the intent and the provider mapping are checked.
        new FileOutputStream(apk).close();
        activity.installApk(apk.getPath());

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer as a content URI of the app's FileProvider rather than a
        // file URI, and the read-grant flag lets the installer open it.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.synefen.sdk.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // read() giving -1 at once shows that the provider maps the URI back to the empty file
        // created above.
        assertEquals("the provider serves the empty apk", -1, activity.getContentResolver().openInputStream(install.getData()).read());
    }

    @Test
    public void startAppViewsTheUrl() {
        activity.startApp("liaobei://liaobei.sdk/launch?x=1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("liaobei://liaobei.sdk/launch?x=1"), view.getData());
    }

    @Test
    public void restartSetsAnAlarmAndExits() {
        SecurityManager previous = System.getSecurityManager();
        // This security manager turns System.exit into a SecurityException carrying the status, so
        // the test JVM keeps running. Its empty checkPermission lets every other check pass,
        // including the setSecurityManager call that restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.restartApplication();
            fail("restartApplication returned without exiting");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The alarm is looked up after the exit. An RTC alarm whose pending intent targets
        // MainSdkActivity shows that the relaunch was scheduled before restartApplication exited.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(MainSdkActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void saveImageToGalleryCopiesIntoPictures() throws IOException {
        // A real 20×10 JPEG in internal storage serves as the source.
        File source = TestImages.write(new File(activity.getFilesDir(), "shot.jpg"), 20, 10);
        assertTrue(activity.saveImageToGallery(source.getPath(), "Game", "win.jpg"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game/win.jpg");
        // The saved file must have the same length as the source, as a plain copy into
        // Pictures/Game would give.
        assertEquals(source.length(), saved.length());
        // The first broadcast sent must be the media-scanner request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // A source path where no file exists gives false.
        assertFalse(activity.saveImageToGallery(new File(activity.getFilesDir(), "none.jpg").getPath(), "Game", "x.jpg"));
    }

    @Test
    public void vibrateAndToast() {
        activity.vibratorPhone(200);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        // Duration 0 is Toast.LENGTH_SHORT. The main looper is idled so that anything the toast
        // call posted to it has run before the latest toast is read.
        activity.toast("hello", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
