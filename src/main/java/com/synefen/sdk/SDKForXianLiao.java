/*
 * Wraps the XianLiao SDK in the same shape as the WeChat wrapper: a shared instance holds one
 * ISGAPI and a Context, both set by init or initApi. Each share method turns its JSON input into
 * an SGMediaMessage and sends it to scene 0, with a fixed transaction string per message kind.
 * Failures in a share are printed and also reported to Bugly through
 * CrashReport.postCatchedException; the caller sees nothing.
 */
package com.synefen.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.synefen.sdk.util.PublicUtility;
import com.synefen.sdk.util.SDKTools;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGLinkObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SGTextObject;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class SDKForXianLiao {
    static SDKForXianLiao instance;
    public ISGAPI api;
    private Context mContext;

    /**
     * Creates the instance on the first call and returns the same one afterward. Call init or
     * initApi before anything else, because api starts as null.
     */
    public static SDKForXianLiao getInstance(){
        if(instance==null)
            instance = new SDKForXianLiao();
        return instance;
    }

    public void init(Context context){
        mContext = context;
        // The app id is whatever SDKTools.getMetaData returns for the key XIANLIAO_APPID.
        api = SGAPIFactory.createSGAPI(context, SDKTools.getMetaData(context,"XIANLIAO_APPID"));
    }

    public void initApi(Context context,JSONObject jso){
        try{
            mContext = context;
            // An AppID in jso overrides the XIANLIAO_APPID meta-data value that init uses.
            if(jso.has("AppID")){
                api = SGAPIFactory.createSGAPI(context, jso.getString("AppID"));
            }else{
                api = SGAPIFactory.createSGAPI(context, SDKTools.getMetaData(context,"XIANLIAO_APPID"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void shareText(JSONObject jso){
        try{
            String text = jso.getString("text");
            SGTextObject sgTextObject = new SGTextObject();
            sgTextObject.text = text;
            SGMediaMessage mediaMessage = new SGMediaMessage();
            mediaMessage.mediaObject = sgTextObject;

            SendMessageToSG.Req req = new SendMessageToSG.Req();
            // The transaction strings are fixed, so repeated shares of the same kind carry
            // identical transactions.
            req.transaction = "t_text";
            req.mediaMessage = mediaMessage;
            req.scene = 0;
            api.sendReq(req);
        }catch(Exception ex){
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    public void shareUrl(JSONObject jso){
        try{
            SGLinkObject linkObject = new SGLinkObject();
            // The thumbnail comes from getThumbData, so a link without thumbPath falls back to the
            // app icon.
            linkObject.imageData = getThumbData(jso);
            linkObject.url = jso.getString("url");

            SGMediaMessage mediaMessage = new SGMediaMessage();
            mediaMessage.mediaObject = linkObject;
            mediaMessage.title = jso.getString("title");
            if( jso.has("desc"))
                mediaMessage.description = jso.getString("desc");

            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_url";
            req.mediaMessage = mediaMessage;
            req.scene = 0;
            api.sendReq(req);
        }catch(Exception ex){
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    public void shareImage(JSONObject jso){
        try{
            SGImageObject imageObject = new SGImageObject();
            // Only the image bytes are set; this share has no title, description or thumbnail.
            imageObject.imageData = PublicUtility.GetImageData(jso);

            SGMediaMessage mediaMessage = new SGMediaMessage();
            mediaMessage.mediaObject = imageObject;

            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_image";
            req.mediaMessage = mediaMessage;
            req.scene = 0;
            api.sendReq(req);
        }catch(Exception ex){
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    public void shareGame(JSONObject jso){
        try{
            SGGameObject gameObject = new SGGameObject();
            gameObject.imageData = getThumbData(jso);
            gameObject.roomId = jso.getString("roomId");
            gameObject.roomToken = jso.getString("roomToken");
            // roomId, roomToken, both download URLs and title are required; only desc is optional.
            gameObject.androidDownloadUrl = jso.getString("androidDownloadUrl");
            gameObject.iOSDownloadUrl = jso.getString("iOSDownloadUrl");

            SGMediaMessage mediaMessage = new SGMediaMessage();
            mediaMessage.mediaObject = gameObject;
            mediaMessage.title = jso.getString("title");
            if( jso.has("desc"))
                mediaMessage.description = jso.getString("desc");

            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_game";
            req.mediaMessage = mediaMessage;
            req.scene = 0;
            api.sendReq(req);
        }catch(Exception ex){
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * When a thumbPath key exists, the whole jso goes to GetThumbImageData. Otherwise the app icon
     * is scaled to 96x96 and encoded, the same fallback the WeChat shareUrl uses.
     */
    private byte[] getThumbData(JSONObject jso) throws JSONException{
        if( jso.has("thumbPath") ){
            return PublicUtility.GetThumbImageData(jso);
        }
        Bitmap bmp = PublicUtility.GetAppIcon(mContext);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
        return PublicUtility.BitmapToByteArray(thumbBmp, false);
    }

    /**
     * No try block and no install check: the request goes straight to api, so api must already be
     * set.
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.state = "none";
        api.sendReq(req);
    }
}
