// Stand-in for the XianLiao SDK's share request.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseReq;

public class SendMessageToSG {
    public static class Req extends BaseReq {
        public SGMediaMessage mediaMessage;
        public int scene;
    }
}
