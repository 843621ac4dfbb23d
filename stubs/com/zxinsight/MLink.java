// Stand-in for MagicWindow's MLink: routes a link to the handler registered under the link's host,
// with the link's query parameters as the map. Deferred links need the service, so there are none.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {
    private static MLink instance;

    private final Context context;
    private final Map<String, MLinkCallback> handlers = new HashMap<String, MLinkCallback>();

    private MLink(Context context) {
        this.context = context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context.getApplicationContext());
        }
        return instance;
    }

    public void register(String key, MLinkCallback callback) {
        handlers.put(key, callback);
    }

    public void router(Uri uri) {
        MLinkCallback callback = handlers.get(uri.getHost());
        if (callback != null) {
            Map<String, String> params = new HashMap<String, String>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            callback.execute(params, uri, context);
        }
    }

    public void deferredRouter() {
    }
}
