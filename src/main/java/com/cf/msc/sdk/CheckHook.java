/*
 * Reports whether any package from a fixed list of hooking-framework apps is installed. It asks
 * PackageManager for each name in turn and treats the first lookup that succeeds as a hit.
 */
package com.cf.msc.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckHook {
	// 常见的 Hook 框架
	private static final String[] HOOK_PACKAGES = {
			"de.robv.android.xposed.installer",
			"com.saurik.substrate",
			"org.meowcat.edxposed.manager",
			"org.lsposed.manager",
	};

	public static boolean isHook(Context context) {
		PackageManager pm = context.getPackageManager();
		for (String packageName : HOOK_PACKAGES) {
			try {
				pm.getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}
		}
		return false;
	}
}
