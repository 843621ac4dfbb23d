// Stand-in for the XianLiao SDK's SGAPIFactory: sendReq starts the XianLiao app with the
// request's fields as extras when it is installed, and answers false without starting anything
// when it is not.
package org.xianliao.im.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

import static com.alipay.share.sdk.openapi.APAPIFactory.putFields;

public class SGAPIFactory {
    public static final String XIANLIAO_PACKAGE = "org.xianliao";
    public static final String ACTION_REQUEST = "org.xianliao.im.sdk.REQUEST";

    public static ISGAPI createSGAPI(final Context context, final String appId) {
        return new ISGAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo(XIANLIAO_PACKAGE, 0);
                    Intent intent = new Intent(ACTION_REQUEST).setPackage(XIANLIAO_PACKAGE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("appId", appId)
                            .putExtra("type", req.getClass().getName());
                    putFields(intent, "", req);
                    if (req instanceof SendMessageToSG.Req && ((SendMessageToSG.Req) req).mediaMessage != null) {
                        putFields(intent, "message.", ((SendMessageToSG.Req) req).mediaMessage);
                        putFields(intent, "object.", ((SendMessageToSG.Req) req).mediaMessage.mediaObject);
                    }
                    context.startActivity(intent);
                    return true;
                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
