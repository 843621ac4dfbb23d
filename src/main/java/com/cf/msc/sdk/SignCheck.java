/*
 * Computes the SHA-1 fingerprint of the app's own signing certificate from PackageManager
 * signature data.
 */
package com.cf.msc.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignCheck {

	/**
	 * The SHA-1 of the app's signing certificate as colon-separated upper-case hex, or "" when it
	 * can't be read.
	 */
	public static String getCertificateSHA1Fingerprint(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			// Only the first signature is hashed, so any further signers are ignored.
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				// Masking with 0xFF keeps negative bytes positive, so byte -1 prints as FF. A
				// 20-byte digest becomes 59 characters: 40 hex digits and 19 colons.
				sb.append(String.format("%02X", digest[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
