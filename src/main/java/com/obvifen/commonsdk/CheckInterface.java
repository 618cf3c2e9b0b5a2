/*
 * Tracks, in a JSON file on external storage, which SDK integration hooks a game has called, and
 * warns with toasts about those it has not. setPackName points the file at a per-package path and
 * builds a bundle with every hook key set to "0". It writes that bundle only when no file exists
 * yet, so marks from earlier runs survive. Each hook reports itself through putIntefaceSign, which
 * rewrites the file with its key set to "1". CheckToast later reads the file back and shows one
 * toast per key not marked "1", and it does nothing until setPackName has been given an Activity.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

public class CheckInterface {
	
	/**
	 * Each key below names one hook in the JSON file. Its value is "0" until the hook reports
	 * itself, then "1".
	 */
	public static String INIT_TNTERFACE = "init_interface";
	public static String LOGIN_INTERFACE = "login_interface";
	public static String LOGOUT_INTERFACE = "logout_interface";
	public static String APPLICATION_INTETFACE = "application_interface";
	public static String ONRESUME_INTERFACE = "resume_interface";
	public static String PAUSE_INTERFACE = "pause_interface";
	public static String START_INTERFACE = "onstart_interface";
	public static String STOP_INTERFACE = "onstop_interface";
	public static String RESTART_INTERFACE = "onrestart_interface";
	public static String DESTROY_INTERFACE = "ondestroy_interface";
	public static String SDKQUIT_INTERFACE = "sdkquit_interface";

	
	public static String CREATE_INTERFACE = "create_interface";
	public static String LEVELUP_INTERFACE = "leveup_interface";
	public static String ENTER_INTERFACE = "enter_interface";
	
	public static String TAG = "checkinterface";
	public static String packagename = "";
	
	/**
	 * Path under the external storage root, used as is until setPackName. That call swaps in the
	 * app's package name when the name is non-empty, e.g. package a.b gives
	 * /Android/data/a.b/checkinterface.log.
	 */
	public static String filepath = "/Android/data/code/checkinterface.log";
	
	/**
	 * Seed bundle with every key at "0". It is what initInterface writes into a new file, and it
	 * is built in setPackName or lazily in Write_CheckSign.
	 */
	public static JSONObject JMEssageBundle = null;
	/**
	 * Activity that CheckToast posts its toasts on. While it is null, CheckToast returns without
	 * showing anything.
	 */
	public static Activity ACheckContext = null;
	
	public static Context AContext = null;

	public static void setPackName(Activity Amcontext,Context contex){
		packagename = contex.getPackageName();
		// A null Activity keeps the one set by an earlier call instead of clearing it.
		if(Amcontext != null){
			ACheckContext = Amcontext;
		}

		AContext = contex;
		if(packagename != null && !packagename.equals("")){
			filepath = "/Android/data/"+packagename+"/checkinterface.log";
		}
		try {
			// Every call rebuilds the seed with all keys at "0". It only reaches disk when the
			// file is absent, so existing marks are not reset.
			JMEssageBundle = new JSONObject();
			JMEssageBundle.put(INIT_TNTERFACE, "0");
			JMEssageBundle.put(LOGIN_INTERFACE, "0");
			JMEssageBundle.put(LOGOUT_INTERFACE, "0");
			JMEssageBundle.put(APPLICATION_INTETFACE, "0");
			JMEssageBundle.put(ONRESUME_INTERFACE, "0");
			JMEssageBundle.put(PAUSE_INTERFACE, "0");
			JMEssageBundle.put(START_INTERFACE, "0");
			JMEssageBundle.put(STOP_INTERFACE, "0");
			JMEssageBundle.put(RESTART_INTERFACE, "0");
			JMEssageBundle.put(DESTROY_INTERFACE, "0");
			JMEssageBundle.put(SDKQUIT_INTERFACE, "0");
			JMEssageBundle.put(CREATE_INTERFACE, "0");
			JMEssageBundle.put(LEVELUP_INTERFACE, "0");
			JMEssageBundle.put(ENTER_INTERFACE, "0");
		} catch (Exception e) {
			Log.e(TAG, "init JMEssageBundle error ");
		}	
		initInterface(JMEssageBundle);

	}
	
	public static void putIntefaceSign(String sign){
		Write_CheckSign(sign);
	}
	
	
	/**
	 * Creates the log file with jCmess as its content, but only if the file does not exist yet; an
	 * existing file is left untouched. Any failure (storage not mounted, folder or file not
	 * creatable, write error) only logs and returns.
	 */
	public static void initInterface(JSONObject jCmess){
		if(jCmess == null){
			Log.e(TAG, "jCmess is null ====");
			return ;
		}
		try {

		String status = Environment.getExternalStorageState();
		// Without mounted external storage nothing is written, and later reads of the file give an
		// empty string.
		if(!status.equals(Environment.MEDIA_MOUNTED))
		{		
			Log.e(TAG, "not sdk card permission ====");
			return ;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);

		if(file.exists()){
			return ;
		}
		File parent = file.getParentFile();
		// Missing parent folders are created first; createNewFile does not create them.
		if(!parent.exists()){
			boolean isok = parent.mkdirs();
			if(!isok){
				Log.e(TAG, "parent.mkdirs() error ");
				return ;
			}
		}

		// createNewFile returns false if the file appeared in between, and then this call writes
		// nothing.
		boolean isok = file.createNewFile();
		if(!isok){
			Log.e(TAG, "createNewFile error ");
			return ;
		}
		String JsonMessage = jCmess.toString();

				FileOutputStream writer = new FileOutputStream(file);
				writer.write(JsonMessage.getBytes("utf-8"));
				writer.close();
		}catch (Exception e) {
			Log.e(TAG, "init error ");
			}

	
	}
	


/**
 * Read-modify-write of the whole file. When the file is missing it seeds the file first, then
 * marks it. Concurrent callers can lose updates because nothing is synchronized.
 */
public static void Write_CheckSign(String messKey){
	try{
	
		String status = Environment.getExternalStorageState();
		if(!status.equals(Environment.MEDIA_MOUNTED))
		{		
			Log.e(TAG, "not sdk card permission ====");
			return ;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);

	// File present: parse it, set this key to "1" and write it back. Other keys keep their values,
	// and a key outside the seed is simply added.
	if(file.exists()){
		String CheckMess = GetFileMess();
		// An empty or non-JSON file makes this throw, which the outer catch logs, so the mark is
		// not recorded.
		JSONObject JsonCheckMess = new JSONObject(CheckMess);
		
		JsonCheckMess.put(messKey, "1");
		Write_CheckMess(JsonCheckMess);	
	}else{

		// The seed is null here if setPackName was never called, so it is built the same way as
		// there.
		if(JMEssageBundle==null){
			JMEssageBundle = new JSONObject();
			JMEssageBundle.put(INIT_TNTERFACE, "0");
			JMEssageBundle.put(LOGIN_INTERFACE, "0");
			JMEssageBundle.put(LOGOUT_INTERFACE, "0");
			JMEssageBundle.put(APPLICATION_INTETFACE, "0");
			JMEssageBundle.put(ONRESUME_INTERFACE, "0");
			JMEssageBundle.put(PAUSE_INTERFACE, "0");
			JMEssageBundle.put(START_INTERFACE, "0");
			JMEssageBundle.put(STOP_INTERFACE, "0");
			JMEssageBundle.put(RESTART_INTERFACE, "0");
			JMEssageBundle.put(DESTROY_INTERFACE, "0");
			JMEssageBundle.put(SDKQUIT_INTERFACE, "0");
			JMEssageBundle.put(CREATE_INTERFACE, "0");
			JMEssageBundle.put(LEVELUP_INTERFACE, "0");
			JMEssageBundle.put(ENTER_INTERFACE, "0");
		}
		initInterface(JMEssageBundle);
		// The recursive call takes the file-exists branch and marks the key. If the file still
		// could not be created, the call stops here instead of recursing again.
		if(file.exists()){
			Write_CheckSign(messKey);
		}
	}
	}catch(Exception e){
		Log.e(TAG, "Write_CheckSign error ");
	}
	
}

/**
 * Replaces the file's whole content with jMess, but only when the file already exists. A missing
 * file is not created here; new files come only from initInterface.
 */
public static void Write_CheckMess(JSONObject jMess){
	
	try {
		
		String status = Environment.getExternalStorageState();
		if(!status.equals(Environment.MEDIA_MOUNTED))
		{		
			Log.e(TAG, "not sdk card permission ====");
			return ;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);
		if(file.exists()){
			// Deleting and recreating empties the file before the write. If the write never
			// happens, the empty file reads as every hook unmarked in GetCheckResult.
			file.delete();
			file.createNewFile();
			String JsonMessage = jMess.toString();

					FileOutputStream writer = new FileOutputStream(file);
					writer.write(JsonMessage.getBytes("utf-8"));
					writer.close();

		}
	} catch (Exception e) {
		Log.e(TAG, "Write_CheckMess error ");
	}
	

}

/**
 * Returns the file's text with its line breaks dropped, or an empty string when the file cannot be
 * read, e.g. when it is missing. It does not check storage state itself.
 */
public static String GetFileMess(){
	String filemess = "";

	File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);

	try {
		BufferedReader br = new BufferedReader(new FileReader(filesign));
		String temp = null;  
		StringBuffer sb = new StringBuffer();  
		temp = br.readLine();  
		while (temp != null) {  
		    sb.append(temp);  
		    temp = br.readLine();  
		}
		filemess = sb.toString();
		br.close();
	} catch (Exception e) {
		e.printStackTrace();
	}

		return filemess;
}



/**
 * Returns true when key is not marked done. An empty or unreadable file, a key absent from the
 * JSON, or any value other than "1" all give true, and only "1" gives false. E.g.
 * {"login_interface":"1"} gives false for login_interface and true for init_interface.
 */
public static boolean GetCheckResult(String key){
	boolean isok = true;
	String FileMess =  GetFileMess();
		if(FileMess==null || FileMess.equals("")) return true;
		
		try {
			JSONObject JsonCheckMess = new JSONObject(FileMess);		
			// getString throws for an absent key, and the catch leaves isok true.
			String signString = JsonCheckMess.getString(key);	
			
			Log.e("test", "key:mESS:"+JsonCheckMess.toString());
			Log.e("test", "key:"+key +"="+signString);
			
			if(signString != null && signString.equals("1")){
				isok = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return isok;
	}

	/**
	 * Shows a toast for each hook that GetCheckResult reports as unmarked. It runs only when the
	 * platform info enables checking and an Activity has been set.
	 */
	public static void CheckToast(){
		if(!QdPlatInfo.getInstance().getIsCheckInter()){
			return ;
		}
		if(ACheckContext == null) return;
		// Toasts must be shown on the UI thread, so the checks run there. Each GetCheckResult call
		// rereads and reparses the file, fourteen times per CheckToast.
		ACheckContext.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				if (GetCheckResult(INIT_TNTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_Init 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}

				if (GetCheckResult(LOGIN_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_Open_Common_Login 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}

				if (GetCheckResult(LOGOUT_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_Logout 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}

				// This key stands for the Application class rather than an action. Its toast says
				// the game has not set android:name to QdCommonSDKApplication.
				if (GetCheckResult(APPLICATION_INTETFACE)) {
					Toast.makeText(ACheckContext, "游戏没有设置 android:name 为 QdCommonSDKApplication",
							Toast.LENGTH_SHORT).show();
				}

				if (GetCheckResult(ONRESUME_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Resume 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}

				if (GetCheckResult(PAUSE_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Pause 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(START_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Start 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(STOP_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Stop 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(RESTART_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Restart 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(DESTROY_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Destroy 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(SDKQUIT_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_Do_Sdk_Quit 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(CREATE_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Create_Role 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(LEVELUP_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Level_Up 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
				if (GetCheckResult(ENTER_INTERFACE)) {
					Toast.makeText(ACheckContext, "Action_Qd_On_Enter_Server 没有进行接入",
							Toast.LENGTH_SHORT).show();
				}
		    } 
		}); 
		
	}
}
