/*
 * Receives WeChat's callback intents and hands them to the shared SDKForWechat API, with itself as
 * the event handler. Each request or response it gets back is forwarded to SDKForWechat before the
 * activity closes.
 */
package com.synefen.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synefen.sdk.SDKForWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口（登录、分享）：把 Intent 交给 SDKForWechat 处理后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers the case where the activity already exists and WeChat delivers a new intent to
        // it.
        handle(intent);
    }

    private void handle(Intent intent) {
        SDKForWechat.getInstance().api.handleIntent(intent, this);
        // Closes after every intent, whether or not handleIntent recognized it.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        SDKForWechat.getInstance().onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKForWechat.getInstance().onResp(resp);
    }
}
