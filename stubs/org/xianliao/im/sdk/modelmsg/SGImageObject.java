// Stand-in for the XianLiao SDK's image object.
package org.xianliao.im.sdk.modelmsg;

public class SGImageObject {
    public byte[] imageData;
}
