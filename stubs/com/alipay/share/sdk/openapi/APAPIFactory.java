// Stand-in for the Alipay share SDK's APAPIFactory: sendReq starts the Alipay app with the
// request's fields as extras when it is installed, and answers false without starting anything
// when it is not.
package com.alipay.share.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

public class APAPIFactory {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String ACTION_SHARE = "com.alipay.share.sdk.SEND";

    public static IAPApi createZFBApi(final Context context, final String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean sendReq(SendMessageToZFB.Req req) {
                try {
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    Intent intent = new Intent(ACTION_SHARE).setPackage(ALIPAY_PACKAGE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("appId", appId);
                    putFields(intent, "", req);
                    putFields(intent, "message.", req.message);
                    putFields(intent, "object.", req.message == null ? null : req.message.mediaObject);
                    context.startActivity(intent);
                    return true;
                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }

    /**
     * Puts the object's public String, byte[] and int fields as extras named prefix + field name.
     * The XianLiao stand-in sends its requests the same way.
     */
    public static void putFields(Intent intent, String prefix, Object object) {
        if (object == null) {
            return;
        }
        for (Field field : object.getClass().getFields()) {
            try {
                Object value = field.get(object);
                if (value instanceof String) {
                    intent.putExtra(prefix + field.getName(), (String) value);
                } else if (value instanceof byte[]) {
                    intent.putExtra(prefix + field.getName(), (byte[]) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(prefix + field.getName(), (int) (Integer) value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
