/*
 * Launch entity holding a code and a state string fixed at construction. It reports type 0, and
 * its inherited result code starts at 0.
 */
package com.zenmeno.topcmm.liaobeilaunch.LbEntity;

public class LiaoBeiLaunchEntity extends BaseLiaoBeiEntity {

    private String mCode;

    private String mState;

    public LiaoBeiLaunchEntity(String code, String state) {
        this.mCode = code;
        this.mState = state;
    }
    @Override
    public int getEntityType() {
        return 0;
    }
    public String getCode() {
        return mCode;
    }
    public String getState() {
        return mState;
    }
}
