/*
 * Shares text, images and links through the LiaoBei SDK and starts its authorization. getInstance
 * lazily creates one shared object. init takes the app id from the LIAOBEI_APPID manifest
 * meta-data, while initApi prefers an AppID argument and falls back to that meta-data. Each share
 * method builds a LiaoBeiForwardEntity with its builder and passes it to api.share. Share failures
 * are printed and reported through CrashReport.
 */
package com.synefen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbUtil.LiaoBeiAPICreator;
import com.zenmeno.topcmm.liaobeilaunch.LiaoBeiEngine;
import com.synefen.sdk.util.PublicUtility;
import com.synefen.sdk.util.SDKTools;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKForLiaoBei
{
    /**
     * Created by init or initApi; every share call and login dereference it, so one of those must
     * run first.
     */
    public LiaoBeiEngine api;
    static SDKForLiaoBei instance;

    private Context mContext;
    public static SDKForLiaoBei getInstance() {
        if(instance == null){
            instance = new SDKForLiaoBei();
        }
        return instance;
    }

    public void init(Context context){
        mContext = context;
        String appId = SDKTools.getMetaData(context, "LIAOBEI_APPID");
        api = LiaoBeiAPICreator.createLiaoBeiEngine(context, appId);
    }

    public void initApi(Context context, JSONObject args){
        try {
            mContext = context;

            // An explicit AppID overrides the manifest value; without the key, this behaves like
            // init.
            if(args.has("AppID")){
                api = LiaoBeiAPICreator.createLiaoBeiEngine(context, args.getString("AppID"));
            } else {
                api = LiaoBeiAPICreator.createLiaoBeiEngine(context, SDKTools.getMetaData(context, "LIAOBEI_APPID"));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void shareText(JSONObject args){
        try {
            String text = args.getString("text");
            LiaoBeiForwardEntity entity = LiaoBeiForwardEntity.newBuild().shareText(text).create();
            api.share(entity);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void shareImage(JSONObject args){
        try {
            LiaoBeiForwardEntity entity;
            // The first key present wins: url, then fileUrl, then image data decoded from the
            // arguments. Both URL keys go through Uri.parse as strings.
            if(args.has("url")){
                entity = LiaoBeiForwardEntity.newBuild().shareImage(Uri.parse(args.getString("url"))).create();
            } else if (args.has("fileUrl")){
                entity = LiaoBeiForwardEntity.newBuild().shareImage(Uri.parse(args.getString("fileUrl"))).create();
            } else {
                entity = LiaoBeiForwardEntity.newBuild().shareImage(PublicUtility.GetImageDataToBitmap(args)).create();
            }
            api.share(entity);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void shareUrl(JSONObject args){
        try {
            String title = args.getString("title");
            String description = args.getString("desc");
            String url = args.getString("url");
            Bitmap icon;
            if (args.has("thumbnailPath")){
                String thumbnailPath = args.getString("thumbnailPath");
                Bitmap bmp = PublicUtility.GetBitmapByPath(thumbnailPath);
                // The thumbnail is scaled to a width of 200 with its aspect ratio kept, e.g. 400
                // by 300 gives ratio 0.5 and 200 by 150, while 100 by 50 is enlarged to 200 by
                // 100.
                float ratio = (float)200 / bmp.getWidth();
                int width = (int)(bmp.getWidth() * ratio);
                int height = (int)(bmp.getHeight() * ratio);
                icon = Bitmap.createScaledBitmap(bmp, width, height, true);
            }else{
                // Without thumbnailPath, the app icon is scaled to a fixed 96 by 96, which needs
                // the context stored by init or initApi.
                icon = Bitmap.createScaledBitmap(PublicUtility.GetAppIcon(mContext), 96, 96, true);
            }

            LiaoBeiForwardEntity entity = LiaoBeiForwardEntity.newBuild().shareMixLink(title, description, url, icon).create();

            api.share(entity);
        } catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void login(){
        // There is no try block here, so an exception from authorize, or from a null api, reaches
        // the caller.
        api.authorize();
    }
}
