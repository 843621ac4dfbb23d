/*
 * Maps the active network to one of seven int codes. Once register is called, it re-reads that
 * code on every connectivity broadcast and hands it to each added listener. getNetStateString
 * turns a code into a short label, and any value outside 0-5 reads "unknown". The listener list
 * belongs to the instance and is shared by addOnNetStateChangedListener and the receiver.
 */
package com.cf.msc.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class NetHelper {
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_2G = 2;
	public static final int NET_3G = 3;
	public static final int NET_4G = 4;
	public static final int NET_ETHERNET = 5;
	public static final int NET_UNKNOWN = 6;

	public interface OnNetStateChangedListener {
		/**
		 * The state arrives as a byte cast of a NET_ constant, and every code from 0 to 6 fits.
		 */
		void onNetStateChanged(Context context, byte state);
	}

	private final List<OnNetStateChangedListener> listeners = new ArrayList<OnNetStateChangedListener>();

	public static int getCurrentNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager, no active network, or a network that is still connecting
		// all count as NET_NONE.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NET_WIFI;
			case ConnectivityManager.TYPE_ETHERNET:
				return NET_ETHERNET;
			case ConnectivityManager.TYPE_MOBILE:
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return NET_2G;
					case TelephonyManager.NETWORK_TYPE_LTE:
						return NET_4G;
					// Any mobile subtype other than the four 2G ones and LTE lands here, so an
					// unknown subtype also reports NET_3G.
					default:
						return NET_3G;
				}
			default:
				return NET_UNKNOWN;
		}
	}

	public static String getNetStateString(int state) {
		switch (state) {
			case NET_NONE:
				return "none";
			case NET_WIFI:
				return "wifi";
			case NET_2G:
				return "2g";
			case NET_3G:
				return "3g";
			case NET_4G:
				return "4g";
			case NET_ETHERNET:
				return "ethernet";
			default:
				return "unknown";
		}
	}

	public void register(Context context) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				byte state = (byte) getCurrentNetState(context);
				// Iterates a copy, so a listener added during a broadcast doesn't break the loop;
				// it is heard from the next broadcast on.
				for (OnNetStateChangedListener listener : new ArrayList<OnNetStateChangedListener>(listeners)) {
					listener.onNetStateChanged(context, state);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addOnNetStateChangedListener(OnNetStateChangedListener listener) {
		listeners.add(listener);
	}
}
