// Stand-in for MagicWindow's MagicWindowSDK: keeps the configuration and hands out the app's MLink.
package com.zxinsight;

public class MagicWindowSDK {
    static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }

    public static MLink getMLink() {
        return MLink.getInstance(configuration.context);
    }
}
