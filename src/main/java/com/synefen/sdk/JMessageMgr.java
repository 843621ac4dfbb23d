/*
 * Bridges the JMessage chat client to the host app's protocol channel. recvProto takes a request
 * enum and a JSON parameter string and hands them to a handler. The handler parses the JSON, calls
 * JMessageClient and replies through context.protoMgr.sendResponse under a matching response enum.
 * Login and message-send replies come later from BasicCallback callbacks, while logout and history
 * queries reply at once. Because init registers this object as an event receiver, the onEvent
 * overloads push incoming messages, offline notices and login-state changes to the same channel.
 * init must run before any other call, since every handler relies on the context, gson and appKey
 * it sets.
 */
package com.synefen.sdk;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.jpush.Gson;
import com.synefen.sdk.util.JsonHelper;
import com.synefen.sdk.util.SDKTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JMessageMgr
{
	
	//单例
	private static JMessageMgr _instance = null;
	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards. The constructor is public, so an instance made with new has its own fields and
	 * does not see the state that init stored on the singleton.
	 */
	public static JMessageMgr Instance()
	{
		if(_instance==null){
			_instance = new JMessageMgr();
		}
		return _instance;
	}
	
	//全局变量
	private MainSdkActivity context;
	private Gson gson;
	
	/**
	 * Filled from the manifest meta-data in init and passed to the single-conversation and
	 * single-text calls alongside the username. It stays empty until init has run.
	 */
	private String appKey = "";

	//=========================================生命周期
	public void init(MainSdkActivity _context)
	{
		gson = new Gson();
		
		context = _context;
		//初始化
		
		appKey = SDKTools.getMetaData(context, "JPUSH_APPKEY");
		
		// Registering this instance is what makes the library invoke the onEvent overloads below.
		// Until it happens, incoming messages and login-state changes are not forwarded.
		JMessageClient.init(context);
		JMessageClient.registerEventReceiver(this);
	}
	public void Dispose()
	{
		// Stops event delivery only; the client stays initialized and context stays set.
		JMessageClient.unRegisterEventReceiver(this);
	}
	
	//=========================================消息相关
	
	public JMessageMgr()
	{
		
	}
	
	public void recvProto(ProtoMgr.RequestProto proto, String paramStr)
	{
		// Each handler parses paramStr on its own. Any request value not listed here falls to
		// default and does nothing, with no reply.
		switch(proto)
		{
			case JMessageLogin:
				login(paramStr);
				break;
			case JMessageLogout:
				logout(paramStr);
				break;
			case JMessageCreateSingleTalk:
				createSingle(paramStr);
				break;
			case JMessageDeleteSingleTalk:
				deleteSingle(paramStr);
				break;
			case JMessageCreateGroupTalk:
				createGroup(paramStr);
				break;
			case JMessageDeleteGroupTalk:
				deleteGroup(paramStr);
				break;
			case JMessageGetSingleTalk:
				getSingleConversation(paramStr);
				break;
			case JMessageSingleTextMsg:
				createSingleTextMessage(paramStr);
				break;
			case JMessageGroupTextMsg:
				createGroupTextMessage(paramStr);
				break;
			case JMessageSingleCustomMsg:
				createSingleCustomMessage(paramStr);
				break;
			case JMessageGroupCustomMsg:
				createGroupCustomMessage(paramStr);
				break;
			default:
				break;
		}
	}
	
	//=========================================账号相关
	
	//注册
	public void register()
	{
	}
	
	//登陆
	public void login(String paramStr)
	{
		// Both "username" and "password" are required. If either is missing or the JSON is
		// malformed, the error is only printed and no JMessageLogin reply is ever sent.
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			String password = object.getString("password");
			
			// The reply is sent from the library callback, so it arrives after login has returned.
			// result carries the raw response code, and success is true only for code 0.
			JMessageClient.login(username, password, new BasicCallback() {
	            @Override
	            public void gotResult(int responseCode, String loginDesc) {
	            	ResponseBase resp =  new ResponseBase();
	            	resp.result = responseCode;
	            	resp.success = (responseCode==0);
	            	resp.desc = loginDesc;
	                JSONObject jsonObject = JsonHelper.toJSON(resp);
	                System.out.println(jsonObject);
	                
	                context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageLogin, jsonObject.toString());
	            }
	        });	
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + e.getClass().getName());
        }
	}
	
	//注销
	public void logout(String paramStr)
	{
		// Replies success immediately without waiting for the client and without reading paramStr.
		JMessageClient.logout();
		ResponseBase resp =  new ResponseBase();
    	resp.result = 0;
    	resp.success = true;
    	resp.desc = "\u5a09\u3129\u6522\u6d5c\ufffd";
        JSONObject jsonObject = JsonHelper.toJSON(resp);
        System.out.println(jsonObject);
        context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageLogout, jsonObject.toString());

	}
	
	//=========================================会话
	
	//创建会话
	public void createSingle(String paramStr)//创建向某个用户发的会话
	{
		// Only creates the local conversation object and discards it. No response is sent, whether
		// creation succeeds or parsing fails.
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			
			Conversation.createSingleConversation(username, appKey);
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	public void deleteSingle(String paramStr)//删除向某用户发的会话
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			
			// Deletes by username alone, without appKey, and sends no reply.
			JMessageClient.deleteSingleConversation(username);
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	public void createGroup(String paramStr)//创建向某个群发消息的会话
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			// getString also accepts a numeric JSON value and returns it as text. Long.parseLong
			// then rejects non-numeric text by throwing, which the catch turns into a printed line
			// with nothing created or reported.
			String groupID = object.getString("groupId");
			
			Conversation.createGroupConversation(Long.parseLong(groupID));
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	public void deleteGroup(String paramStr)//删除向某群发消息的会话
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String groupID = object.getString("groupId");
			
			// Same id parsing as createGroup; no reply is sent either way.
			JMessageClient.deleteGroupConversation(Long.parseLong(groupID));
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	
	//获取所有会话
	public List<Conversation> getConversationList()
	{
		// recvProto never calls this method. When it is called, it serialises each conversation
		// into a JSON array, sends that array as JMessageGetConversationList and also returns the
		// raw list.
		List<Conversation> talks = JMessageClient.getConversationList();
		
		JSONArray jsonArray =  new JSONArray();
		for(Conversation talk : talks)
		{
			JSONObject jsonObject = JsonHelper.toJSON(talk);
			jsonArray.put(jsonObject);
		}
		System.out.println(jsonArray.toString());
		context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGetConversationList, jsonArray.toString());
		
		return talks;
	}
	
	//获取会话所有消息
	public Conversation getSingleConversation(String paramStr)
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			// maxFind is required; a missing key throws and the method falls through to return
			// null without any reply.
			int maxFind = object.getInt("maxFind");
			
			Conversation talk = JMessageClient.getSingleConversation(username, appKey);
			// Yields at most maxFind messages, ordered newest first.
			List<Message> msgList = talk.getMessagesFromNewest(0, maxFind);
			
			
			List<String> msgResponseList = new LinkedList<String>();
			
			// Walking the list backwards makes the reply oldest first; for example, fetched
			// messages m3, m2, m1 are sent as [m1, m2, m3].
			for(int i=msgList.size()-1 ; i >=0 ; --i)
			{
				Message msg = msgList.get(i);
				msgResponseList.add(JsonHelper.toJSON(toMsgResponse(msg)).toString());
			}
			// Each element is already a JSON string, so gson.toJson produces an array of strings,
			// and the receiver has to parse every item a second time.
			context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGetSingleTalk, gson.toJson(msgResponseList));
			return talk;
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
		return null;
	}
	
	//获得会话
	public Conversation getGroupConversation(String paramStr){
		return null;
	}
	
	//获取到当前用户在某个会话中未读消息的数量
	public void getUnReadMsgCnt(){}
	
	//清空当前用户在某个会话中未读消息的数量
	public void resetUnreadCount(){}
	
	//设置消息已读
	public void setUnReadMessageCnt(){}
	
	//获取当前用户的未读消息数量
	public void getAllUnReadMsgCount(){}
	
	//=========================================消息封装，发送

	//文本消息
	public void createSingleTextMessage(String paramStr)
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			String text = object.getString("text");
			
			Message msg = JMessageClient.createSingleTextMessage(username, appKey, text);
			
			// The callback is attached before sendMessage so it is in place when the send
			// completes. The reply goes out from that callback, with success true only for
			// response code 0.
			msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                	ResponseBase resp =  new ResponseBase();
                	resp.result = responseCode;
                	resp.success = (responseCode==0);
                	resp.desc = responseDesc;
                    JSONObject jsonObject = JsonHelper.toJSON(resp);
                    context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageSingleTextMsg, jsonObject.toString());
                }
            });
			JMessageClient.sendMessage(msg);
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	public void createGroupTextMessage(String paramStr)
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String groupId = object.getString("groupId");
			String text = object.getString("text");
			
			// Same flow as the single-user version, but keyed by a numeric group id and replying
			// under JMessageGroupTextMsg.
			Message msg = JMessageClient.createGroupTextMessage(Long.parseLong(groupId), text);
			
			msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                	ResponseBase resp =  new ResponseBase();
                	resp.result = responseCode;
                	resp.success = (responseCode==0);
                	resp.desc = responseDesc;
                    JSONObject jsonObject = JsonHelper.toJSON(resp);
                    context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGroupTextMsg, jsonObject.toString());
                }
            });
			JMessageClient.sendMessage(msg);
			
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	
	//图片消息
	public void createSingleImageMessage(){}
	public void createGroupImageMessage(){}
	
	//语音消息
	public void createSingleVoiceMessage(){}
	public void createGroupVoiceMessage(){}
	
	//位置消息
	public void createSingleLocationMessage(){}
	public void createGroupLocationMessage(){}
	
	//附件消息
	public void createSingleFileMessage(){}
	public void createGroupFileMessage(){}
	
	public void createSingleCustomMessage(String paramStr)//custom
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String username = object.getString("username");
			// The custom body is built from the whole paramStr, the same text that username was
			// read from, rather than from a nested field.
			Map map = JsonHelper.toMap(paramStr);
			
			Message msg = JMessageClient.createSingleCustomMessage(username, map);
			msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                	ResponseBase resp =  new ResponseBase();
                	// On success the reply echoes the sent map with result, success and desc added
                	// as strings, overwriting any caller keys of the same names; for example,
                	// {username:u, k:v} comes back as {username:u, k:v, result:"0",
                	// success:"true", desc:...}. On failure only the ResponseBase fields go back,
                	// with a numeric result and a boolean success.
                	if(responseCode == 0)
                	{
                		map.put("result", "0");
                		map.put("success", "true");
                		map.put("desc", "\u6d63\u72b2\u5f42\u95ab\u4f79\u579a\u9354\u71b6\u7c21\u951b\u5c7d\u5e00\u7039\u7b79\u7d12\u9358\u590a\ue18a\u951b\u4f77\u50f5\u93c8\u5d8f\u7d12\u6d63\u2542\u6e47\u951b\ufffd");
                		JSONObject jsonObject = new JSONObject(map);
                		context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageSingleCustomMsg, jsonObject.toString());
                	}
                	else{
	                	resp.result = responseCode;
	                	resp.success = (responseCode==0);
	                	resp.desc = responseDesc;
	                    JSONObject jsonObject = JsonHelper.toJSON(resp);
	                    context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageSingleCustomMsg, jsonObject.toString());
                	}
                }
            });
			
			MessageSendingOptions option = new MessageSendingOptions();
			// Notification display is turned off for this send, whereas the text-message methods
			// send with default options.
			option.setShowNotification(false);
			
			JMessageClient.sendMessage(msg, option);
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	
	public void createGroupCustomMessage(String paramStr)//custom
	{
		try
		{
			JSONObject object = new JSONObject(paramStr);
			String groupId = object.getString("groupId");
			Map map = JsonHelper.toMap(paramStr);
			
			// Mirrors createSingleCustomMessage for a group id, with the same success and failure
			// reply shapes under JMessageGroupCustomMsg.
			Message msg = JMessageClient.createGroupCustomMessage(Long.parseLong(groupId), map);
			msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                	ResponseBase resp =  new ResponseBase();
                	if(responseCode == 0)
                	{
                		map.put("result", "0");
                		map.put("success", "true");
                		map.put("desc", "\u6d63\u72b2\u5f42\u95ab\u4f79\u579a\u9354\u71b6\u7c21\u951b\u5c7d\u5e00\u7039\u7b79\u7d12\u9358\u590a\ue18a\u951b\u4f77\u50f5\u93c8\u5d8f\u7d12\u6d63\u2542\u6e47\u951b\ufffd");
                		JSONObject jsonObject = new JSONObject(map);
                		context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGroupCustomMsg, jsonObject.toString());
                	}
                	else{
	                	resp.result = responseCode;
	                	resp.success = (responseCode==0);
	                	resp.desc = responseDesc;
	                    JSONObject jsonObject = JsonHelper.toJSON(resp);
	                    context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGroupCustomMsg, jsonObject.toString());	
                	}
                }
            });
			
			MessageSendingOptions option = new MessageSendingOptions();
			option.setShowNotification(false);
			JMessageClient.sendMessage(msg, option);
		}
		catch (Exception e)
        {
            System.out.println("params\u7459\uff46\u703d\u95bf\u6b12\ue1e4: " + paramStr);
        }
	}
	
	
	//=====================================================事件
	
	public void onEvent(OfflineMessageEvent event) {
		// Sends only a fixed success notice under JMessageGroupOfflineMsg. The offline messages
		// carried by the event are neither read nor forwarded.
		ResponseBase resp =  new ResponseBase();
    	resp.result = 0;
    	resp.success = true;
    	resp.desc = "\u93c0\u8dfa\u57cc\u7ec2\u8364\u568e\u5a11\u581f\u4f05\u93ba\u30e6\u6579\u951b\ufffd";
    	context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageGroupOfflineMsg, gson.toJson(resp));
    }
	
	public void onEvent(MessageEvent event) {
		Message msg = event.getMessage();
		// Each incoming message is forwarded at once. Group-targeted messages go under
		// JMessageRecvGroupMsg, and every other target type goes under JMessageRecvSingleMsg.
		ProtoMgr.ResponseProto proto = msg.getTargetType() == ConversationType.group ? ProtoMgr.ResponseProto.JMessageRecvGroupMsg : ProtoMgr.ResponseProto.JMessageRecvSingleMsg;
		context.protoMgr.sendResponse(proto, JsonHelper.toJSON(toMsgResponse(msg)).toString());
	}
	
	//消息转成回给C#的结构
	private MsgResponse toMsgResponse(Message msg)
	{
		// Builds the flattened reply for one message, storing the id and creation time as strings.
		UserInfo from = msg.getFromUser();
		UserInfo me = JMessageClient.getMyInfo();
		MsgResponse resp = new MsgResponse();
		resp.result = 0;
		resp.success = true;
		resp.userId = from.getUserName();
		resp.nickname = from.getNickname();
		resp.gender = from.getGender();
		resp.headImg = from.getAvatar();
		resp.identifier = String.valueOf(msg.getId());
		resp.platform = from.getAppKey();
		// Holds "true" only when a user is logged in and the sender's username equals that user's,
		// so messages sent from this account report "true" and all others "false".
		resp.isOnwer = String.valueOf(me != null && me.getUserName().equals(from.getUserName()));
		resp.time = String.valueOf(msg.getCreateTime());
		// Only text and custom content are copied, and any other content type leaves content null.
		// Custom content becomes a JSON object built from its string values alone.
		if(msg.getContentType() == ContentType.text)
		{
			resp.content = ((TextContent)msg.getContent()).getText();
		}
		else if(msg.getContentType() == ContentType.custom)
		{
			resp.content = new JSONObject(((CustomContent)msg.getContent()).getAllStringValues()).toString();
		}
		return resp;
	}
	
	public void onEvent(ConversationRefreshEvent event) {
	    Conversation conv = event.getConversation();
	    ConversationRefreshEvent.Reason reason = event.getReason();
	}
	
	public void onEvent(LoginStateChangeEvent event)
	{
		// Each login-state change is reported as offline under the same JMessageLogout response as
		// an explicit logout. The receiver tells the two apart by result, which is 0 after
		// logout() and always 1 here.
		LoginStateChangeEvent.Reason reason = event.getReason();
		
		ResponseOffline responseOffline =  new ResponseOffline();
		responseOffline.result = 1;
		responseOffline.success = true;
		responseOffline.desc = "\u9422\u3126\u57db\u9427\u8bf2\u7d8d\u9418\u8235\ufffd\u4f78\u7d13\u752f\ufffd";
		responseOffline.isOffline = true;
		// Stays 70 for any reason not matched below. user_logout sets it to 1,
		// user_password_change to 2 and user_deleted to 40, and each of those also replaces desc.
		responseOffline.offType = 70;
		switch(reason)
		{
			case user_logout:
			{
				responseOffline.offType = 1;
				responseOffline.desc = "\u9422\u3126\u57db\u741a\ue0a3\u5c0b\u6d93\u5b2c\u568e\u951b\ufffd";
			}
			break;
			case user_deleted:
			{
				responseOffline.offType = 40;
				responseOffline.desc = "\u9422\u3126\u57db\u741a\ue0a2\u57b9\u95c4\ufffd";
			}
			break;
			case user_password_change:
			{
				responseOffline.offType = 2;
				responseOffline.desc = "\u93c8\u5d85\u59df\u7ed4\ue219\u6168\u93c0\u7470\u7611\u942e\u4f78\u5df1\u9352\u5241\u6ae5\u9351\ufffd";
			}
			break;
			default:
			break;
		}
		JSONObject jsonObject = JsonHelper.toJSON(responseOffline);
		context.protoMgr.sendResponse(ProtoMgr.ResponseProto.JMessageLogout, jsonObject.toString());
	}
	
	/**
	 * Common reply shape: the raw result code, a success flag and a description, each exposed
	 * through a public field and a getter.
	 */
	private class ResponseBase
	{
		public int result;
		public boolean success;
		public String desc;
		
		public int getResult(){
			return result;
		}
		public boolean getSuccess(){
			return success;
		}
		public String getDesc(){
			return desc;
		}
	}
	
	/**
	 * Login-state reply, which adds the offline flag and the reason code chosen in the switch
	 * above.
	 */
	private class ResponseOffline extends ResponseBase
	{
		public boolean isOffline;
		public int offType;
		
		public boolean getIsOffline(){
			return isOffline;
		}
		public int getOffType(){
			return offType;
		}
	}
	
	/**
	 * Per-message reply filled by toMsgResponse; every field it adds is a String, including time
	 * and isOnwer.
	 */
	private class MsgResponse extends ResponseBase
	{
		
		public String userId;
		public String identifier;
		public String platform;
		
		public String isOnwer;
		public String time;
		
		public String nickname;
		public String gender;
		public String headImg;
		
		public String content;
		
		public String getContent()
		{
			return content;
		}
		
		public String getHeadImg(){
			return headImg;
		}
		public String getGender(){
			return gender;
		}
		public String getNickname(){
			return nickname;
		}
		public String getUserId(){
			return userId;
		}
		public String getIsOnwer(){
			return isOnwer;
		}
		public String getIdentifier(){
			return identifier;
		}
		public String getPlatform(){
			return platform;
		}
		public String getTime(){
			return time;
		}
		
	}
}
