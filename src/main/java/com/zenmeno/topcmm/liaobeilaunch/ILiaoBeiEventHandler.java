/*
 * Callback that LiaoBeiEventCenter invokes with each dispatched entity.
 */
package com.zenmeno.topcmm.liaobeilaunch;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.BaseLiaoBeiEntity;

public interface ILiaoBeiEventHandler {
    void handleEntity(BaseLiaoBeiEntity entity);
}
