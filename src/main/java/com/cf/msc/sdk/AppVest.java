package com.cf.msc.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVest {
	static {
		System.loadLibrary("");
	}
	static final int UPDATE_INTERVAL = 500;
	static final int shakeThreshold = 200;
	static long mLastUpdateTime = System.currentTimeMillis();
	static float mLastX = 0.0f;
	static float mLastY = 0.0f;
	static float mLastZ = 0.0f;
	static int sampleCount = 0;
	static int lowMotionCount = 0;
	static int highMotionCount = 0;
	
    private static Application getApplication() {
        Object currentActivityThread = ReflectUtils.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
        Application mInitialApplication = (Application) ReflectUtils.getInstanceField("android.app.ActivityThread", currentActivityThread, "mInitialApplication");
        return mInitialApplication;
    }
	
	public static String getAppProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	private static String deviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("model", android.os.Build.MODEL);
			info.put("manufacturer", android.os.Build.MANUFACTURER);
			info.put("brand", android.os.Build.BRAND);
			info.put("device", android.os.Build.DEVICE);
			info.put("product", android.os.Build.PRODUCT);
			info.put("sdk", android.os.Build.VERSION.SDK);
			info.put("network",
					NetHelper.getNetStateString(NetHelper
							.getCurrentNetState(context)));
			info.put("release", android.os.Build.VERSION.RELEASE);
			info.put("fingerprint", android.os.Build.FINGERPRINT);
			info.put("", android.os.Build.CPU_ABI);
			info.put("board", android.os.Build.BOARD);
			info.put("bootloader", android.os.Build.BOOTLOADER);
			info.put("display", android.os.Build.DISPLAY);
			info.put("host", android.os.Build.HOST);
			info.put("", android.os.Build.ID);
			info.put("tags", android.os.Build.TAGS);
			info.put("type", android.os.Build.TYPE);
			info.put("user", android.os.Build.USER);
			info.put("deviceID", deviceID(context));
			info.put("isSimulator", "" + isSimulator(context));
			info.put("configDir", getConfigDir(context));
			info.put("app_name", getAppPackageName());
			info.put("package_name", getAppProcessName(context));
		} catch (JSONException e) {
			Log.w("Appvest", e.getMessage(), e);
		}
		return info.toString();
	}

	private static String deviceID(Context context) {
		String deviceID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceID)) {
			deviceID = "";
		}
		return deviceID;
	}

	private static String getAppPackageName() {
		String appName = "";
		Context context = getApplication();
		if (context != null) {
			try {
				String packageName = context.getPackageName();
				appName = packageName;
				if (packageName == null) {
					return appName;
				}
				PackageManager appManager = context.getPackageManager();
				if (appManager != null) {
					PackageInfo info = appManager.getPackageInfo(
							packageName, 0);
					if (info != null) {
						int id = info.applicationInfo.labelRes;
						if (id != 0) {
							return context.getString(id);
						}
					}
				}
				return appName;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	private static int isSimulator(Context context) {
		if (context != null) {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = context.registerReceiver(null, ifilter);
			int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
			int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
			if(temperature <= 0 || voltage <= 0)
				return 1;
		}
		
		Scanner sc = null;
		try {
			sc = new Scanner(new File("/proc/cpuinfo"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (sc != null) {
			while (sc.hasNextLine()) {
				String line = sc.nextLine();
				if (line.toLowerCase().contains("intel")
						|| line.toLowerCase().contains("")) {
					sc.close();
					return 1;
				}
			}
			sc.close();
		}
		return 0;
	}

	private static String getAppDataDir() {

		Application context = getApplication();
		String appRoot = "";
		if (context != null) {
			final ApplicationInfo info = context.getApplicationInfo();
			context.getApplicationContext().getExternalFilesDir(null);
			if (info != null) {
				appRoot = info.dataDir;
			}
		}
		return appRoot;
	}

	private static String getSDCardDir() {
		String appRoot = "";
		String strSDCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (strSDCardPath != null) {
			if (strSDCardPath.endsWith(File.separator)) {
				strSDCardPath += "" + File.separator + "appvest";
			} else {
				strSDCardPath += File.separator + "" + File.separator
						+ "appvest";
			}

			File file = new File(strSDCardPath);
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
					file.mkdirs();
				}
			} else {
				file.mkdirs();
			}

			if (file.isDirectory() && file.exists()) {
				appRoot = strSDCardPath;
			}
		}
		return appRoot;
	}

	private static String getConfigDir(Context context) {
		String sdk = getAppDataDir();
		String sdcard = getSDCardDir();
		if (sdk.compareTo("") == 0) {
			sdk = sdcard;
		}
		return sdk;
	}

	private static boolean isProxy() {
		String proxyAddress;
		int proxyPort;
		final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (IS_ICS_OR_LATER) {
			proxyAddress = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
		} else {
			Context context = getApplication().getApplicationContext();
			proxyAddress = android.net.Proxy.getHost(context);
			proxyPort = android.net.Proxy.getPort(context);
		}

		return (!(TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1));
	}

	private static boolean isVpn() {
		try {
			Enumeration<NetworkInterface> niList = NetworkInterface
					.getNetworkInterfaces();
			if (niList != null) {
				for (NetworkInterface intf : Collections.list(niList)) {
					if (!intf.isUp()
							|| intf.getInterfaceAddresses().size() == 0) {
						continue;
					}
					if ("".equals(intf.getName())
							|| "ppp".equals(intf.getName())) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isHook() {
		Context context = getApplication();
		if (context == null) {
			return false;
		}
		return CheckHook.isHook(context);
	}

	private static boolean isVirtual() {
		return CheckVirtual.isRunInVirtual();
	}

	private static String getAppSign() {
		String s = "";
		Context context = getApplication();
		if (context == null) {
			return "";
		}
		s = SignCheck.getCertificateSHA1Fingerprint(context);

		return s;
	}

	private static String commandExecutor(String s) {
		String res = "";
		Context context = getApplication();
		if (context == null) {
			return "";
		}
		int netStat = NetHelper.getCurrentNetState(context);
		if (netStat == 0
				|| netStat == 6) {
			return "";
		}
		Runtime runtime = Runtime.getRuntime();
		Process proc;
		try {
			proc = runtime.exec(s);
			try {
				proc.waitFor();
			} catch (InterruptedException e2) {
				return res;
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			try {
				String line = null;
				while ((line = in.readLine()) != null) {
					res += " " + line;
				}
			} catch (IOException e1) {
				return res;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
			return res;
		}
		return res;
	}
	
	public static int init(String accessKey,
			String uuid) {
		Context context = getApplication();
		if (context == null) {
			setDeviceInfo("{}");
		} else {
			setDeviceInfo(deviceInfo(context));
		}

		int res = JNIInit(accessKey, uuid);
		if (res == 0 && context != null) {
			final NetHelper netHelper = new NetHelper();
			netHelper.register(context);
			netHelper
					.addOnNetStateChangedListener(new NetHelper.OnNetStateChangedListener() {
						@Override
						public void onNetStateChanged(Context context,
								byte state) {
							netStatusChangeNotify(state);
						}
					});
			SensorManager sm = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			SensorEventListener mSensorListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					long currentTime = System.currentTimeMillis();
					long diffTime = (currentTime - mLastUpdateTime);
					if (diffTime >= UPDATE_INTERVAL) {
						mLastUpdateTime = currentTime;
						float x = event.values[0];
						float y = event.values[1];
						float z = event.values[2];
						float deltaX = Math.abs(x - mLastX);
						float deltaY = Math.abs(y - mLastY);
						float deltaZ = Math.abs(z - mLastZ);
						mLastX = x;
						mLastY = y;
						mLastZ = z;
						// 忽略第一个sample
						if (sampleCount == 0) {
							sampleCount++;
							return;
						}
						float delta = Math.max(deltaX,
								Math.max(deltaY, deltaZ));
						if (delta == 0) {
							reportSensor(1, 0);
							return;
						}
						if (delta < 0.05) {
							lowMotionCount++;
							highMotionCount = 0;
						} else {
							highMotionCount++;
							lowMotionCount = 0;
						}

						double motion = Math.sqrt(deltaX * deltaX + deltaY
								* deltaY + deltaZ * deltaZ)
								/ diffTime * 10000;
						// 累计连续5秒以上的无移动
						if (lowMotionCount > 10) {
							reportSensor(1, motion);
						}
						// 累计连续5秒以上的移动
						if (highMotionCount > 10) {
							reportSensor(0, motion);
						}
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			sm.registerListener(mSensorListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		return res;
	}
	
	private static native int JNIInit(String hostId, String pt);

	private static native String getServerIPAndPortJNI(String host, int port);

	public static SecurityConnection getServerIPAndPort(String host, int port) {
		String hosts = host;
		if (host != null) {
			host = host.toLowerCase();
			host = host.replaceFirst("http://", "");
			host = host.replaceFirst("https://", "");
			hosts = host.split("/|:")[0];
		}

		String res = getServerIPAndPortJNI(hosts, port);
		if (res.equals("")) {
			return new SecurityConnection("", -1);
		}

		String ip = res.split(":")[0];

		int localPort = Integer.valueOf(res.split(":")[1]);

		return new SecurityConnection(ip, localPort);
	}

	private static native int netStatusChangeNotify(byte state);

	public static native int getLocalPort(final int sockId);

	public static native String getClientIP();

	public static native int getHttpLocalPort(String io, int f);

	public static native int addListeningPort(final int port);

	public static native String getProxyServerIP();

	public static native int reportSensor(int type, double motion);
	
	public static native int setTimeouts(int connect_timeout,
			int read_timeout);
	
	private static native int setCredit(String json_hash, int credit);
	
	private static native void setDeviceInfo(String info);
}
