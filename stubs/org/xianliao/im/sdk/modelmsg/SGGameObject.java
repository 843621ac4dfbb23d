// Stand-in for the XianLiao SDK's game invite object: a room to join, with download links.
package org.xianliao.im.sdk.modelmsg;

public class SGGameObject {
    public byte[] imageData;
    public String roomId;
    public String roomToken;
    public String androidDownloadUrl;
    public String iOSDownloadUrl;
}
