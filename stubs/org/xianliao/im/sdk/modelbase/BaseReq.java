// Stand-in for the XianLiao SDK's BaseReq: what every request carries.
package org.xianliao.im.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
