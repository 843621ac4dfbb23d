/*
 * Unity-hosted Android activity that bridges the game to platform services and third-party SDKs.
 * The Unity side calls its public methods, and results go back through sendCallback, which posts a
 * string to one fixed Unity GameObject. onCreate sets up crash reporting, the signal and battery
 * listeners, deep-link routing, HTTPDNS, location and the share/login SDK singletons, and
 * onDestroy undoes the listener and receiver registrations. Some fields carry state between calls:
 * listeners fill the battery and signal readings that the getters return, and OpenPhoto or
 * OpenPick set photoPath and photoJsonData for onActivityResult to read. Share, login and init
 * requests arrive as JSON strings whose shareApp key picks the target SDK, and shares without that
 * key go to SDKForWechat.
 */
package com.synefen.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Proxy;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.synefen.sdk.util.MyPhoneStateListener;
import com.synefen.sdk.util.PhotoUtil;
import com.synefen.sdk.util.SDKTools;
import com.synefen.sdk.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.smtt.sdk.QbSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.Session;
import com.zxinsight.mlink.MLinkCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static mainSdkActivity lets static code reach the live instance. Most public methods use fields
 * that onCreate assigns, so they assume onCreate has already run.
 */
public class MainSdkActivity extends UnityPlayerActivity {

    /**
     * Unity GameObject that receives every sendCallback message. The other CALLBACK_ constants,
     * and the literal callback names used further down, are method names on that object.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "GameSDKCallback";
    public static final String CALLBACK_PROTO = "OnSdkProtoCallback";  //PROTO回调
    public static final String CALLBACK_LOGIN = "OnLoginWechatResult";  //微信登录回调
	public static final String CALLBACK_WECHATRECHARGE = "OnWechatRecharge"; //充值回调
	public static final String CALLBACK_MWENTER = "OnMWEnterRoom";  	//MW加房间的回调
	public static final String CALLBACK_ONSDKCALLBACKCALL = "OnSdkCallbackCall";  //SDK回调
    /**
     * Assigned first thing in onCreate and never cleared here, so it keeps pointing at the most
     * recently created instance, even after onDestroy.
     */
    public static MainSdkActivity mainSdkActivity;
    public ProtoMgr protoMgr;  //PROTO的管理类
    public JMessageMgr jMessageMgr; //JMessag的管理类

    private JSONObject openPickJsonIntent;

    public final static int PIC_TAKE_PHOTO = 1;
    public final static int PIC_TAKE_PICK = 2;
    /**
     * Absolute path that OpenPhoto tells the camera to write to. onActivityResult decodes from
     * this path for PIC_TAKE_PHOTO, so nothing may overwrite it between the two calls.
     */
    private String photoPath = "";  //图片存取的位置
    /**
     * Raw JSON from the latest OpenPhoto or OpenPick call. onActivityResult reads maxWidth,
     * maxHeight and compressQuality from it, and a null or empty value keeps the defaults.
     */
    private String photoJsonData;  //OpenPhoto或OpenPick传入的图片设置

    private Vibrator vibrator;

    private String createIntentText;

    private MyPhoneStateListener mMyPhoneStateListener;

    private BroadcastReceiver batteryLevelRcvr;
    private IntentFilter batteryLevelFilter;
    Intent batteryStatus;
    /**
     * Battery percentage from 0 to 100 set by the battery receiver, or -1 when the broadcast has
     * no usable level. It stays 0 until the first broadcast arrives.
     */
    private int curBatteryLevel;
    /**
     * Raw BatteryManager status extra from the last battery broadcast; getCurBatteryIsCharge
     * compares it with BATTERY_STATUS_CHARGING.
     */
    private int curBatteryStage;
    /**
     * Type and strength last passed to setSignalStrenth. Both start at 0, which
     * getPhoneCurSignalType reports as "none".
     */
    private int curSignalType;
    private int curSignalStrenth;

    //-----------------------------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState)
    {
        //保存当前实例，供静态调用使用
        mainSdkActivity = this;

        super.onCreate(savedInstanceState);

        //开启crash的监听
        CrashReport.initCrashReport(getApplicationContext());

        // Init hands this activity to the listener, and updates start only once tel.listen
        // registers it for signal strengths. onDestroy unregisters it with LISTEN_NONE.
        mMyPhoneStateListener = new MyPhoneStateListener();
        mMyPhoneStateListener.Init(this);
        TelephonyManager tel = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        tel.listen(mMyPhoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // initMW reads getIntent().getData(), so a deep link that launched the activity is handled
        // here during creation; links that arrive later go through onNewIntent.
        initMW();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it is registered and the battery fields fill without waiting for a change.
        monitorBatteryState();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Durations are in milliseconds, alternating off and on. With repeat index 0 the pattern
        // would loop forever, but the cancel on the next line stops it at once and leaves the
        // vibrator ready for vibratorPhone.
        long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
        vibrator.vibrate(pattern,0);
        vibrator.cancel();

        // Created here because startLocation and stopLocation use it without a null check, so both
        // must run after onCreate.
        mLocationClient = new AMapLocationClient(getApplicationContext());

        //初始化HTTPDNS
        initHttpDNS();

        //实例化Protomgr
        protoMgr = new ProtoMgr(this);
        //实例化Jmessagemgr
        jMessageMgr = JMessageMgr.Instance();
        // init receives this activity, and onDestroy disposes the same manager.
        jMessageMgr.init(this);
        //初始化TalkingData
        TalkingDataMgr.getInstance().init(this);
        //Wechat初始化
        SDKForWechat.getInstance();
        // 支付宝分享初始化
        SDKForAlipay.getInstance().init(this);
        // 咸聊客户端初始化
        SDKForXianLiao.getInstance().init(this);
        // 聊呗客户端初始化
        SDKForLiaoBei.getInstance().init(this);

        // 通过Intent唤起咸聊房间
        String joinRoom = getIntent().getStringExtra("XianLiaoJoinRoom");
        // The extra is forwarded unparsed to Unity's OnSdkCallbackCall. A missing or empty extra
        // sends nothing.
        if (joinRoom != null && !joinRoom.equals("") )
        {
            sendCallback(CALLBACK_ONSDKCALLBACKCALL,joinRoom);
        }
    }



    /*
    * 阿里云HTTPDNS
    * */
    private static HttpDnsService httpdns;
    private static final String TAG = "httpdns_android_demo";
    /**
     * HTTPDNS is only enabled when the HTTPDNS_AccountID meta-data is present and not "0".
     * Otherwise httpdns stays null, and getIpsByHttpDNS and getIpByHttpDNS hand back the host.
     */
    public void initHttpDNS()
    {
        // sdk业务申请到的Account ID
        String accountID =SDKTools.getMetaData(this, "HTTPDNS_AccountID");

        if(accountID != null && !accountID.equals("0") ){
            // 获取HttpDNS实例
            httpdns = HttpDns.getService(getApplicationContext(), accountID);

            //预解析域名配置
            if (!SDKTools.getMetaData(this, "HTTPDNS_PreResolveHosts").isEmpty())
            {
                // Hosts are split on commas without trimming, so "a.com, b.com" gives "a.com" and
                // " b.com" as the two pre-resolve hosts.
                String[] preResolveHostsString = SDKTools.getMetaData(this, "HTTPDNS_PreResolveHosts").split(",");
                // The guard matters for input such as ",", which is non-empty but splits to an
                // empty array, so no host list is set.
                if (preResolveHostsString.length > 0)
                {
                    ArrayList<String> preResolveHosts = new ArrayList<String>();
                    for (String host :preResolveHostsString)
                    {
                        preResolveHosts.add(host);
                    }
                    httpdns.setPreResolveHosts(preResolveHosts);
                }
            }

            // 是否开启过期IP
            httpdns.setExpiredIPEnabled(SDKTools.getMetaData(this, "HTTPDNS_ExpiredIPEnabled").equals("true"));

            //在网络环境发生变化时对域名进行预取解析
            httpdns.setPreResolveAfterNetworkChanged(true);
            // The library asks this filter about each host. Returning true makes HTTPDNS degrade
            // for that host whenever detectIfProxyExist finds a system HTTP proxy.
            DegradationFilter filter = new DegradationFilter() {
                @Override
                public boolean shouldDegradeHttpDNS(String hostName) {
                    return detectIfProxyExist(MainSdkActivity.this.getApplicationContext());
                }
            };
            httpdns.setDegradationFilter(filter);
        }
    }

    protected void installApk(String apkPath){
        Log.d("unity install apk",apkPath);
        File apkFile = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标文件临时授权
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            // Older releases accept a plain file URI and need no URI permission grant.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }

    }

    /**
     * If launched with URI data, the link is routed, then a non-empty roomid (or failing that,
     * itentdata) goes to Unity's OnMWEnterRoom. If launched without data, a "room" handler is
     * registered and deferredRouter lets MLink hand any deferred link to it.
     */
    private void initMW(){
        Log.d("initMW","initMW");
        MWConfiguration config = new MWConfiguration(this);
        config.setDebugModel(false)
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);

        MagicWindowSDK.initSDK(config);

        Uri mLink = getIntent().getData();
        if (mLink != null) {
            Log.d("TAG_MC initMW",mLink.toString());
            MLink.getInstance(this).router(mLink);
            String roomid = mLink.getQueryParameter("roomid");
            // An empty string counts as absent here, so "?roomid=&itentdata=42" sends "42" to
            // Unity.
            if (roomid != null && !roomid.equals(""))
            {
                Log.d("TAG_MC","roomid:"+roomid);
                sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
            }else {
                roomid = mLink.getQueryParameter("itentdata");
                if (roomid != null && !roomid.equals(""))
                {
                    Log.d("TAG_MC","roomid:"+roomid);
                    sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
                }else {
                    Log.d("TAG_MC","\ufffd\ufffdroomID\ufffd\ufffd\ufffd\ufffd");
                    MLink.getInstance(this).router(mLink);
                }
            }
        }else {
            Log.d("TAG_MC initMW","\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\u03e2");
            // The handler checks roomid, then itentdata, then intentdata, and forwards the first
            // non-null value unchanged, even when it is empty. This differs from the launch branch
            // above, which skips empty values.
            MLink.getInstance(this).register("room", new MLinkCallback() {

                @Override
                public void execute(Map paramMap, Uri uri, Context context) {
                    Log.d("TAG_MC register",uri.toString());
                    if (paramMap.get("roomid") != null) {
                        String roomid = (String) paramMap.get("roomid");
                        sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
                    }else if (paramMap.get("itentdata") != null) {
                        String roomid = (String) paramMap.get("itentdata");
                        sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
                    }else if (paramMap.get("intentdata") != null) {
                        String roomid = (String) paramMap.get("intentdata");
                        sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
                    }else {
                        Log.d("TAG_MC","roomid is null!");
                    }
                }

            });

            MLink.getInstance(this).deferredRouter();
        }
    }

    /**
     * Static so that listeners and other classes can report to Unity without holding an instance.
     * The target is always CALLBACK_GAMEOBJECT_NAME, and the payload is passed as a plain string,
     * usually JSON.
     */
    public static void sendCallback( String name,String jsonParams) {
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, name, jsonParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link that arrives while the activity already exists comes here instead of onCreate.
        // getIntent() still returns the old intent, so the new link is read from the parameter.
        Uri mLink = intent.getData();
        if (mLink != null) {
            Log.d("TAG_MC onNewIntent",mLink.toString());
            String roomid;
            // Only null counts as absent here, so an empty roomid is forwarded and itentdata and
            // intentdata are never checked.
            if (mLink.getQueryParameter("roomid") != null) {
                roomid = mLink.getQueryParameter("roomid");
                sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
            }else if (mLink.getQueryParameter("itentdata") != null) {
                roomid = mLink.getQueryParameter("itentdata");
                sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
            }else if (mLink.getQueryParameter("intentdata") != null) {
                roomid = mLink.getQueryParameter("intentdata");
                sendCallback(MainSdkActivity.CALLBACK_MWENTER, roomid);
            }

            // Whenever the intent carries data, the link is routed after any room callback has
            // been sent.
            MagicWindowSDK.getMLink().router(mLink);
        }
    }

    @Override
    protected void onPause(){
        /**
         * 统计应用时长
         */
        Session.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        /**
         * 统计应用时长
         */
        Session.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    //-----------------------------------------------------------------------------


    //---------------------------------------------------
    // battery
    private void monitorBatteryState() {
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);
                int health = intent.getIntExtra("health", -1);
                int level = -1;  // percentage, or -1 for unknown
                // Guards against missing extras (-1) and a zero scale before dividing. Integer
                // division truncates: level 45 of scale 100 gives 45, and level 2 of scale 3 gives
                // 66.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                setBatteryLevel(level);
                setBatteryStage(status);
            }
        };
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    }

    private void setBatteryLevel(int level) {
        curBatteryLevel = level;
    }

    private void setBatteryStage(int stage) {
        curBatteryStage = stage;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so the toast is posted through runOnUiThread
     * and callers on any thread can use this method. duration takes Toast.LENGTH_SHORT or
     * LENGTH_LONG.
     */
    public void toast(final String str,final  int duration)
    {
        // 让Toast的显示逻辑运行在UI主线程中
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainSdkActivity.this, str, duration).show();
            }
        });
    }

    //---------------------------------------------------
    // signal strenth

    public void setSignalStrenth(int t,int l) {
        // getPhoneCurSignalType maps t against TYPE_WIFI and the values 1 to 3;
        // getPhoneCurSignalStrenth returns l unchanged.
        curSignalType = t;
        curSignalStrenth = l;
    }


    //-----------------------------------------------------------------------------
    // 支持unity调用的方法
    //-----------------------------------------------------------------------------
    public void setAppBackgrounder()
    {
        // Passing true moves the task back even when this is not the root activity. The activity
        // stays alive, unlike with finish().
        moveTaskToBack(true);
    }

    //=====================
    // WECHAT
    //=====================
    protected void mainWechatLogin(){
        SDKForWechat.getInstance().login();
    }

    public void mainWechatRecharge(String orderData){
        SDKForWechat.getInstance().recharge(orderData);
    }

    public void commonRecharge(String orderData){

    }

    /**
     * getChannelName and getManifestMetaValue both return the "channel" meta-data value.
     */
    public String getChannelName() {
        return SDKTools.getMetaData(this,"channel");
    }

    public String getManifestMetaValue()
    {
        return SDKTools.getMetaData(this,"channel");

    }


    /**
     * Opens a path relative to the APK's assets folder and decodes the bytes as UTF-8. Any
     * exception, including a missing file, closes the stream and returns null.
     */
    public String readFileFromeAssets(String filePath)
    {
        InputStream inputReader=null;
        try {
            inputReader = getResources().getAssets().open(filePath);
            if(inputReader != null)
            {
                // The buffer is sized by available() and filled with a single read() call.
                int length = inputReader.available();
                byte[] buffer = new byte[length];
                inputReader.read(buffer);
                String result = new String(buffer,"UTF8");
                inputReader.close();
                return result;
            }

        } catch (Exception e)
        {
            try
            {
                if(inputReader != null)
                {
                    inputReader.close();
                    inputReader = null;
                }
            }catch (IOException e1)
            {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Existence is tested by opening the asset. open throws for a missing path, which lands in the
     * catch and returns false.
     */
    public boolean assetsFileExistInInternalAssets(String fileName)
    {

        try {
            InputStream inputReader = getResources().getAssets().open(fileName);
            if(inputReader != null)
            {
                inputReader.close();
                return true;

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean restartApplication()
    {
        Log.d("\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd");
        // Schedules the app's own launch intent 50 ms ahead through AlarmManager, then ends the
        // process with System.exit so the alarm starts a fresh one. FLAG_CANCEL_CURRENT replaces
        // any earlier pending intent with the same request code.
        PendingIntent pendingIntent=PendingIntent.getActivity(this, 123456, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 50L, pendingIntent);
        System.exit(0);
        Log.d("\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd");
        return true;
    }

    public void setAlarm(long alarmTime,String message)
    {
        Log.d("unity","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd"+message);
    }
    //分享
    public void shareTextToWechat(String data)
    {
        // Each of these four Wechat helpers parses the string into JSON and passes it straight to
        // SDKForWechat. Invalid JSON is printed and nothing is shared.
        try {
            JSONObject msgData = new JSONObject(data);
            SDKForWechat.getInstance().shareText(msgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void shareUrlToWechat(String data)
    {
        try {
            JSONObject msgData = new JSONObject(data);
            SDKForWechat.getInstance().shareUrl(msgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void shareImageToWechat(String data) {
        try {
            JSONObject msgData = new JSONObject(data);
            SDKForWechat.getInstance().shareImage(msgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void shareMiniProgram(String data) {
        try {
            JSONObject msgData = new JSONObject(data);
            SDKForWechat.getInstance().shareMiniProgram(msgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When shareApp is present, it picks one SDK's initApi and the other keys are ignored; values
     * other than XianLiao, Alipay or Wechat do nothing. Without shareApp, only the first key
     * present among initGCloudVoice, initQbSdk and bugout is checked, in that order.
     */
    void initApp(String data){
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("shareApp"))
            {
                if (json.getString("shareApp").equals("XianLiao"))
                {
                    SDKForXianLiao.getInstance().initApi(this,json);
                }
                else if (json.getString("shareApp").equals("Alipay"))
                {
                    SDKForAlipay.getInstance().initApi(this,json);
                }
                else if (json.getString("shareApp").equals("Wechat"))
                {
                    SDKForWechat.getInstance().initApi(this,json);
                }
            }
            else {
                if (json.has("initGCloudVoice")) {
                    // Only the presence of the key matters; its value is never read.
                    GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
                } else if (json.has("initQbSdk")) {
                    //x5内核初始化接口
                    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                        /**
                         * 预初始化结束
                         *
                         * @param b 是否预初始化成功
                         */
                        @Override
                        public void onViewInitFinished(boolean b) {
                            Log.d("app", " onViewInitFinished is " + b);
                        }

                        @Override
                        public void onCoreInitFinished() {
                        }
                    };
                    // x5内核初始化接口
                    QbSdk.initX5Environment(getApplicationContext(), cb);
                } else if (json.has("bugout")) {

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only XianLiao and LiaoBei are handled. Any other value, or a missing shareApp, does nothing;
     * Wechat login goes through loginWechat instead.
     */
    void loginApp(String data){
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("shareApp"))
            {
                if (json.getString("shareApp").equals("XianLiao"))
                {
                    SDKForXianLiao.getInstance().login();
                }
                else if(json.getString("shareApp").equals("LiaoBei")){
                    SDKForLiaoBei.getInstance().login();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no shareApp key the image goes to SDKForWechat, and an unknown value matches no branch
     * and shares nothing. For Alipay, an imageUrl key selects shareUrlImage, otherwise shareImage
     * is used.
     */
    public void shareImage(String data) {
        try {
            Log.d("unity share","share image"+data);
            JSONObject json = new JSONObject(data);
            if (json.has("shareApp")) {
                if (json.getString("shareApp").equals("XianLiao")) {
                    SDKForXianLiao.getInstance().shareImage(json);
                }
                else if (json.getString("shareApp").equals("Alipay"))
                {
                    if (json.has("imageUrl"))
                    {
                        SDKForAlipay.getInstance().shareUrlImage(json);
                    }
                    else{
                        SDKForAlipay.getInstance().shareImage(json);
                    }
                }
                else if(json.getString("shareApp").equals("LiaoBei")){
                    SDKForLiaoBei.getInstance().shareImage(json);
                }
            }
            else {
                SDKForWechat.getInstance().shareImage(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as shareImage but without sub-cases: XianLiao, Alipay or LiaoBei by name,
     * otherwise SDKForWechat when the key is missing.
     */
    public void shareText(String data) {
        try {
            Log.d("unity share","share text"+data);
            JSONObject json = new JSONObject(data);
            if (json.has("shareApp")) {
                if (json.getString("shareApp").equals("XianLiao")) {
                    SDKForXianLiao.getInstance().shareText(json);
                }
                else if (json.getString("shareApp").equals("Alipay"))
                {
                    SDKForAlipay.getInstance().shareText(json);
                }
                else if(json.getString("shareApp").equals("LiaoBei")){
                    SDKForLiaoBei.getInstance().shareText(json);
                }
            }
            else {
                SDKForWechat.getInstance().shareText(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * XianLiao with a roomToken key becomes shareGame, otherwise shareUrl. Alipay with a thumbUrl
     * key uses shareUrl, otherwise shareUrlWithThumbData. No shareApp key means SDKForWechat.
     */
    public void shareUrl(String data) {
        try {
            Log.d("unity share", "share url" + data);
            JSONObject json = new JSONObject(data);
            if (json.has("shareApp")) {
                if (json.getString("shareApp").equals("XianLiao")) {
                    if (json.has("roomToken")) {
                        SDKForXianLiao.getInstance().shareGame(json);
                    } else {
                        SDKForXianLiao.getInstance().shareUrl(json);

                    }
                } else if (json.getString("shareApp").equals("Alipay")) {
                    if (json.has("thumbUrl")) {
                        SDKForAlipay.getInstance().shareUrl(json);
                    } else {
                        SDKForAlipay.getInstance().shareUrlWithThumbData(json);
                    }
                } else if(json.getString("shareApp").equals("LiaoBei")){
                    SDKForLiaoBei.getInstance().shareUrl(json);
                }
            } else {
                SDKForWechat.getInstance().shareUrl(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private AMapLocationClient mLocationClient = null;
    /**
     * Each result becomes one JSON message to Unity's OnGetLocationResult. errorCode 0 means
     * success and carries the address fields; any other code carries only errorCode and errorInfo.
     * A null location sends nothing.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                try
                {
                    JSONObject jsonData = new JSONObject();
                    if (aMapLocation.getErrorCode() == 0) {
                        // 定位成功回调信息，设置相关消息
                        jsonData.put("errorCode", aMapLocation.getErrorCode());
                        jsonData.put("address", aMapLocation.getAddress());
                        jsonData.put("latitude", aMapLocation.getLatitude());//获取纬度
                        jsonData.put("longitude", aMapLocation.getLongitude());//获取经度
                        jsonData.put("country", aMapLocation.getCountry());
                        jsonData.put("province", aMapLocation.getProvince());
                        jsonData.put("city", aMapLocation.getCity());
                        jsonData.put("citycode", aMapLocation.getCityCode());
                        jsonData.put("adcode", aMapLocation.getAdCode());
                        jsonData.put("street", aMapLocation.getStreet());
                        jsonData.put("number", aMapLocation.getStreetNum());
                        jsonData.put("POIName", aMapLocation.getPoiName());
                        jsonData.put("AOIName", aMapLocation.getAoiName());
                        jsonData.put("time", aMapLocation.getTime());

                        Log.e("AmapSucess",jsonData.toString());
                        MainSdkActivity.sendCallback("OnGetLocationResult",jsonData.toString());

                    } else {
                        //定位失败
                        jsonData.put("errorCode", aMapLocation.getErrorCode());
                        jsonData.put("errorInfo", aMapLocation.getErrorInfo());
                        Log.e("AmapError",jsonData.toString());
                        MainSdkActivity.sendCallback("OnGetLocationResult",jsonData.toString());
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public AMapLocationClientOption mLocationOption = null;

    // isAddress 是否返回详细地址信息
    // isCacheAddress 是否开启缓存
    // mode 0 仅设备 1 低功耗 其他 高精度
    public void startLocation(boolean isAddress, boolean isCacheAddress, int mode){
        //定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        /**
         * 设置一次定位
         */
        locationOption.setOnceLocation(true);
        // A new option object is built on every call. Once-location is set, so each start delivers
        // one fix to mLocationListener.
        locationOption.setNeedAddress(isAddress);
        locationOption.setLocationCacheEnable(isCacheAddress);

        // mode 0 selects Device_Sensors and 1 selects Battery_Saving; any other value, such as 2
        // or -1, selects Hight_Accuracy.
        if(mode == 0 ){
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        }else if(mode == 1){
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }else{
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(mLocationListener);

        //启动定位
        mLocationClient.startLocation();
    }

    public void stopLocation()
    {
        mLocationClient.stopLocation();
    }

    /**
     * When istrue is false, the GPS provider alone decides. When istrue is true, a disabled GPS
     * falls back to the network provider: with GPS off and network on, the result is true only
     * when istrue is true.
     */
    public boolean isGpsOpen(boolean istrue)
    {
        boolean bRet = false;
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        bRet = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if ((!bRet) && istrue) {
            bRet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return bRet;
    }

    // 通过执行su判断设备是否已root
    public synchronized boolean isRoot()
    {
        // Runs "su" and writes "exit" so a granted shell ends at once; exit code 0 means su ran
        // and succeeded. If there is no su binary, exec throws and the method returns false. The
        // method is synchronized, so calls on one instance run one at a time.
        Process process = null;
        DataOutputStream os = null;
        try {
            Log.i("Test", "to exec su");
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // waitFor blocks the calling thread until the su process exits.
            int exitValue = process.waitFor();
            Log.i("Test", "exitValue=" + exitValue);
            return exitValue == 0;
        } catch (Exception e) {
            Log.i("Test", "Unexpected error - Here is what I know: " + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 根据设备信息判断是否为模拟器
    public boolean isSimulator()
    {
        // A single match on any line below makes the result true. The dial intent, with a
        // placeholder number, only tests whether some app handles ACTION_DIAL; when none does, the
        // device counts as a simulator.
        String url = "tel:" + "123456";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_DIAL);
        // 是否能处理拨号
        boolean canResolveIntent = intent.resolveActivity(getApplicationContext().getPackageManager()) != null;
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || !canResolveIntent;
    }

    public void startActivity(String uri)
    {
        // The string is used as an intent action, not as a URI. If no activity handles it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(uri);
        startActivity(intent);
    }

    @SuppressLint("LongLogTag")
    public String getIpsByHttpDNS(String originalUrl){
        // The input comes back unchanged when it is null, when HTTPDNS is off, or when no IPs come
        // back. Otherwise all IPs are joined with commas, so {"ip1","ip2"} gives "ip1,ip2".
        if (originalUrl !=null)
        {
            String[] ips = httpdns != null ? httpdns.getIpsByHostAsync(originalUrl) : null;
            if (ips != null &&  ips.length > 0)
            {
                String ipOneString = "";
                for (String ipTemp : ips) {
                    // The separator goes before every IP except the first, so there is no trailing
                    // comma.
                    if (!ipOneString.isEmpty())
                    {
                        ipOneString += ",";
                    }
                    ipOneString += ipTemp;
                }
                // 以逗号拼接所有IP返回
                originalUrl = ipOneString;
            }else
            {
                Log.d("httpdns_android_demo getIpsByHttpDNS ips is Null, useroriginalUrl",originalUrl);
            }
        }
        return originalUrl;
    }
    
    @SuppressLint("LongLogTag")
    public String getIpByHttpDNS(String originalHost){
        // Same fallback as getIpsByHttpDNS, but for one IP: if HTTPDNS is off or returns null, the
        // host name itself comes back, so callers still have something to connect to.
        String ip = httpdns != null ? httpdns.getIpByHostAsync(originalHost) : null;
        if (ip != null)
        {
            Log.d("httpdns_android_demo getIpByHttpDNS\ufffd\ufffd", ip);
        }else{
            Log.d("httpdns_android_demo getIpByHttpDNS, ip is null",String.valueOf(originalHost));
            ip = originalHost;
        }
        return ip;
    }

    // 检测是否设置了HTTP代理，有代理时降级不使用HTTPDNS
    private static boolean detectIfProxyExist(Context ctx)
    {
        // From API 14 the proxy comes from the http.proxyHost and http.proxyPort system
        // properties; earlier releases ask android.net.Proxy. A missing port becomes -1, and a
        // proxy counts only when the host is set and the port is not -1.
        boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyHost;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } else {
            proxyHost = Proxy.getHost(ctx);
            proxyPort = Proxy.getPort(ctx);
        }
        return proxyHost != null && proxyPort != -1;
    }

    //---------------------------------------------------
    //震动
    public void vibratorPhone(long time)
    {
        // time is in milliseconds. The vibrator is fetched in onCreate, so this must run after it.
        vibrator.vibrate(time);
    }
    //复制到剪切板
    public void copyTextToClipboard(final String str) {

        // The clipboard write is posted to the UI thread. "playerId" is only the clip's label; the
        // copied text is str.
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                try {
                    ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cData = ClipData.newPlainText("playerId",str);
                    copy.setPrimaryClip(cData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    //从剪切板获取数据
    public String getTextFromClipboard()
    {
        String result = "";
        try
        {
            // clipboard is a static cache filled on first use and shared by every instance.
            if (clipboard == null)
            {
                clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            }
            // Only a plain-text primary clip is read. Otherwise, or on any exception such as a
            // null item text, the result stays "".
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                ClipData cdText = clipboard.getPrimaryClip();
                if (cdText != null && cdText.getItemCount() > 0)
                {
                    ClipData.Item item = cdText.getItemAt(0);
                    if (item != null)
                    {
                        result = item.getText().toString();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    private static ClipboardManager clipboard = null;

    private  boolean isAppExist(String packageName)
    {
        // Linear, case-insensitive scan of all installed packages, fetched without flags.
        PackageManager manager = getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        for(int i = 0; i < pinfo.size(); i++)
        {
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //根据url启动app
    public void startApp(String url) {

            // url can be any URI that ACTION_VIEW handles, for example a custom scheme registered
            // by another app. If no app handles it, an ActivityNotFoundException is thrown.
            Uri uri = Uri.parse(url);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(localIntent);
    }

    /**
     * getPhoneBatteryLevel and getCurBatteryLevel return the same field.
     */
    public int getPhoneBatteryLevel()
    {
        return curBatteryLevel;
    }

    public int getPhoneCurSignalStrenth(){
        return curSignalStrenth;
    }

    public String getPhoneCurSignalType(){
        // TYPE_WIFI is reported as "wifi" and 1, 2, 3 as "2g", "3g", "4g". Anything else, including
        // the initial 0 before setSignalStrenth is called, gives "none".
        return curSignalType == MyPhoneStateListener.TYPE_WIFI ? "wifi" : curSignalType == 1 ? "2g" : curSignalType == 2 ?"3g" : curSignalType == 3 ? "4g" : "none";
    }

    public int getCurBatteryLevel()
    {
        return curBatteryLevel;
    }

    /**
     * Until the first battery broadcast the stage is 0, which reads as not charging.
     */
    public boolean  getCurBatteryIsCharge(){
        return curBatteryStage == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    public float getCurSdCardSize(Context context){
        // Measures free blocks on Environment.getDataDirectory() in whole megabytes. The long
        // product is divided by 1024 twice before widening to float: 4096-byte blocks times 262144
        // free blocks gives 1024.0.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getFreeBlocks();

        return (blockSize * availableBlocks/1024/1024);
    }


    //jpush
    public void jpushInit(){
        // The jpush methods are thin wrappers that forward to the JPushBridge singleton and return
        // whatever it returns.
        JPushBridge.getInstance().initJPush();
    }
    public void jpushStopPush(){
        JPushBridge.getInstance().stopJPush();
    }
    public void jpushResumePush(){
        JPushBridge.getInstance().resumeJPush();
    }
    public boolean jpushIsPushStopped(){
        return  JPushBridge.getInstance().isPushStopped();
    }
    public void jpushQuit(){
        JPushBridge.getInstance().quit();
    }
    public void jpushSetDebug(boolean isdebug){
        JPushBridge.getInstance().setDebug(isdebug);
    }
    public String jpushGetRegistrationId(){
        return  JPushBridge.getInstance().getRegistrationId();
    }
    public boolean jpushSetTags(String tags){
        return JPushBridge.getInstance().setTags(tags);
    }
    public boolean jpushSetAlias(String name){
        return JPushBridge.getInstance().setAlias(name);
    }
    public boolean jpushSetPushTime(String days,int startHour,int endHour){
        return  JPushBridge.getInstance().setPushTime(days,startHour,endHour);
    }
    public boolean jpushSetSilenceTime(int startHour,int startMinute,int endHour,int endMinute){
        // The only jpush wrapper that catches exceptions; it returns false when the bridge throws.
        boolean result = false;
        try {
            result = JPushBridge.getInstance().setSilenceTime(startHour,startMinute,endHour,endMinute);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
    public void jpushSetLatestNotificationNumber(int num){
        JPushBridge.getInstance().setLatestNotificationNumber(num);
    }
    public void jpushInitCrashHandler(){
        JPushBridge.getInstance().initCrashHandler();
    }
    public void jpushStopCrashHandler(){
        JPushBridge.getInstance().stopCrashHandler();
    }



    // PROTO
    public void sendRequestToPhone(String request)
    {
        // Passes the raw request string to the ProtoMgr built in onCreate.
        protoMgr.recvRequest(request);
    }

    // common 请求
    public String commonRequest(String data)
    {
        // Returns "" unless a handler supplies a value. IsHasRecordPermission gives "true" or
        // "false", and unknown event names go to Util.Device; Game_Inited and
        // CallWXLaunchMiniProgram return "". A missing eventName or any exception also gives "".
        String totalFullResult = "";
        try
        {
			System.out.println("commonRequest: " + data);
            JSONObject json = new JSONObject(data);
            if (json.has("eventName"))
            {
                String eventName = json.getString("eventName");

                if (eventName.equals("Game_Inited"))
                {

                }
                else if (eventName.equals("IsHasRecordPermission"))
                {
                    // 是否获取到录音权限
                    return String.valueOf(isHasRecordPermission());
                }else if(eventName.equals("CallWXLaunchMiniProgram"))
				{
					SDKForWechat.getInstance().callWXLaunchMiniProgram(json);
				}
                else
                {
                    totalFullResult = Util.Device(this,json);
                }
            }
        }catch (Exception e){
			System.out.println("commonRequest\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: " + data);
        }

        return totalFullResult;
    }
////////////////////////////////////////////////////////////////////////////////

    //---------------------------------------------------------------------------

    @Override
    protected void onDestroy()
    {
        // Releases what onCreate registered: the JMessage manager, the battery receiver and the
        // phone-state listener.
        jMessageMgr.Dispose();
        unregisterReceiver(batteryLevelRcvr);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mMyPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    // Wechat
    public void InitWechat(String wechatAppId) {
        Log.d("wechat","init wechat "+wechatAppId);
        try {
            // Wraps the id as {"AppID": id}, the same JSON form that initApp passes to initApi.
            JSONObject json = new JSONObject();
            json.put("AppID", wechatAppId);
            SDKForWechat.getInstance().initApi(getBaseContext(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginWechat(){
        // loginWechat and mainWechatLogin make the same call. wechatRecharge and WeRech both reach
        // mainWechatRecharge, and only wechatRecharge logs.
        mainWechatLogin();
    }

    public void wechatRecharge(String orderData){
        Log.d("wxg","wechatRecharge");
        mainWechatRecharge(orderData);
    }

    public void WeRech(String orderData){
        mainWechatRecharge(orderData);
    }

    public boolean saveImageToGallery(String sourcePath,String galleryName,String imageName){

        // Delegates to PhotoUtil with the application context and returns its result.
        return PhotoUtil.saveImageToGallery(getApplicationContext(), sourcePath, galleryName,imageName);
    }

    public void OpenPhoto(String jsonData){

        //检测相机权限
        checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(jsonData != null)
        {
            intent.putExtra("jsonData",jsonData);
        }
        // The file name is the current time to the second plus ".jpg", under external DCIM/Camera,
        // so two shots taken in the same second share a name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        File out = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/", dateFormat.format(new Date())+".jpg");
        // The file URI in EXTRA_OUTPUT tells the camera app where to write the full-size image,
        // which is why onActivityResult decodes from photoPath rather than from the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));

        //记录拍摄图片的路径
        photoPath = out.getPath();
        photoJsonData = jsonData;
        startActivityForResult(intent, PIC_TAKE_PHOTO);
    }

    private static final String IMAGE_TYPE = "image/*";
    public void OpenPick(String jsonData){
        // Picks from the external images collection. photoJsonData is overwritten here, so
        // whichever of OpenPhoto or OpenPick ran last sets the decode limits.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        if(jsonData != null)
        {
            intent.putExtra("jsonData",jsonData);
        }

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        photoJsonData = jsonData;
        startActivityForResult(intent, PIC_TAKE_PICK);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancel sends OnCancelPhotoCallback with an empty payload for any request code that
        // reaches this method, not just the two photo codes.
        if (resultCode == RESULT_CANCELED) {
            sendCallback("OnCancelPhotoCallback", "");
        } else {

            // Defaults apply unless the jsonData given to OpenPhoto or OpenPick holds maxWidth,
            // maxHeight or compressQuality. Each key overrides only its own value. A malformed
            // jsonData is logged and all defaults stay.
            int maxWidth = 1280;
            int maxHeight = 720;
            int compressQuality = 80;

            // 拍照指定输出文件时返回的data可能为空
            String jsonIntent = photoJsonData;
            // For example, a jsonData of {"maxWidth":640} decodes within 640 by 720 at quality 80.
            if (jsonIntent != null && (!jsonIntent.equals(""))) {
                try {
                    JSONObject json = new JSONObject(jsonIntent);
                    if (json.has("maxWidth")) {
                        maxWidth = json.getInt("maxWidth");
                    }
                    if (json.has("maxHeight")) {
                        maxHeight = json.getInt("maxHeight");
                    }
                    if (json.has("compressQuality")) {
                        compressQuality = json.getInt("compressQuality");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("onActivityResult", String.valueOf(maxWidth) + "|" + maxHeight);
            if (requestCode == PIC_TAKE_PHOTO) {
                Log.e("PhotoPath:", photoPath);
                // Decodes the file the camera wrote within the size limits. Unity first gets
                // "width|height", then the Base64 image at compressQuality.
                Bitmap photoBitmap = PhotoUtil.decodeBitmap(photoPath, maxWidth, maxHeight);
                sendCallback("OnSendImageSizeCallback", photoBitmap.getWidth() + "|" + photoBitmap.getHeight());
                sendCallback("OnShowPhotoCallback", PhotoUtil.getBitmapStrBase64(photoBitmap, compressQuality));
            }

            if (requestCode == PIC_TAKE_PICK) {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData(); // 获得图片的uri

                // A picked image is first resolved to a file path through MediaStore's DATA
                // column. If the query yields no row, the bitmap is read from the URI directly.
                Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    Log.e("PhotoPath:", "1111111111");
                    String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Log.e("PhotoPath:", imgPath);
                    Bitmap photoBitmap = PhotoUtil.decodeBitmap(imgPath, maxWidth, maxHeight);
                    sendCallback("OnSendImageSizeCallback", photoBitmap.getWidth() + "|" + photoBitmap.getHeight());
                    sendCallback("OnShowPhotoCallback", PhotoUtil.getBitmapStrBase64(photoBitmap, compressQuality));
                } else {
                    try {
                        //直接使用原生方法解析
                        Log.e("PhotoPath:", "222222222222");
                        Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        sendCallback("OnSendImageSizeCallback", photoBitmap.getWidth() + "|" + photoBitmap.getHeight());
                        sendCallback("OnShowPhotoCallback", PhotoUtil.getBitmapStrBase64(photoBitmap, compressQuality));
                    } catch (Exception e) {
                        Log.e("MediaStore error:", e.getMessage());
                    }

                }
                // The cursor is closed on both paths once a row has been tried.
                if (cursor != null) {
                    cursor.close();
                }

            }

        }

    }

    public boolean PermissionCheck(String permission){
        boolean ret;
        // From API 23 the activity checks the runtime grant. Earlier releases use
        // PermissionChecker, which also honours app-op denials.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            ret = (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED);
        }
        return ret;
    }

    public void RequestPermission(String permission){

        boolean result = PermissionCheck(permission);
        // Request code 0 links the request to onRequestPermissionsResult. Below API 23 nothing is
        // requested, so that callback never fires.
        if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[]{permission},0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends one OnRequestPermissionsCallback per permission, e.g.
        // {"permission":"android.permission.CAMERA","result":true}. Any result other than
        // PERMISSION_DENIED counts as granted.
        if (requestCode == 0)
        {

            for (int i = 0 ; i < permissions.length;i ++)
            {
                JSONObject json = new JSONObject();
                try {
                    json.put("permission",permissions[i]);
                    if(grantResults[i] != PackageManager.PERMISSION_DENIED)
                    {
                        json.put("result",true);
                    }else{
                        json.put("result",false);
                    }
                    sendCallback("OnRequestPermissionsCallback",json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int GetCallStatus(){
        int runLevel = Build.VERSION.SDK_INT;
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager call state: 0 idle, 1 ringing, 2 off-hook.
        int state = telephonyManager.getCallState();
        Log.d("=====","\ufffd\u05bb\ufffdapi level:"+runLevel+"\u0368\ufffd\ufffd\ufffd\ufffd\u05f4\u032c:"+state);
        return state;
    }

    /**
     * Result codes: -1 means RECORD_AUDIO is not granted, -2 means TalkingAudio threw IOException,
     * 0 means its mStatus read RECORDSTATE_RECORDING right after StartAudioData, and 3 is every
     * other case.
     */
    public int GetVoipStatus(){
        int status = 3;
        if (PermissionCheck(Manifest.permission.RECORD_AUDIO))
        {
            try {
                TalkingAudio mm = new TalkingAudio(this);
                // The probe starts recording, reads mStatus right away, and stops before the
                // status is judged, so no recorder is left running.
                mm.StartAudioData();
                int recordStatus = mm.mStatus;
                mm.stopRecord();
                if(recordStatus == AudioRecord.RECORDSTATE_RECORDING){
                    status = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                status = -2;
            }
        }else{
            status = -1;
        }
        return status;
    }

    /**
     * Tests the microphone by actually starting a 44.1 kHz stereo 16-bit recording instead of
     * checking the grant. It returns false when the recorder does not reach RECORDSTATE_RECORDING
     * and releases the recorder on both paths.
     */
    boolean isHasRecordPermission() {
        boolean ret = true;
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        try {
            // A failed start throws IllegalStateException. It is caught so the recording-state
            // check below decides the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.i("\u00bc\ufffd\ufffd\u0228\ufffd\ufffd", "\u00bc\ufffd\ufffd\u0228\ufffd\ufffd" + audioRecord.getRecordingState());
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            ret = false;
            audioRecord.release();
        } else {
            audioRecord.stop();
            audioRecord.release();
        }

        return ret;
    }

    public int GetTalkingStatus(){
        int callState = GetCallStatus();
        int voipStatus = GetVoipStatus();
        // An active phone call overrides the VoIP probe, so ringing returns 1 and off-hook returns
        // 2. Only when the phone is idle does the GetVoipStatus code (0, 3, -1 or -2) come back,
        // and the probe still runs during a call.
        if(callState > 0){
            voipStatus = callState;
        }
        return voipStatus;
    }


}
