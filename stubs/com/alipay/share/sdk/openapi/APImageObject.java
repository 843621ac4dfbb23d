// Stand-in for the Alipay share SDK's image object: the image as data or as a URL.
package com.alipay.share.sdk.openapi;

public class APImageObject {
    public byte[] imageData;
    public String imageUrl;
}
