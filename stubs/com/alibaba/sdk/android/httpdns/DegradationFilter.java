// Stand-in for Alibaba HTTPDNS's DegradationFilter: true sends a host back to the system's DNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
