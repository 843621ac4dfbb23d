// Stand-in for Alibaba HTTPDNS's entry point: one service per account id.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<String, HttpDnsService>();

    /**
     * The context is unused here, unlike real HTTPDNS.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            services.put(accountId, service);
        }
        return service;
    }
}
