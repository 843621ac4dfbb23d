// Stand-in for JMessage's internal BaseSyncHelper, just enough for GroupSyncHelper to compile:
// the chat service that fills the responses is not here.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.protocol.im.ImProtos;
import cn.jpush.im.android.protocol.im.request.response.ProtocolResponse;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseSyncHelper {
    protected long currentUid;
    protected long latestSyncTime;
    protected final AtomicInteger taskCount = new AtomicInteger();
    protected final Map<Long, ImProtos.GroupSyncResult> responses = new LinkedHashMap<Long, ImProtos.GroupSyncResult>();
    protected final TaskCallback taskCallback = new TaskCallback() {
        @Override
        public void onResult(int code) {
            taskCount.decrementAndGet();
        }
    };

    protected BaseSyncHelper(Object requestPackage) {
    }

    abstract int parseResultCode(ProtocolResponse response);

    abstract void setCurrentUid(long currentUid);

    void syncFromServer(BasicCallback requestCallback) {
    }

    abstract int getTaskCount();

    abstract int getMemberCount(ProtocolResponse response);

    abstract long updateSyncTime(ProtocolResponse response);

    void reset() {
        responses.clear();
        taskCount.set(0);
    }

    protected void setTaskCount(int count) {
        taskCount.set(count);
    }
}
