// Stand-in for the XianLiao SDK's text object.
package org.xianliao.im.sdk.modelmsg;

public class SGTextObject {
    public String text;
}
