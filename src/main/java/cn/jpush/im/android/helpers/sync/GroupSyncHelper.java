package cn.jpush.im.android.helpers.sync;

import android.text.TextUtils;

import cn.jpush.im.android.IMConfig;
import cn.jpush.im.android.IMContext;
import cn.jpush.im.android.helpers.SyncStateHelper;
import cn.jpush.im.android.manager.ConversationManager;
import cn.jpush.im.android.model.InternalConversation;
import cn.jpush.im.android.protocol.im.ImProtos;
import cn.jpush.im.android.protocol.im.request.response.ProtocolResponse;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.TimeUtils;
import cn.jpush.im.android.utils.UserIdLookup;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupSyncHelper extends BaseSyncHelper {
    private static final String TAG = GroupSyncHelper.class.getSimpleName();
    private static final String[] strings;

    // Decode the XOR-obfuscated string table
    static {
        String[] encoded = new String[]{"", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[pos] = (char) (mask ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            encoded[index] = new String(chars).intern();
        }
        strings = encoded;
    }
    
    private Map<String, MemberSyncTask> tasks = new LinkedHashMap<String, MemberSyncTask>();

    private static GroupSyncHelper instance;

    public static synchronized GroupSyncHelper getInstance() {
        if (instance == null) {
            instance = new GroupSyncHelper();
        }
        return instance;
    }

    private GroupSyncHelper() {
        super(null);
	}
    
    @Override
    final int parseResultCode(ProtocolResponse response) {
        int resultCode = 0;
        ImProtos.GroupSyncResult result = (ImProtos.GroupSyncResult) response.getBody();
        if (result != null) {
            resultCode = result.getCode();
        }
        return resultCode;
    }
    
    @Override
    final void setCurrentUid(long currentUid) {
        if (this.currentUid != IMConfig.getUserId()) {
            Logger.warn(TAG, strings[1]);
            return;
        }
        Logger.info(TAG, strings[0] + currentUid);
        IMConfig.setSyncTime(IMConfig.getUserId(), currentUid);
        SyncStateHelper.updateSyncState(IMContext.appContext, currentUid, TimeUtils.getCurrentTime());
    }
    
    @Override
    final void syncFromServer(BasicCallback requestCallback) {
        super.syncFromServer(requestCallback);
        taskCount.set(0);
        tasks.clear();
        
        for (ImProtos.GroupSyncResult result : responses.values()) {
            if (0 != result.getSyncTime()) {
                latestSyncTime = result.getSyncTime();
            }
            // messages中包含相同gid的GroupInfo
            for (ImProtos.GroupInfo group : result.getGroups().getGroupInfosList()) {
                String gid = group.getGid().toStringUtf8();
                List<ImProtos.MemberEntry> members = group.getMembersList();
                MemberSyncTask task = tasks.get(gid);
                if (task != null) {
                    task.addMessages(members);
                } else {
                    task = new MemberSyncTask(gid, members, taskCallback);
                    tasks.put(gid, task);
                }
            }
        }
        setTaskCount(tasks.size());
        for (MemberSyncTask task : tasks.values()) {
            task.syncMembers();
        }
    }
    
    @Override
    final int getTaskCount() {
        return tasks.size();
    }
    
    @Override
    final int getMemberCount(ProtocolResponse response) {
        int count = 0;
        ImProtos.GroupSyncResult result = (ImProtos.GroupSyncResult) response.getBody();
        if (result != null && result.getGroups() != null) {
            count = result.getGroups().getCount();
        }
        return count;
    }

    @Override
    final long updateSyncTime(ProtocolResponse response) {
        ImProtos.GroupSyncResult result = (ImProtos.GroupSyncResult) response.getBody();
        Logger.debug(TAG, strings[2] + result.getSyncTime());
        if (0 != result.getSyncTime()) {
            latestSyncTime = result.getSyncTime();
        }
        return latestSyncTime;
    }
    
    @Override
    final void reset() {
        super.reset();
        tasks.clear();
    }

    private final class MemberSyncTask extends BaseSyncTask {
        private static final String[] strings;

        // Decode the XOR-obfuscated string table
        static {
            String[] encoded = new String[]{"", ""};
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 36;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 70;
                            break;
                        case 3:
                            mask = 13;
                            break;
                        default:
                            mask = 71;
                            break;
                    }
                    chars[pos] = (char) (mask ^ chars[pos]);
                    pos++;
                } while (pos < chars.length);
                encoded[index] = new String(chars).intern();
            }
            strings = encoded;
        }

        private List<ImProtos.MemberEntry> messages = new ArrayList<ImProtos.MemberEntry>();
        
        MemberSyncTask(String gid, List<ImProtos.MemberEntry> messages, TaskCallback requestCallback) {
            super(gid, requestCallback);
            this.messages.addAll(messages);
        }
        
        @Override
        protected final void syncMembers() {
            long currentUid = IMConfig.getUserId();
            if (0 == currentUid || GroupSyncHelper.this.currentUid != currentUid) {
                resultCallback.onResult(871300);
                return;
            }
            Logger.info(TAG, strings[1] + uids + strings[0] + messages.size());

            // messages中包含相同uid的MessageEntity取timestamp较大者
            final Map<Long, ImProtos.MemberEntry> group = new HashMap<Long, ImProtos.MemberEntry>();
            for (ImProtos.MemberEntry message : messages) {
                ImProtos.MemberEntry msg = group.get(message.getUid());
                if (msg == null || (message.getTime() > msg.getTime())) {
                    group.put(message.getUid(), message);
                }
            }
            String[] strs = uids.split("");
            Long uid = 0L;
            if (strs.length > 1) {
                for (String str : strs) {
                    if (Long.parseLong(str) != currentUid) {
                        uid = Long.parseLong(str);
                    }
                }
                if (0 == uid) {
                    uid = currentUid;
                }
                final Long gid = uid;
                UserIdLookup.getUsernames(gid, new UserIdLookup.UsernamesCallback() {
                    @Override
                    public void gotResult(int status, String desc,
                            List<String> users) {
                        if (status == 898002 || users.isEmpty() || TextUtils.isEmpty(users.get(0))) {
                            resultCallback.onResult(-100);
                        } else {
                            if (status == 0 && !users.isEmpty()) {
                                String username = users.get(0);
                                String nameSpace = UserIdLookup.getAppKey(gid);
                                InternalConversation conv = ConversationManager.getInstance().getSingleConversation(username, nameSpace);
                                if (conv != null) {
                                    conv.updateMembers(group.values());
                                }
                            }
                            resultCallback.onResult(status);
                        }
                    }
                });
            } else if (strs.length == 1) {
                uid = Long.parseLong(strs[0]);
                InternalConversation conv = ConversationManager.getInstance().getGroupConversation(uid.longValue());
                if (conv != null) {
                    conv.updateMembers(group.values());
                }
                resultCallback.onResult(0);
            }
        }
        
        final void addMessages(List<ImProtos.MemberEntry> messages) {
            if (this.messages != null) {
                this.messages.addAll(messages);
            }
        }
    }
}
