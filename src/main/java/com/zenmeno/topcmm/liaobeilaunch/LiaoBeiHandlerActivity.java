/*
 * Receives the intent sent back by the other app, turns its extras into an entity and hands it to
 * LiaoBeiEventCenter for the registered handlers. LAUNCH_TYPE 0 yields a LiaoBeiLaunchEntity
 * holding an access code and state. 1 yields a LiaoBeiForwardEntity rebuilt from the share extras.
 * Any other value yields no entity, and nothing is dispatched. Subclasses register and unregister
 * handlers through the protected helpers.
 */
package com.zenmeno.topcmm.liaobeilaunch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.BaseLiaoBeiEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiLaunchEntity;

public class LiaoBeiHandlerActivity extends Activity {

    private BaseLiaoBeiEntity buildEntityFromIntent() {
        BaseLiaoBeiEntity entity = null;
        // Both extras default to -1 when absent, so a missing type falls to the default branch and
        // a missing result code is stored as -1.
        int launchType = getIntent().getIntExtra("LAUNCH_TYPE", -1);
        int responseCode = getIntent().getIntExtra("LAUNCH_RESULT_CODE", -1);
        // Cases 0 and 1 match the AUTH and SHARE values that LiaoBeiEngine sends as LAUNCH_TYPE.
        switch (launchType) {
            case 0:
                String code = getIntent().getStringExtra("LAUNCH_ACCESS_CODE");
                String state = getIntent().getStringExtra("LAUNCH_ACCESS_STATE");
                entity = new LiaoBeiLaunchEntity(code,state);
                break;
            case 1:
                Uri imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                String text = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                String title =  getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                String desc =  getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                String url =  getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                Bundle bundle = this.getIntent().getExtras();
                Bitmap thumbnail = bundle.getParcelable("INTENT_OUT_INTENT_THUMBNAIL_URL");
                Bitmap imageBitmap = bundle.getParcelable("INTENT_OUT_INTENT_IMAGE_BITMAP");
                entity = new LiaoBeiForwardEntity(text,imageUri,imageBitmap,title,desc,url,thumbnail);
                break;
            default:
                break;
        }
        // The result code is attached only to a built entity; for an unknown type it is discarded.
        if (entity != null){
            entity.setResultCode(responseCode);
        }
        return entity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         BaseLiaoBeiEntity entity = buildEntityFromIntent();
         if (entity != null) {
             LiaoBeiEventCenter.getInstance().dispatchEntity(entity);
         }
    }
    @Override
    public void onDestroy() {
         super.onDestroy();
    }
    
    protected void registerEventHandler(ILiaoBeiEventHandler eventHandler){
        LiaoBeiEventCenter.getInstance().registerEventHandler(eventHandler);
    }

    protected void unregisterEventHandler(ILiaoBeiEventHandler eventHandler){
        LiaoBeiEventCenter.getInstance().unregisterEventHandler(eventHandler);
    }
}
