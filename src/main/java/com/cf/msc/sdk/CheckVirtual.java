package com.cf.msc.sdk;

import android.app.Application;

import java.util.regex.Pattern;

public class CheckVirtual {

	/**
	 * Inside a virtual-app container the app's data folder is not /data/data/&lt;package&gt; or
	 * /data/user/&lt;n&gt;/&lt;package&gt; but lies under the host app's own folder.
	 */
	public static boolean isRunInVirtual() {
		Object thread = ReflectUtils.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
		Application app = (Application) ReflectUtils.getInstanceField("android.app.ActivityThread", thread, "mInitialApplication");
		if (app == null) {
			return false;
		}
		String dataDir = app.getApplicationInfo().dataDir;
		return !dataDir.matches("/data/(data|user/\\d+|user_de/\\d+)/" + Pattern.quote(app.getPackageName()) + "/?");
	}
}
