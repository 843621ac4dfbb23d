// Stand-in for Alibaba HTTPDNS's service: the HTTPDNS servers are not here, so hosts are resolved
// through the machine's own resolver (InetAddress) and kept. A host the degradation filter
// degrades, or one that does not resolve, answers null.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsService {
    private final Map<String, String[]> cache = new HashMap<String, String[]>();
    private DegradationFilter degradationFilter;
    private boolean expiredIPEnabled;
    private boolean preResolveAfterNetworkChanged;

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            resolve(host);
        }
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
        preResolveAfterNetworkChanged = enabled;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    public String[] getIpsByHostAsync(String host) {
        if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            return null;
        }
        return resolve(host);
    }

    public String getIpByHostAsync(String host) {
        String[] ips = getIpsByHostAsync(host);
        return ips == null ? null : ips[0];
    }

    private synchronized String[] resolve(String host) {
        if (!cache.containsKey(host)) {
            String[] ips = null;
            try {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                ips = new String[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    ips[i] = addresses[i].getHostAddress();
                }
            } catch (UnknownHostException e) {
                // unresolved: the caller falls back to the host name
            }
            cache.put(host, ips);
        }
        return cache.get(host);
    }
}
