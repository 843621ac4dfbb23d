/*
 * Base for dispatched entities: each subclass names its own type code, and every entity carries a
 * settable result code.
 */
package com.zenmeno.topcmm.liaobeilaunch.LbEntity;

public abstract class BaseLiaoBeiEntity {

    private int mResultCode;

    public abstract int getEntityType();

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
