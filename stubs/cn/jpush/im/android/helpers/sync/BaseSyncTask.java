// Stand-in for JMessage's internal BaseSyncTask, just enough for GroupSyncHelper to compile.
package cn.jpush.im.android.helpers.sync;

public abstract class BaseSyncTask {
    protected final String uids;
    protected final TaskCallback resultCallback;

    protected BaseSyncTask(String uids, TaskCallback resultCallback) {
        this.uids = uids;
        this.resultCallback = resultCallback;
    }

    protected abstract void syncMembers();
}
