/*
 * Packs the device model, maker, brand, OS release, SDK level and the Settings ANDROID_ID into a
 * JSON string.
 */
package com.synefen.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * The device's description as a JSON string, under the keys AppVest.deviceInfo uses for the
     * same facts.
     */
    public static String Device(Context context, JSONObject json) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK);
            String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing or empty ANDROID_ID is stored as "", so the key is always present.
            info.put("deviceID", TextUtils.isEmpty(deviceID) ? "" : deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
