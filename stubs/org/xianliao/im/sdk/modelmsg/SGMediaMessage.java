// Stand-in for the XianLiao SDK's media message.
package org.xianliao.im.sdk.modelmsg;

public class SGMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
}
