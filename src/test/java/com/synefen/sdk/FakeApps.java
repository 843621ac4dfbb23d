/*
 * Registers a package with Robolectric's package manager so code under test finds another app
 * installed, with one fixed signature and string meta-data built from the variadic arguments.
 */
package com.synefen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

/** Installs a package that stands for another app on the device, with the given meta-data. */
final class FakeApps {
    private FakeApps() {
    }

    static void install(Context context, String packageName, String... metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // Arguments are read as alternating key and value, so an odd count leaves the last key
        // with no value and the read past the end throws.
        for (int i = 0; i < metaData.length; i += 2) {
            info.applicationInfo.metaData.putString(metaData[i], metaData[i + 1]);
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
