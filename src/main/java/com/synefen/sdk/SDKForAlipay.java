/*
 * Shares text, images and web links through the Alipay share SDK from JSON arguments. getInstance
 * lazily creates one shared object. init, which reads the app id from manifest meta-data, or
 * initApi, which takes it from the arguments, must run first to create api and store the context.
 * Each share method reads its JSON keys, wraps a media object in an APMediaMessage inside a
 * SendMessageToZFB.Req, sets the scene from sceneType and calls api.sendReq. Failures are printed
 * and reported to Bugly through CrashReport and are never rethrown.
 */
package com.synefen.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.synefen.sdk.util.PublicUtility;
import com.synefen.sdk.util.SDKTools;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKForAlipay
{
    /**
     * Stays null until init or initApi runs; a share call before that throws a
     * NullPointerException, which the method's catch reports.
     */
    public IAPApi api;
    static SDKForAlipay instance;

    private Context mContext;
    public static SDKForAlipay getInstance() {
        if(instance == null){
            instance = new SDKForAlipay();
        }
        return instance;
    }

    public void init(Context context){
        mContext = context;
        String appId = SDKTools.getMetaData(mContext, "ALIPAY_APPID");
        // replace removes every occurrence of "ap", not only a prefix, e.g. a value of "ap12ap3"
        // becomes "123". initApi does not do this and uses AppID as given.
        appId = appId.replace("ap", "");
        api = APAPIFactory.createZFBApi(mContext, appId, false);
    }

    public void initApi(Context context, JSONObject args){
        try {
            mContext = context;
            String appId = args.getString("AppID");
            api = APAPIFactory.createZFBApi(mContext, appId, false);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void shareText(JSONObject args){
        try {
            String text = args.getString("text");
            // sceneType arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException and the share is abandoned through the catch.
            int sceneType = Integer.parseInt(args.getString("sceneType"));
            APTextObject textObj = new APTextObject();
            textObj.text = text;

            APMediaMessage mediaMessage = new APMediaMessage();
            mediaMessage.mediaObject = textObj;

            SendMessageToZFB.Req req = new SendMessageToZFB.Req();
            req.message = mediaMessage;
            // Only a sceneType of 1 selects scene 1; any other number, such as 0, 2 or -1, falls
            // back to scene 0. Unlike the other share methods, no transaction id is set here.
            req.scene = sceneType == 1 ? 1 : 0;
            api.sendReq(req);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void shareUrlImage(JSONObject args){
        try {
            String imgUrl = args.getString("imageUrl");
            int sceneType = Integer.parseInt(args.getString("sceneType"));
            APImageObject imgObj = new APImageObject();
            imgObj.imageUrl= imgUrl;
            APMediaMessage mediaMessage = new APMediaMessage();
            mediaMessage.mediaObject = imgObj;
            SendMessageToZFB.Req req = new SendMessageToZFB.Req();
            req.message = mediaMessage;
            // The transaction id is "image" followed by the current millisecond count, so two
            // shares started in the same millisecond get the same id.
            req.transaction = buildTransaction("image");
            req.scene = sceneType == 1 ? 1 : 0;
            api.sendReq(req);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void shareImage(JSONObject args){
        try {
            int sceneType = Integer.parseInt(args.getString("sceneType"));
            APImageObject imgObj = new APImageObject();
            // The image is sent as raw bytes built by PublicUtility from the arguments, not as a
            // URL as in shareUrlImage.
            imgObj.imageData = PublicUtility.GetImageData(args);
            APMediaMessage mediaMessage = new APMediaMessage();
            mediaMessage.mediaObject = imgObj;

            SendMessageToZFB.Req req = new SendMessageToZFB.Req();
            req.message = mediaMessage;
            req.transaction = buildTransaction("image");
            req.scene = sceneType == 1 ? 1 : 0;
            api.sendReq(req);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void shareUrlWithThumbData(JSONObject args){
        try {
            String title = args.getString("title");
            String wepageUrl = args.getString("wepageUrl");
            String desc = args.getString("desc");
            int sceneType = Integer.parseInt(args.getString("sceneType"));
            APWebPageObject webpageObj = new APWebPageObject();
            webpageObj.webpageUrl = wepageUrl;
            APMediaMessage webMessage = new APMediaMessage();
            webMessage.mediaObject = webpageObj;
            webMessage.title = title;
            webMessage.description = desc;
            // A thumbPath key selects the caller's thumbnail. Without it, the app icon is scaled
            // to 96 by 96 with filtering, which needs the mContext stored by init or initApi.
            if (args.has("thumbPath")){
                webMessage.thumbData = PublicUtility.GetThumbImageData(args);
            }else{
                Bitmap thumbBmp = Bitmap.createScaledBitmap(PublicUtility.GetAppIcon(mContext), 96, 96, true);
                webMessage.thumbData = PublicUtility.BitmapToByteArray(thumbBmp, false);
            }
            SendMessageToZFB.Req webReq = new SendMessageToZFB.Req();
            webReq.message = webMessage;
            webReq.transaction = buildTransaction("webpage");
            webReq.scene = sceneType == 1 ? 1 : 0;
            api.sendReq(webReq);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Unlike shareUrlWithThumbData, this sends a thumbnail URL instead of bytes, and all five keys
     * are required: a missing one aborts the share through the JSONException.
     */
    public void shareUrl(JSONObject args){
        try {
            String title = args.getString("title");
            String wepageUrl = args.getString("wepageUrl");
            String thumbUrl = args.getString("thumbUrl");
            String desc = args.getString("desc");
            int sceneType = Integer.parseInt(args.getString("sceneType"));
            APWebPageObject webpageObj = new APWebPageObject();
            webpageObj.webpageUrl = wepageUrl;
            APMediaMessage webMessage = new APMediaMessage();
            webMessage.mediaObject = webpageObj;
            webMessage.title = title;
            webMessage.description = desc;
            webMessage.thumbUrl = thumbUrl;
            SendMessageToZFB.Req webReq = new SendMessageToZFB.Req();
            webReq.message = webMessage;
            webReq.transaction = buildTransaction("webpage");
            webReq.scene = sceneType == 1 ? 1 : 0;
            api.sendReq(webReq);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private String buildTransaction(final String type) {

        // A null type yields only the millisecond count; both callers in this class pass "image"
        // or "webpage".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
