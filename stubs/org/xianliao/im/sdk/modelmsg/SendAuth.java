// Stand-in for the XianLiao SDK's login request.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String state;
    }
}
