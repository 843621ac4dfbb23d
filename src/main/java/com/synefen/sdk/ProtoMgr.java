/*
 * Routes requests from the Unity C# side to native SDK handlers and sends their results back.
 * recvRequest parses a JSON string with protoName and protoParams, finds the RequestProto constant
 * whose protocol string matches protoName, and passes the constant and the raw parameter string on
 * by its index. Indices below 100 go to the activity's jMessageMgr, and indices from 100 to 149 go
 * to the TalkingDataMgr singleton. Handlers reply through sendResponse, which joins a
 * ResponseProto name and a data string and posts them to a Unity object. The only shared state is
 * the activity reference given to the constructor.
 */
package com.synefen.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/*
 * @class describe C#调用java的数据，和java回调c#的数据结构！
 */
public class ProtoMgr{
    /**
     * Set once by the constructor and read on every JMessage-range request, so it must hold an
     * activity whose jMessageMgr is ready before any such request arrives.
     */
    MainSdkActivity mainActivity;
    public ProtoMgr(MainSdkActivity mActivity){
        mainActivity = mActivity;
    }
    //c#接口
    /*
    protodata = {"protoName":"JMessageLoginRequest",
                    "protoParams":"{...}"}
                    */
    public void recvRequest(String protodata){
        // The single catch covers JSON parsing and also the handler calls below, so an exception
        // thrown inside either manager is logged here as a parse error with the raw input and does
        // not reach the caller.
        try {
            JSONObject object = new JSONObject(protodata);
            //获取协议名字
            String protoName = object.getString("protoName");
            System.out.println("recvRequest: "+protoName);
            //获取协议的参数
            String argument = object.getString("protoParams");

            // An unknown name does not throw; it yields null and only a log line is printed.
            RequestProto proto = getRequestProtoByName(protoName);
            if(proto == null){
                System.out.println("没有"+protoName+"的SDK协议！");
            }
            else{
                System.out.println("index:"+ proto.index+"的SDK协议！");
                // Indices come from the enum value, not its position, e.g. TalkingDataEventRequest
                // has index 103, fails the first test and passes the second, so TalkingDataMgr
                // receives it. An index of 150 or more would match neither branch and nothing
                // would happen.
                if(proto.index < 100){
                    mainActivity.jMessageMgr.recvProto(proto,argument);
                }
                else if(proto.index < 150){
                    TalkingDataMgr.getInstance().recvProto(proto,argument);
                }
            }
        }
        catch (Exception e){
            System.out.println("proto解析错误: "+protodata);
        }
    }
    //java回调
    public void sendResponse(ResponseProto proto,String data){
        // For example, ResponseProto.JMessageLogin with data {"code":0} produces
        // JMessageLoginResponse&_think_dit_&{"code":0}, so the C# receiver has to split on that
        // separator to recover the name and the payload.
        String json = proto.name+"&_think_dit_&"+data;
        // UnitySendMessage addresses a GameObject named GameSDKCallback and calls its
        // OnSdkProtoCallback method, so both names must match the Unity scene exactly.
        UnityPlayer.UnitySendMessage("GameSDKCallback", "OnSdkProtoCallback", json);
    }

    /**
     * This matches the protocol string, not the constant name. For example, "JMessageLoginRequest"
     * resolves to JMessageLogin. The first match wins, and null is returned when nothing matches.
     */
    private RequestProto getRequestProtoByName(String name){
        // values() returns a fresh array on each call, so every lookup is a linear scan of the 28
        // constants.
        RequestProto[] allProto = RequestProto.values();
        for(RequestProto proto : allProto){
            if(proto.name.equals(name)){
                return proto;
            }
        }
        return null;
    }

    private class Response{
        public String eventName;
        public String data;
        public String getEventName(){return eventName;}
        public String getData(){ return data;}
    }

    /**
     * Each constant pairs the string the C# side sends with the index that recvRequest routes on.
     * The indices are not in declaration order (21 comes between 6 and 7), so ordinal() and index
     * differ and only index is meaningful for routing.
     */
    public static enum RequestProto{
        JMessageLogin("JMessageLoginRequest",1),
        JMessageCreateSingleTalk("JMessageCreateSingleTalkRequest",2),
        JMessageCreateGroupTalk("JMessageCreateGroupTalkRequest",3),
        JMessageGetGroupTalk("JMessageGetGroupTalkRequest",4),
        JMessageGetSingleTalk("JMessageGetSingleTalkRequest",5),
        JMessageDeleteGroupTalk("JMessageDeleteGroupTalkRequest",6),
        JMessageDeleteSingleTalk("JMessageDeleteSingleTalkRequest",21),
        JMessageSingleTextMsg("JMessageSingleTextMsgRequest",7),
        JMessageSingleImgMsg("JMessageSingleImgMsgRequest",8),
        JMessageSingleVoiceMsg("JMessageSingleVoiceMsgRequest",9),
        JMessageSingleLocationMsg("JMessageSingleLocationMsgRequest",10),
        JMessageSingleCustomMsg("JMessageSingleCustomMsgRequest",11),
        JMessageSingleFileMsg("JMessageSingleFileMsgRequest",12),
        JMessageGroupTextMsg("JMessageGroupTextMsgRequest",13),
        JMessageGroupImgMsg("JMessageGroupImgMsgRequest",14),
        JMessageGroupVoiceMsg("JMessageGroupVoiceMsgRequest",15),
        JMessageGroupLocationMsg("JMessageGroupLocationMsgRequest",16),
        JMessageGroupFileMsg("JMessageGroupFileMsgRequest",17),
        JMessageGroupCustomMsg("JMessageGroupCustomMsgRequest",18),
        JMessageLoginStateChange("JMessageLoginStateChangeRequest",19),
        JMessageRecvGroupMsg("JMessageRecvGroupMsgRequest",20),
        JMessageLogout("JMessageLogoutRequest",22),
        JMessageRecvSingleMsg("JMessageRecvSingleMsgRequest",23),
        JMessageGroupOfflineMsg("JMessageGroupOfflineMsgRequest",24),
        JMessageSingleOfflineMsg("JMessageSingleOfflineMsgRequest",25),
        TalkingDataInit("TalkingDataInitRequest",101),
        TalkingDataLogin("TalkingDataLoginRequest",102),
        TalkingDataEvent("TalkingDataEventRequest",103);

        public String name;
        public int index;
        RequestProto(String name,int index){
            this.name = name;
            this.index = index;
        }
        /**
         * This returns the protocol string, so printing a constant shows "JMessageLoginRequest"
         * rather than "JMessageLogin".
         */
        @Override
        public String toString(){ return name; }
    }

    /**
     * Mirrors the request names with a Response suffix, plus JMessageGetConversationList (26),
     * which has no request counterpart and so can only be sent on the native side's own
     * initiative.
     */
    public static enum ResponseProto{
        JMessageLogin("JMessageLoginResponse",1),
        JMessageCreateSingleTalk("JMessageCreateSingleTalkResponse",2),
        JMessageCreateGroupTalk("JMessageCreateGroupTalkResponse",3),
        JMessageGetGroupTalk("JMessageGetGroupTalkResponse",4),
        JMessageGetSingleTalk("JMessageGetSingleTalkResponse",5),
        JMessageDeleteGroupTalk("JMessageDeleteGroupTalkResponse",6),
        JMessageDeleteSingleTalk("JMessageDeleteSingleTalkResponse",21),
        JMessageSingleTextMsg("JMessageSingleTextMsgResponse",7),
        JMessageSingleImgMsg("JMessageSingleImgMsgResponse",8),
        JMessageSingleVoiceMsg("JMessageSingleVoiceMsgResponse",9),
        JMessageSingleLocationMsg("JMessageSingleLocationMsgResponse",10),
        JMessageSingleFileMsg("JMessageSingleFileMsgResponse",11),
        JMessageSingleCustomMsg("JMessageSingleCustomMsgResponse",12),
        JMessageGroupTextMsg("JMessageGroupTextMsgResponse",13),
        JMessageGroupImgMsg("JMessageGroupImgMsgResponse",14),
        JMessageGroupVoiceMsg("JMessageGroupVoiceMsgResponse",15),
        JMessageGroupLocationMsg("JMessageGroupLocationMsgResponse",16),
        JMessageGroupFileMsg("JMessageGroupFileMsgResponse",17),
        JMessageGroupCustomMsg("JMessageGroupCustomMsgResponse",18),
        JMessageLoginStateChange("JMessageLoginStateChangeResponse",19),
        JMessageRecvGroupMsg("JMessageRecvGroupMsgResponse",20),
        JMessageLogout("JMessageLogoutResponse",22),
        JMessageRecvSingleMsg("JMessageRecvSingleMsgResponse",23),
        JMessageGroupOfflineMsg("JMessageGroupOfflineMsgResponse",24),
        JMessageSingleOfflineMsg("JMessageSingleOfflineMsgResponse",25),
        JMessageGetConversationList("JMessageGetConversationListResponse",26),
        TalkingDataInit("TalkingDataInitResponse",101),
        TalkingDataLogin("TalkingDataLoginResponse",102),
        TalkingDataEvent("TalkingDataEventResponse",103);

        public String name;
        public int index;
        ResponseProto(String name,int index){
            this.name = name;
            this.index = index;
        }
        /**
         * sendResponse reads name directly rather than calling toString, and both return the same
         * value.
         */
        @Override
        public String toString(){ return name; }
    }
}
