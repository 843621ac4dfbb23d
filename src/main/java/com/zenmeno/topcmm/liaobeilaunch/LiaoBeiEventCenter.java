/*
 * Process-wide registry that passes each dispatched entity to every registered handler, in
 * registration order.
 */
package com.zenmeno.topcmm.liaobeilaunch;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.BaseLiaoBeiEntity;

import java.util.ArrayList;
import java.util.List;

public class LiaoBeiEventCenter {

    private static LiaoBeiEventCenter instance;

    private final List<ILiaoBeiEventHandler> handlers = new ArrayList<>();

    public static synchronized LiaoBeiEventCenter getInstance() {
        if (instance == null) {
            instance = new LiaoBeiEventCenter();
        }
        return instance;
    }

    public void registerEventHandler(ILiaoBeiEventHandler eventHandler) {
        // Null and already-registered handlers are ignored, so each handler is called at most once
        // per dispatch.
        if (eventHandler != null && !handlers.contains(eventHandler)) {
            handlers.add(eventHandler);
        }
    }

    public void unregisterEventHandler(ILiaoBeiEventHandler eventHandler) {
        handlers.remove(eventHandler);
    }

    public void dispatchEntity(BaseLiaoBeiEntity entity) {
        // Loops over a snapshot, so a handler may register or unregister during dispatch without a
        // ConcurrentModificationException. Such changes take effect from the next dispatch.
        for (ILiaoBeiEventHandler handler : new ArrayList<>(handlers)) {
            handler.handleEntity(entity);
        }
    }

    /**
     * Drops all handlers but keeps the instance itself.
     */
    public void release() {
        handlers.clear();
    }
}
