// Stand-in for the XianLiao SDK's ISGAPI: hands a request to the XianLiao app.
package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelbase.BaseReq;

public interface ISGAPI {
    boolean sendReq(BaseReq req);
}
