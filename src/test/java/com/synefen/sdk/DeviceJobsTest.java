/*
 * Drives MainSdkActivity's device-facing methods under Robolectric and checks what each returns or
 * sends to Unity, read back through UnityMessages by callback name as the last message or the full
 * list. Each test gets a fresh activity from setUp. Robolectric shadows then feed in what a device
 * would supply: activity results for the camera and gallery intents, permission grants, telephony
 * and connectivity state, battery broadcasts and location fixes. PickedImages supplies the media
 * row and StereoRecorder the recorder buffer size where Robolectric's defaults give no usable
 * answer.
 */
package com.synefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device jobs Unity calls on MainSdkActivity: photos, permissions, phone state, clipboard, assets, location. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Rebuilt before every test, so no activity state carries from one test to the next.
     */
    private MainSdkActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so receivers and listeners
        // set up in those steps are live before the test body runs.
        activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
    }

    /** A media provider whose one row names the picked image's file in its DATA column. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets this
         * before the pick result arrives, which is when query reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One DATA column holding the file path, returned for every query whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing: the activity is only expected to read from
            // this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPhotoIsScaledToTheLimits() throws IOException {
        activity.OpenPhoto("{\"maxWidth\":400,\"maxHeight\":400}");
        // Robolectric records the camera intent instead of launching anything, so the test can
        // answer it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 1600x1200 image at the EXTRA_OUTPUT path, where a camera app would save the
        // photo.
        TestImages.write(new File(output.getPath()), 1600, 1200);

        // The returned Intent carries no data, so the size can only come from the file at the
        // output URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // The message is "width|height": 1600x1200 inside 400x400 is scaled by the larger ratio,
        // 1600/400 = 4, giving 400x300.
        assertEquals("400|300", UnityMessages.last("OnSendImageSizeCallback"));
        assertTrue(UnityMessages.last("OnShowPhotoCallback").length() > 0);

        // Android scans an output file once its folder exists, which Robolectric's MediaStore can't.
        File cameraDir = new File(output.getPath()).getParentFile();
        // File first, then folder, because File.delete removes a directory only once it is empty.
        new File(output.getPath()).delete();
        cameraDir.delete();
        // With no options the expected 960|720 is the same 1600x1200 photo scaled by 0.6.
        activity.OpenPhoto(null);
        request = shadowOf(activity).getNextStartedActivityForResult();
        TestImages.write(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1600, 1200);
        // Null result data here, unlike the first capture, checks that a camera returning no
        // Intent is still handled.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("960|720", UnityMessages.last("OnSendImageSizeCallback"));
    }

    @Test
    public void pickedImageIsReadThroughMediaStoreOrItsUri() throws IOException {
        File picked = TestImages.write(new File(activity.getFilesDir(), "picked.jpg"), 300, 200);
        PickedImages.path = picked.getPath();
        Robolectric.buildContentProvider(PickedImages.class).create("picked.media");

        activity.OpenPick("{\"maxWidth\":150,\"maxHeight\":150}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.media/images/1")));
        // The provider row points at the 300x200 file; fitting it into 150x150 divides by 2,
        // giving 150|100.
        assertEquals("150|100", UnityMessages.last("OnSendImageSizeCallback"));

        // No row for this URI: the bitmap is decoded from the URI itself and its own size is sent.
        Uri pickedUri = Uri.fromFile(picked);
        // The expected size comes from decoding the same URI rather than from assuming 300x200.
        Bitmap decoded = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), pickedUri);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedUri));
        assertEquals(decoded.getWidth() + "|" + decoded.getHeight(), UnityMessages.last("OnSendImageSizeCallback"));
        // Counts photo messages across both picks in this test: one per successful result.
        assertEquals(2, UnityMessages.of("OnShowPhotoCallback").size());
    }

    @Test
    public void cancelledPhotoSendsOnlyTheCancel() {
        activity.OpenPick(null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancel sends an empty string to the cancel callback and no photo message at all.
        assertEquals("", UnityMessages.last("OnCancelPhotoCallback"));
        assertNull(UnityMessages.last("OnShowPhotoCallback"));
    }

    @Test
    public void permissionRequestAndResults() throws JSONException {
        activity.RequestPermission(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 0 with two results: the test expects one callback per permission, in order,
        // granted giving result true and denied giving false with the permission name.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        List<String> results = UnityMessages.of("OnRequestPermissionsCallback");
        assertTrue(new JSONObject(results.get(0)).getBoolean("result"));
        assertFalse(new JSONObject(results.get(1)).getBoolean("result"));
        assertEquals(Manifest.permission.RECORD_AUDIO, new JSONObject(results.get(1)).getString("permission"));

        // The count staying at 2 shows that a result carrying request code 1 sends nothing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(2, UnityMessages.of("OnRequestPermissionsCallback").size());
    }

    @Test
    public void callVoipAndTalkingStatus() {
        // -1 until RECORD_AUDIO is granted, then 0 while the phone is idle.
        assertEquals(-1, activity.GetVoipStatus());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, activity.GetVoipStatus());
        assertEquals(0, activity.GetTalkingStatus());

        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call makes both the call status and the talking status 2.
        shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(2, activity.GetCallStatus());
        assertEquals(2, activity.GetTalkingStatus());
    }

    @Test
    public void batteryBroadcastSetsLevelAndCharging() {
        assertFalse(activity.getCurBatteryIsCharge());
        // Level 45 of scale 50 is reported as 45 * 100 / 50 = 90; status 2 is BatteryManager's
        // charging status.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("status", 2));
        // The receiver runs on the main looper, so the broadcast is only handled once the looper
        // is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(90, activity.getPhoneBatteryLevel());
        assertEquals(90, activity.getCurBatteryLevel());
        assertTrue(activity.getCurBatteryIsCharge());

        // Scale 0 yields -1 instead of a division by zero, and a missing status reads as not
        // charging.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, activity.getPhoneBatteryLevel());
        assertFalse(activity.getCurBatteryIsCharge());
    }

    @Test
    public void signalTypeFollowsTheNetwork() {
        // "none" while there is no active network.
        assertEquals("none", activity.getPhoneCurSignalType());
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // On a connected mobile network the type follows the telephony network type: LTE gives
        // "4g", EDGE gives "2g".
        shadowOf(tel).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tel).setSignalStrength(new SignalStrength());
        assertEquals("4g", activity.getPhoneCurSignalType());
        // A default SignalStrength reads as strength 0.
        assertEquals(0, activity.getPhoneCurSignalStrenth());

        shadowOf(tel).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        shadowOf(tel).setSignalStrength(new SignalStrength());
        assertEquals("2g", activity.getPhoneCurSignalType());

        // With Wi-Fi active the answer is "wifi" even though the telephony type is still EDGE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(tel).setSignalStrength(new SignalStrength());
        assertEquals("wifi", activity.getPhoneCurSignalType());
    }

    @Test
    public void clipboardCopyAndRead() {
        activity.copyTextToClipboard("player-42");
        assertEquals("player-42", activity.getTextFromClipboard());
    }

    @Test
    public void channelAndAssetReads() {
        // Both reads give the same channel value in this build.
        assertEquals("official", activity.getChannelName());
        assertEquals("official", activity.getManifestMetaValue());
        assertTrue(activity.readFileFromeAssets("placeholder.txt").contains("StreamingAssets"));
        assertTrue(activity.assetsFileExistInInternalAssets("placeholder.txt"));
        // A missing asset gives null and false rather than an exception.
        assertNull(activity.readFileFromeAssets("missing.txt"));
        assertFalse(activity.assetsFileExistInInternalAssets("missing.txt"));
    }

    /** A device whose recorder accepts 44.1 kHz stereo (Robolectric's minimum buffer size does not). */
    @Implements(AudioRecord.class)
    public static class StereoRecorder {
        /**
         * A fixed positive size makes the minimum-buffer query succeed whatever rate, channel
         * count and format are passed.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            return 4096;
        }
    }

    /**
     * The recorder shadow applies to this test only.
     */
    @Test
    @Config(shadows = StereoRecorder.class)
    public void commonRequestRoutesByEventName() throws JSONException {
        assertEquals("true", activity.commonRequest("{\"eventName\":\"IsHasRecordPermission\"}"));
        JSONObject device = new JSONObject(activity.commonRequest("{\"eventName\":\"GetDeviceInfo\"}"));
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertTrue(device.has("deviceID"));
        // Input with no eventName and input that is not JSON both answer with an empty string.
        assertEquals("", activity.commonRequest("{\"data\":1}"));
        assertEquals("", activity.commonRequest("not json"));
    }

    @Test
    public void locationFixReachesUnity() throws JSONException, InterruptedException {
        // Both location permissions are granted before location starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With GPS on and network off, the GPS check passes with the flag false.
        assertTrue(activity.isGpsOpen(false));

        activity.startLocation(false, false, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        String result = null;
        // The fix arrives asynchronously, so each of up to 50 rounds advances the looper 2 s,
        // stamps the fix with the current elapsed-realtime clock, pushes it, sleeps 100 ms for
        // other threads, drains the looper and looks for a result.
        for (int i = 0; i < 50 && result == null; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            result = UnityMessages.last("OnGetLocationResult");
        }
        JSONObject location = new JSONObject(result);
        assertEquals(0, location.getInt("errorCode"));
        // AMap answers in China's GCJ-02 datum, a few hundred metres off the GPS fix.
        assertEquals(31.23, location.getDouble("latitude"), 0.01);
        // Location stops before the provider flags are flipped for the checks below.
        activity.stopLocation();

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With only the network provider on, the check fails with the flag false and passes with
        // it true.
        assertFalse(activity.isGpsOpen(false));
        assertTrue(activity.isGpsOpen(true));
    }
}
