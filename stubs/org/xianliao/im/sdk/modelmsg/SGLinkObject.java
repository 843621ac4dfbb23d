// Stand-in for the XianLiao SDK's link object: a web link with a thumbnail.
package org.xianliao.im.sdk.modelmsg;

public class SGLinkObject {
    public String url;
    public byte[] imageData;
}
