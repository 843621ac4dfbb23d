// Stand-in for GCloud voice's GCloudVoiceEngine: the voice service is not here; init keeps the
// context and activity and answers 0 (success).
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private Context context;
    private Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return 0;
    }
}
