package com.synefen.sdk.wxapi;

/**
 * 微信支付回调入口，与 WXEntryActivity 相同。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
