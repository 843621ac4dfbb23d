/*
 * Forwards game-side requests to the TalkingData game analytics SDK. A lazily created singleton
 * first initialises TalkingDataGA from the activity's metadata. recvProto then routes login and
 * event requests, each carrying a JSON string, to methods that parse it and report the account or
 * a custom event. Failures are printed, not thrown.
 */
package com.synefen.sdk;

import com.synefen.sdk.util.JsonHelper;
import com.synefen.sdk.util.SDKTools;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

import org.json.JSONObject;

public class TalkingDataMgr
{
	static TalkingDataMgr instance=null;
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static TalkingDataMgr getInstance()
	{
		if(null == instance){
			instance=new TalkingDataMgr();
		}
		return instance;
	}
	
	public void recvProto(ProtoMgr.RequestProto proto,String paramStr){
		switch(proto)
		{
			case TalkingDataLogin:
				setAccountInfos(paramStr);
				break;
			case TalkingDataEvent:
				setEvent(paramStr);
				break;
			// Other request kinds are ignored.
			default:
				break;
		}
	}

	MainSdkActivity mainActivity;
		
	public void init(MainSdkActivity context){
		try{
			mainActivity=context;
			// Both values are read from metadata keys; if reading either throws,
			// TalkingDataGA.init is skipped and only the exception text is printed.
			String appId = SDKTools.getMetaData(mainActivity, "TalkingData_APPID");
			String channel = SDKTools.getMetaData(mainActivity, "channel");			
			TalkingDataGA.init(mainActivity, appId, channel);
		}catch(Exception e){
			System.out.println(e.toString());
		}
	}
	
	public void setAccountInfos(String paramStr){
		try {
			// All five keys are read before setAccount, so one missing or mistyped key throws and
			// nothing about the account is reported.
			JSONObject jMsg=new JSONObject(paramStr);
			String accountId=jMsg.getString("accountId");
			TDGAAccount.AccountType accountType = getAccountType(jMsg.getInt("accountType"));
			String accountName = jMsg.getString("accountName");
			// Only 1 maps to MALE; any other value, e.g. 0 or 2, becomes FEMALE.
			TDGAAccount.Gender gender=jMsg.getInt("gender")==1?TDGAAccount.Gender.MALE:TDGAAccount.Gender.FEMALE;
			String gameServer=jMsg.getString("gameServer");
			
			TDGAAccount account=TDGAAccount.setAccount(accountId);
			account.setAccountType(accountType);
			account.setAccountName(accountName);
			account.setGender(gender);
			account.setGameServer(gameServer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Unknown indices fall back to an anonymous account.
	private TDGAAccount.AccountType getAccountType(int index){
		TDGAAccount.AccountType [] values=TDGAAccount.AccountType.values();
		for(TDGAAccount.AccountType value:values){
			if(value.index()==index){
				return value;
			}
		}
		return TDGAAccount.AccountType.ANONYMOUS;
	}
	
	public void setEvent(String paramStr){
		try {
			JSONObject jMsg=new JSONObject(paramStr);
			String eventId=jMsg.getString("eventId");
			// The whole request string, eventId included, goes to JsonHelper.toMap for the event
			// parameters.
			Map<String, Object> eventData = JsonHelper.toMap(paramStr);
			TalkingDataGA.onEvent(eventId,eventData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
