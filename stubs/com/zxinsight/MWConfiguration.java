// Stand-in for MagicWindow's MWConfiguration: the deep-link service's settings, kept as given.
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {
    final Context context;
    boolean debugModel;
    boolean pageTrackWithFragment;
    int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        this.pageTrackWithFragment = pageTrackWithFragment;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
