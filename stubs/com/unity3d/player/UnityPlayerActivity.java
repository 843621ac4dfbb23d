// Stand-in for Unity's UnityPlayerActivity: a plain Activity that records itself as
// UnityPlayer.currentActivity. The engine's view and lifecycle are not here.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
