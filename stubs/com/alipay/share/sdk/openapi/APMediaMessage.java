// Stand-in for the Alipay share SDK's media message.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
    public String thumbUrl;
}
