// Stand-in for MagicWindow's MLinkCallback: the handler of a routed link.
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map paramMap, Uri uri, Context context);
}
