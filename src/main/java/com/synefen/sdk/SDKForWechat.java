/*
 * Wraps the WeChat open SDK and reports back to Unity. A shared instance holds one IWXAPI and a
 * Context, both set by init or initApi. The login, share, mini-program launch and recharge methods
 * each build a request from their input and pass it to that api. WeChat's answers come back
 * through onReq and onResp, which turn them into JSON and hand it to MainSdkActivity.sendCallback,
 * including the transaction string so callers can match results to requests. The share, launch and
 * recharge methods catch every exception and only print it, so bad input means nothing is sent and
 * the caller gets no error.
 */
package com.synefen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.synefen.sdk.util.PublicUtility;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信sdk
 */
public class SDKForWechat{

    /**
     * Used by every request method. It is null until init or initApi runs. callWXLaunchMiniProgram
     * replaces it when given an appId, and later logins and shares then go through that app id
     * too.
     */
    public IWXAPI api = null;
    private Context mContext;
    static SDKForWechat instance;

    /**
     * Creates the instance on the first call and returns the same one afterward. That instance has
     * no api until init or initApi is called on it.
     */
    public static SDKForWechat getInstance(){
        if(instance==null)
            instance = new SDKForWechat();
        return instance;
    }

    /**
     * Takes an IWXAPI that was built and registered elsewhere, unlike initApi, which builds and
     * registers its own.
     */
    public void init(Context context, IWXAPI wxApi){
        mContext = context;
        api = wxApi;
    }

    /**
     * Creates the api with signature checking on (the third argument, true) and registers the app
     * id with WeChat. If AppID is missing, the log line throws JSONException before mContext is
     * set, and the catch leaves mContext and api as they were.
     */
    public void initApi(Context context,JSONObject jso){
        try{
            Log.d("wxg", "start init wechat " + jso.getString("AppID"));
            mContext = context;
            api = WXAPIFactory.createWXAPI(context, jso.getString("AppID"), true);
            api.registerApp(jso.getString("AppID"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 微信登录
     */
    public void login(){
        // This method has no try block, so calling login before init or initApi throws a
        // NullPointerException to the caller.
        if(api.isWXAppInstalled()){
            Log.d("wxg", "拉起微信登录");
            SendAuth.Req req = new SendAuth.Req();
            // 申请的授权范围
            req.scope = "snsapi_userinfo";
            // 自定义的状态值，回调时原样返回，onResp中据此识别登录
            req.state = "login";
            // This only starts the request; the auth code arrives later in onResp.
            api.sendReq(req);
        }else{
            // 安装微信的提示
            PublicUtility.ShowToast(mContext, "请先安装微信客户端");
        }
    }

    public void shareText(JSONObject jso){
        try{
            // sceneType arrives as a string. parseInt throws on non-numeric text, and the catch
            // below swallows it, so nothing is shared.
            int sceneType = Integer.parseInt(jso.getString("sceneType"));
            String text = jso.getString("content");
            Log.d("share text：",text);

            //<---  发送字符串

            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "text" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // A sceneType of 0 picks the friend chat; any other number, for example 1 or 2, picks
            // the timeline.
            req.scene = sceneType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            //  SendMessageToWX.Req.WXSceneSession  是发送到微信好友会话，
            //  SendMessageToWX.Req.WXSceneTimeline 发送到朋友圈
            // 向微信发送请求
            api.sendReq(req);
            //--- 发送字符串 --->
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requires title, sceneType, url and content; thumbnailPath is optional. A missing required
     * key throws before anything is sent.
     */
    public void shareUrl(JSONObject jso){
        try{
            String title = jso.getString("title");
            int sceneType = Integer.parseInt(jso.getString("sceneType"));
            String url = jso.getString("url");
            String desc = jso.getString("content");

            //<--- 发送链接
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title=title;
            msg.description=desc ;
            // 有指定缩略图时按宽200缩放，否则使用应用图标
            if( jso.has("thumbnailPath")){
                String thumbnailPath = jso.getString("thumbnailPath");
                Bitmap bmp = PublicUtility.GetBitmapByPath(thumbnailPath);
                // Scales the bitmap to a width of 200 and keeps its aspect ratio: a 400x300 bitmap
                // gives scale 0.5 and a 200x150 thumbnail. If GetBitmapByPath returns null,
                // getWidth throws and the catch drops the share.
                float scale = 200.0f/bmp.getWidth();
                int tw = (int)(bmp.getWidth()*scale);
                int th = (int)(bmp.getHeight()*scale);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, tw, th, true);
                // Uses the SDK's setThumbImage, whereas the icon branch fills thumbData directly
                // through BitmapToByteArray.
                msg.setThumbImage(thumbBmp);
            }else{
                Bitmap bmp = PublicUtility.GetAppIcon(mContext);
                // The app icon is forced to 96x96 whatever its own aspect ratio.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
                msg.thumbData = PublicUtility.BitmapToByteArray(thumbBmp, false);
            }

            Log.d("wxg","shareUrl");

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = sceneType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            //  SendMessageToWX.Req.WXSceneSession  是发送到微信好友会话，
            //  SendMessageToWX.Req.WXSceneTimeline 发送到朋友圈
            // 向微信发送请求
            if(!api.sendReq(req)){
                // A false return is only logged; no callback is sent for it.
                Log.d("wxg","sendReq failure");
            }
            //--- 发送链接 --->
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Both the thumbnail bytes and the full image bytes come from PublicUtility reading the same
     * jso. The message gets no title or description.
     */
    public void shareImage(JSONObject jso){
        try{
            int sceneType = Integer.parseInt(jso.getString("sceneType"));

            //<--- 发送图片
            WXMediaMessage msg = new WXMediaMessage();
            msg.thumbData = PublicUtility.GetThumbImageData(jso);

            WXImageObject imgObject = new WXImageObject();
            imgObject.imageData = PublicUtility.GetImageData(jso);
            msg.mediaObject = imgObject;

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "image" + System.currentTimeMillis();
            req.message = msg;
            req.scene = sceneType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
            //--- 发送图片 --->
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * sceneType, title, desc, url, webpageUrl, userName and path must all be present; if any is
     * missing, getString throws and nothing is sent.
     */
    public void shareMiniProgram(JSONObject jso) {
        try{
            String sceneType = jso.getString("sceneType");
            String title = jso.getString("title");
            String desc = jso.getString("desc");
            jso.getString("url");

            String webpageUrl = jso.getString("webpageUrl");
            String userName = jso.getString("userName");
            String path = jso.getString("path");

            //<--- 发送小程序
            // 初始化一个WXMiniProgramObject，填写url
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl;
            miniProgramObj.userName = userName;     // 小程序原始id
            miniProgramObj.path = path;            //小程序页面路径

            // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

            msg.title=title;
            msg.description=desc ;

            msg.thumbData = PublicUtility.GetThumbImageData(jso);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the same "webpage" prefix as shareUrl, so the transaction echoed in onResp does
            // not tell these two kinds apart.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // Compares the raw string, so only exactly "0" selects the friend chat. "00" goes to
            // the timeline here, although parseInt in the other share methods reads it as 0.
            req.scene = sceneType.equals("0") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            //  SendMessageToWX.Req.WXSceneSession  是发送到微信好友会话，
            //  SendMessageToWX.Req.WXSceneTimeline 发送到朋友圈
            // 向微信发送请求
            api.sendReq(req);
            //--- 发送小程序 --->
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With an appId key, this builds and registers a new api for that id, without the
     * signature-check flag initApi passes. It stores that api in the shared field, so it stays in
     * effect for every later call. Without the key, the existing api is used.
     */
    public void callWXLaunchMiniProgram(JSONObject jso){
        try{
            IWXAPI tmpApi = api;
            if( jso.has("appId")) {
                tmpApi = WXAPIFactory.createWXAPI(mContext, jso.getString("appId"));
                tmpApi.registerApp(jso.getString("appId"));
                api = tmpApi;
            }

            String userName = jso.getString("userName");
            String path = jso.getString("path");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            // type defaults to 0; org.json getInt accepts either a number or a numeric string.
            if( jso.has("type") )
                req.miniprogramType = jso.getInt("type");
            else
                req.miniprogramType = 0;
            req.userName = userName; // 填小程序原始id
            req.path = path;  // 拉起小程序页面的路径
            // The result comes back through onResp as a WXLaunchMiniProgram.Resp.
            tmpApi.sendReq(req);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 微信充值
     * @param res   {"appid":"xxx","prepayid":"xxx","timestamp":"xxx","noncestr":"xxx","package":"xxx","sign":"xxx","partnerid":"xxx"}
     */
    public void recharge(String res){
        try{
            // Malformed JSON throws here and is caught, so no request is sent and Unity is not
            // told.
            JSONObject json = new JSONObject(res);

            if( null != json ){
                PayReq payReq = new PayReq();
                // All seven keys from the documented payload must be present; a missing one throws
                // before sendReq.
                payReq.appId				= json.getString("appid");
                Log.d("PAY_GET", "appId" + payReq.appId );

                payReq.partnerId		= json.getString("partnerid");
                payReq.prepayId		= json.getString("prepayid");
                payReq.nonceStr		= json.getString("noncestr");
                payReq.timeStamp		= json.getString("timestamp");
                payReq.packageValue	= json.getString("package");
                payReq.sign			= json.getString("sign");
                // extData is a fixed string and is not read from res.
                payReq.extData		= "app data";

                // The payment outcome arrives later through onResp. It falls to the last branch
                // there, because it is not an auth, share or mini-program launch response.
                if(api.sendReq(payReq))
                {
                    Log.d("PAY_GET", "发送数据成功");
                    if(api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)
                    {
                    }
                }
                else
                {
                    Log.d("PAY_GET", "发送数据失败");
                }
            }
            else{
                Log.d("PAY_GET", "json" + json.getString("retmsg") );
                UnityPlayer.UnitySendMessage("GameSDKCallback","OnWechatRecharge", "微信请求发送成功");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    public void onReq(BaseReq req) {
        try {
            // Every request gets type, transaction and openId. The switch adds fields only for the
            // three listed commands; other command types are forwarded with just those three
            // fields.
            JSONObject jsCallbackData = new JSONObject();
            JSONObject jsCallback = new JSONObject();
            jsCallbackData.put("type", req.getType());
            jsCallbackData.put("transaction", req.transaction);
            jsCallbackData.put("openId", req.openId);

            Log.d("wxg onReq",req.getType()+"");

            switch (req.getType()) {
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    // 微信向App展示消息
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    WXMediaMessage wxMediaMessage = showReq.message;
                    jsCallbackData.put("action","ShowMessageFromWXReq");

                    jsCallbackData.put("description",wxMediaMessage.description);
                    jsCallbackData.put("title",wxMediaMessage.title);
                    jsCallbackData.put("mediaTagName",wxMediaMessage.mediaTagName);
                    jsCallbackData.put("sdkVer",wxMediaMessage.sdkVer);
                    jsCallbackData.put("messageAction",wxMediaMessage.messageAction);
                    jsCallbackData.put("messageExt",wxMediaMessage.messageExt);

                    // The cast assumes the message carries a WXAppExtendObject. Any other media
                    // type throws ClassCastException, which the JSONException handler does not
                    // catch, so it leaves onReq.
                    WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;

                    if (obj != null) {
                        jsCallbackData.put("extInfo",obj.extInfo);
                        jsCallbackData.put("filePath",obj.filePath);
                    }
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                    // 微信启动第三方app
                    LaunchFromWX.Req launchReq = (LaunchFromWX.Req) req;
                    jsCallbackData.put("action","LaunchFromWXMiniReq");
                    jsCallbackData.put("messageAction",launchReq.messageAction);
                    jsCallbackData.put("messageExt",launchReq.messageExt);
                    break;

                // Same fields as COMMAND_LAUNCH_BY_WX. Only the action name differs.
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    // 小程序拉起App
                    LaunchFromWX.Req miniProgramLaunchReq = (LaunchFromWX.Req) req;
                    jsCallbackData.put("action","LaunchFromWXMiniProgramReq");
                    jsCallbackData.put("messageAction",miniProgramLaunchReq.messageAction);
                    jsCallbackData.put("messageExt",miniProgramLaunchReq.messageExt);
                    break;
            }
            jsCallback.put("eventName","onSendMessageToWXReq");
            // data is stored as a JSON string inside the outer object, so the receiver has to
            // parse twice.
            jsCallback.put("data", jsCallbackData.toString() );

            // eventName lets the shared OnSdkCallbackCall handler tell these requests apart from
            // the responses that onResp sends.
            MainSdkActivity.sendCallback("OnSdkCallbackCall", jsCallback.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a WeChat response by its class. Login results go to OnLoginWechatResult; everything
     * else goes to OnSdkCallbackCall, tagged with an eventName.
     */
    public void onResp(BaseResp resp) {
        try{
            Log.d("wxg", "onResp, type = " + resp.getType() + ",err Code = " + resp.errCode + "，errStr = " + resp.errStr);

            // Stays empty unless errCode is ERR_OK, the response is a SendAuth.Resp, and its state
            // is "login", the value login sends. For example, a cancelled login reports its
            // non-zero errCode with the token "".
            String code = "";
            switch (resp.errCode){
                //用户换取access_token的code，仅在ErrCode为0时有效
                case BaseResp.ErrCode.ERR_OK:
                    if(resp instanceof SendAuth.Resp){
                        SendAuth.Resp res = (SendAuth.Resp) resp;
                        String state = res.state;
                        Log.d("wxg", state);
                        if (state.equals("login"))
                            code = res.code;
                    }
                    break;
            }

            if(resp instanceof SendAuth.Resp){
                JSONObject res = new JSONObject();
                try{
                    res.put("result", resp.errCode);
                    res.put("token", code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Log.d("wxg", "444444444444  result = " + resp.errCode);
                // Unlike the other branches, this payload is sent flat, not wrapped in eventName
                // and data.
                MainSdkActivity.sendCallback("OnLoginWechatResult", res.toString());
            }else if(resp instanceof SendMessageToWX.Resp){
                JSONObject jsRet = new JSONObject();
                jsRet.put("eventName", "onSendMessageToWXResp");
                JSONObject jsCallbackData = new JSONObject();

                jsCallbackData.put("type", resp.getType());
                jsCallbackData.put("errCode", resp.errCode);
                jsCallbackData.put("errStr", resp.errStr);
                jsCallbackData.put("transaction", resp.transaction);
                jsCallbackData.put("openId", resp.openId);
                jsRet.put("data", jsCallbackData.toString() );

                MainSdkActivity.sendCallback("OnSdkCallbackCall", jsRet.toString());
            }else if(resp instanceof WXLaunchMiniProgram.Resp){
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp)resp;
                JSONObject jsRet = new JSONObject();
                jsRet.put("eventName", "onWXLaunchMiniProgramResp");
                JSONObject jsCallbackData = new JSONObject();

                jsCallbackData.put("type", resp.getType());
                jsCallbackData.put("errCode", resp.errCode);
                jsCallbackData.put("errStr", resp.errStr);
                jsCallbackData.put("transaction", resp.transaction);
                jsCallbackData.put("openId", resp.openId);
                // The SDK's extMsg is forwarded under the key extraData.
                jsCallbackData.put("extraData",launchMiniProgramResp.extMsg);
                jsRet.put("data", jsCallbackData.toString() );

                MainSdkActivity.sendCallback("OnSdkCallbackCall", jsRet.toString());
            }else{
                // Any other response type, such as a pay response, is reported under the same
                // onSendMessageToWXResp name as shares. Only its type field tells them apart.
                JSONObject jsRet = new JSONObject();
                jsRet.put("eventName", "onSendMessageToWXResp");
                JSONObject jsCallbackData = new JSONObject();
                jsCallbackData.put("type", resp.getType());
                jsCallbackData.put("errCode", resp.errCode);
                jsCallbackData.put("errStr", resp.errStr);
                jsCallbackData.put("transaction", resp.transaction);
                jsCallbackData.put("openId", resp.openId);
                jsRet.put("data", jsCallbackData.toString() );

                MainSdkActivity.sendCallback("OnSdkCallbackCall", jsRet.toString());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
