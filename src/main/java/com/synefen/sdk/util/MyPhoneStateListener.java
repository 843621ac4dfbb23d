/*
 * Forwards each signal-strength change to MainSdkActivity as a network type and a signal level.
 * The type comes from the active connection first and the telephony network class second. Init
 * must run before the listener is registered, because both methods use the stored activity.
 */
package com.synefen.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.synefen.sdk.MainSdkActivity;

public class MyPhoneStateListener extends PhoneStateListener {

    /**
     * Negative, so it can't be confused with the cellular codes 0-3.
     */
    public static final int TYPE_WIFI = -101;

    private MainSdkActivity activity;

    public void Init(MainSdkActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports type -101 on Wi-Fi, else 1, 2 or 3 for a 2G, 3G or 4G network class, 0 otherwise,
     * with the 0-4 level Android gives.
     */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        activity.setSignalStrenth(getSignalType(), signalStrength.getLevel());
    }

    private int getSignalType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected Wi-Fi network wins even when a cellular network is also present, so the
        // report is -101 whatever the cell class.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Types are grouped by generation, and any type not listed, including unknown ones, yields
        // 0.
        switch (tel.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE and reports 3.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 3;
            default:
                return 0;
        }
    }
}
