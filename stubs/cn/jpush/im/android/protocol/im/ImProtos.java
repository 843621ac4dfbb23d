// Stand-in for JMessage's internal ImProtos: plain holders of the group sync answer. The gid is a
// protobuf ByteString, as on the wire.
package cn.jpush.im.android.protocol.im;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class ImProtos {
    public static class MemberEntry {
        private final long uid;
        private final long time;

        public MemberEntry(long uid, long time) {
            this.uid = uid;
            this.time = time;
        }

        public long getUid() {
            return uid;
        }

        public long getTime() {
            return time;
        }
    }

    public static class GroupInfo {
        private final ByteString gid;
        private final List<MemberEntry> members;

        public GroupInfo(String gid, List<MemberEntry> members) {
            this.gid = ByteString.copyFromUtf8(gid);
            this.members = members;
        }

        public ByteString getGid() {
            return gid;
        }

        public List<MemberEntry> getMembersList() {
            return members;
        }
    }

    public static class GroupInfoList {
        private final List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();

        /**
         * Returns the live, mutable list, the only way to add groups here; generated protobuf
         * messages give an unmodifiable list.
         */
        public List<GroupInfo> getGroupInfosList() {
            return groupInfos;
        }

        public int getCount() {
            return groupInfos.size();
        }
    }

    public static class GroupSyncResult {
        private final int code;
        private final long syncTime;
        private final GroupInfoList groups = new GroupInfoList();

        public GroupSyncResult(int code, long syncTime) {
            this.code = code;
            this.syncTime = syncTime;
        }

        public int getCode() {
            return code;
        }

        public long getSyncTime() {
            return syncTime;
        }

        public GroupInfoList getGroups() {
            return groups;
        }
    }
}
