/*
 * Receives JPush broadcast intents and relays them to Unity as JSON. Each payload goes through
 * UnityPlayer.UnitySendMessage to the OnSdkCallbackCall method of the GameSDKCallback object, as
 * an object holding eventName and a data string. onReceive branches on the intent action. Custom
 * messages may also raise a local notification and a toast, received and opened notifications are
 * forwarded with title, content and extras, and connection changes forward a boolean.
 * JPushBridge.isQuit gates forwarding of custom messages and opened notifications, while received
 * notifications and connection changes are forwarded regardless; every other action is only
 * logged.
 */
package com.synefen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.jpush.Gson;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action is checked, so every extra is logged on each
        // broadcast.
        Log.d(TAG,"onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // When JPushBridge.isQuit is set, the custom message is only logged and dropped.
            if (!JPushBridge.isQuit) {
    			Log.d(TAG, "coming in---------message");
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject jsonD = null;
                try {
                	// format the message
                	jsonD = new JSONObject(message);
                	// The pushed message must be a JSON object with data and type keys. Any other
                	// shape throws JSONException, and nothing reaches Unity.
                	String data = jsonD.getString("data");
                	String type = jsonD.getString("type");
                	
                	//in app notification
                	if(type.equals("custom_notify"))
                	{
                		// For custom_notify, data is itself JSON text holding content and
                		// isBackGround. When isBackGround is true, the notification and toast
                		// appear only while JPushBridge reports the app in the background; when it
                		// is false, they always appear.
                		JSONObject dataD = new JSONObject(data);
                		String notifyMsg = dataD.getString("content");
                		
                    	if(dataD.getBoolean("isBackGround") )							
                        {
                            // if it's in background, then send a nofication to device and show a toast
                    		if(JPushBridge.isBackground())
                        	{
                            	//后台
                            	JPushBridge.addLocalNotification(1, notifyMsg, "提示", 1, 0, extras);
                            	Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), notifyMsg, Toast.LENGTH_SHORT).show();	
                        	}
                        }
                        else
                        {
                    		//不论前后台
                        	JPushBridge.addLocalNotification(1, notifyMsg, "提示", 1, 0, extras);
                        	Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), notifyMsg, Toast.LENGTH_SHORT).show();	
                        }
                    	
                    	
                    	
                    	Log.d("Jpush", "notifyMsg");
                	}
                	
                	//继续其它工作
                	Gson gSon = new Gson();
                    MsgEx msgEx = new MsgEx();
                    msgEx.message = data;
                    msgEx.extras = extras;
                    msgEx.type = type;

                    Response res = new Response();
                    res.eventName = "onJPushRecvMessage";
                    res.data = gSon.toJson(msgEx);
                    String responseStr = gSon.toJson(res);

                    Log.d("responseStr", responseStr);
                    UnityPlayer.UnitySendMessage("GameSDKCallback", "OnSdkCallbackCall", responseStr);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
    			Log.d(TAG, "coming out---------message");
    		}
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Received notifications are forwarded even when isQuit is set.
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject json = new JSONObject();
                json.put("eventName","onJPushRecvNotification");

                JSONObject jsonData = new JSONObject();
                // The payload is nested three deep. With title Hi, content Yo and extras {},
                // noti2str gives {"title":"Hi","content":"Yo","extras":{}}. That text becomes the
                // string value of jsonData's data key, and jsonData's own text becomes the string
                // value of json's data key.
                jsonData.put("data",noti2str(title,content,extras));
                json.put("data",jsonData.toString());

                UnityPlayer.UnitySendMessage("GameSDKCallback", "OnSdkCallbackCall", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            
            // The open is reported to JPush, and then the launcher activity is brought forward.
            // NEW_TASK is needed to start an activity from a receiver's context, and SINGLE_TOP
            // reuses the activity if it is already on top.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            
            Intent launchIntent = context.getPackageManager().    
            		getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |         
					Intent.FLAG_ACTIVITY_SINGLE_TOP );  
			context.startActivity(launchIntent);  
			
			// The app is launched even when isQuit is set; only the Unity callback is skipped.
			if (!JPushBridge.isQuit) {
    			Log.d(TAG, "coming in---------no quit");
    			//用户点击打开了通知
            	String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                //send to unity
                try {
                    JSONObject json = new JSONObject();
                    json.put("eventName","onJPushOpenNotification");

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("data",noti2str(title,content,extras));
                    json.put("data",jsonData.toString());

                    UnityPlayer.UnitySendMessage("GameSDKCallback", "OnSdkCallbackCall", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
    		} else {
    			Log.d(TAG, "coming in---------is_quit");
    		}
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            try {
                // A missing extra counts as disconnected. The boolean is wrapped as {"data":true}
                // or {"data":false}, and that text is passed on as a string.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            	JSONObject json = new JSONObject();
                json.put("eventName","onJPushConnectionChange");

                JSONObject jsonData = new JSONObject();
                jsonData.put("data",connected);
                json.put("data",jsonData.toString());
                
                UnityPlayer.UnitySendMessage("GameSDKCallback", "OnSdkCallbackCall", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id extra is read with getInt; every other key is read with
            // getString, which gives null for values that are not strings.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            }else{
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }

        }
        return sb.toString();
    }

    // title and content are escaped as JSON strings; extras is already JSON
    private static String noti2str(String title, String content, String extras){
        // String.valueOf turns a null title or content into the text "null" before quoting. A null
        // extras is concatenated as the bare word null, which still parses as JSON.
        return "{\"title\":" + JSONObject.quote(String.valueOf(title)) + ",\"content\":" + JSONObject.quote(String.valueOf(content)) + ",\"extras\":" + extras + "}";
    }

    private static String msg2str(String message,String extras){
        message = message.isEmpty() ? "{}" : message;
        extras = extras.isEmpty() ? "{}" : extras;
        return "{\\\"message\\\":\\\"" + message + "\\\",\\\"extras\\\":\\\"" + extras + "\\\"}";
    }

    /**
     * Payload for onJPushRecvMessage, serialised by Gson from its fields; message holds the raw
     * data string and type holds the push type.
     */
    private class MsgEx{
        public String message;
        public String extras;
        public String type;

        public String getMessage(){
            return message;
        }
        public String getExtras(){
            return extras;
        }
        public String getType(){
            return type;
        }
    }

    /**
     * Envelope sent to Unity, in which data carries text that has already been serialised to JSON.
     */
    private class Response{
        public String eventName;
        public String data;

        public String getEventName(){
            return eventName;
        }
        public String getData(){
            return data;
        }
    }
}
