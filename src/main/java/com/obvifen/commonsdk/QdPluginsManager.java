/*
 * Loads the plugins named in the plugin-settings section of the QdPlatInfo configuration, creates
 * each one by reflection, and reads each plugin's own section into a string parameter map. It then
 * passes each lifecycle callback and game event to every loaded plugin in load order. The
 * singleton must first be built with getInstance(context, binder); the no-argument getInstance
 * only returns it. onCreate pairs each plugin with its parameter map by position in two parallel
 * lists. An empty plugin entry, a missing parameter section or a class that cannot be loaded or
 * created ends the process with System.exit(1).
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QdPluginsManager {

	/**
	 * Used as the tag for every log call in this class.
	 */
	public static final String TAG = QdPluginsManager.class.getName();
	
	public static final String QDPluginPackageName = "com.obvifen.plugin.";

	/**
	 * Activity handed to each plugin in onCreate, together with mBinder.
	 */
	private Activity mContext = null;
	
	/**
	 * Holds the plugins in the order their keys come from the settings section; every dispatch
	 * method walks this order.
	 */
	private List<IPlugin>plugins = new LinkedList<IPlugin>();
	/**
	 * Filled alongside plugins, one map per settings key, so that onCreate can pair the two lists
	 * by index.
	 */
	private List<Map<String, String>> pluginParams = new LinkedList<Map<String,String>>();
	
	protected BinderLayer mBinder = null;
	
	/**
	 * Set during construction when any plugin reports the pay bit, and never cleared afterwards.
	 */
	private boolean hasPay = false;
	
	private static QdPluginsManager instance;
	
	/**
	 * Logs a warning and throws NullPointerException if getInstance(context, binder) has not run
	 * yet.
	 */
	public static QdPluginsManager getInstance(){
		if(instance == null)
		{
			ObvifenLoggerHelper.warning(TAG, "QdPluginsManager has not been initiated! Please call getInstance( context, binder ) first.");
			throw new NullPointerException();
		}
		else
			return instance;
	}
	
	/**
	 * Only the first call creates the instance; later calls log and return that instance, ignoring
	 * their arguments.
	 */
	public static QdPluginsManager getInstance(Activity context, BinderLayer binder){
		if(instance != null)
		{   
			ObvifenLoggerHelper.info(TAG, "QdPluginsManager has been initiated!");
		}
		else
			instance = new QdPluginsManager(context, binder);
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private QdPluginsManager(Activity context, BinderLayer binder){
		mContext = context;
		mBinder = binder;
		ObvifenLoggerHelper.info(TAG, "QdPluginsManager Begin");
		// Plugin classes are resolved through this class's own loader, so they must be visible to
		// it.
		ClassLoader loader = this.getClass().getClassLoader();
		// Each key in this section names a plugin, and the first value under that key is the
		// plugin's name.
		Map<String, List<String>> pluginNameList = QdPlatInfo.getInstance().getSection(QdPlatInfo.PluginSettings);
		
		// With no settings section the manager keeps empty lists: every dispatch method does
		// nothing and hasPayPlugin returns false.
		if(pluginNameList == null){
			ObvifenLoggerHelper.info(TAG, "QdPluginsManager Get Null PluginList,Just Return!");
			return;
		}
		
		for (String key : pluginNameList.keySet()) {
			String name = null;
			List<String> list = pluginNameList.get(key);
			
			// A key whose value list is null or empty ends the process.
			if (list != null && list.size() > 0) {
				name = list.get( 0 );
				ObvifenLoggerHelper.info(TAG, String.format("PluginList get %s = %s", key, name));
			} else {
				ObvifenLoggerHelper.alert(TAG, "Plugin List Key Value Error!");
				System.exit(1);
			}
			
			// A blank name loads no class, but the parameter section for the key is still read
			// below.
			if(name != null && name.trim().length() != 0)
			{	
				// Example: name "foo" loads class "com.obvifen.plugin.foo.QdPlugin". The class
				// must have an accessible no-argument constructor and implement IPlugin.
				String className = QDPluginPackageName + name + ".QdPlugin"; 
				try {
					Class<?> clazz = loader.loadClass(className);
					// A loaded class that does not implement IPlugin fails this cast with a
					// ClassCastException, which none of the catch blocks below handle.
					IPlugin plug = (IPlugin) clazz.newInstance();
					ObvifenLoggerHelper.info(TAG, "get plugin " + plug.getName());
					plugins.add(plug);
		
					int type = plug.getType();
					// the QD_PLUGIN_TYPE_PAY bit of the type marks a pay plugin
					if ( (type & IPlugin.QD_PLUGIN_TYPE_PAY) != 0 ) {
						ObvifenLoggerHelper.info(TAG, "this is pay plugin");
						hasPay = true;
					}
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
					ObvifenLoggerHelper.error(TAG, "Can not load class : " + className);
					System.exit(1);
				} catch (InstantiationException e){
					e.printStackTrace();
					ObvifenLoggerHelper.error(TAG, "Can not init a instance of class " + className);
					System.exit(1);
				} catch (IllegalAccessException e){
					e.printStackTrace();
					ObvifenLoggerHelper.fatal(TAG, "Can not init a instance of class " + className + " with illegalAccessException!");
					System.exit(1);
				}
			}
			
			// The key from the settings section also names the plugin's own parameter section.
			// This local variable hides the field, which is why the field is reached through
			// this.pluginParams below.
			Map<String, List<String>> pluginParams = QdPlatInfo.getInstance().getSection(key);
			if (pluginParams == null) {
				ObvifenLoggerHelper.alert(TAG, "Plugin " + key + " do not have params section in INI file!");
				System.exit(1);
			}
			Map<String, String> params = new HashMap<String, String>();
			String pValue;
			// Only the first value of each parameter is kept. For example, a parameter with values
			// ["a", "b"] maps to "a".
			for (String pkey : pluginParams.keySet()) {
				pValue = "";
				List<String> paramslist = pluginParams.get(pkey);
				if (list != null  && paramslist.size() > 0) {
					pValue = paramslist.get( 0 );
					params.put(pkey, pValue);
				}
			}
			// Appended once per key, in the same loop pass as the plugin, so both lists line up by
			// index.
			this.pluginParams.add(params);
			
		}	
	}
	
	/**
	 * True if any loaded plugin's type has the QD_PLUGIN_TYPE_PAY bit set.
	 */
	public boolean hasPayPlugin(){
		return hasPay;
	}

	public void onCreate() {
		// The two lists are read in step below, so any difference in their sizes ends the process
		// before any plugin is called.
		if(plugins.size() != pluginParams.size()){
			ObvifenLoggerHelper.alert(TAG, "plugins size is " + plugins.size() + " , not equal pluginParams size " + pluginParams.size());
			System.exit(1);
		}
		ObvifenLoggerHelper.debug(TAG, "onCreate begin");
		Iterator<IPlugin> it = plugins.iterator();
		Iterator<Map<String, String>> it2 = pluginParams.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			// Each plugin receives the map built from its own section, matched by list position.
			plugin.onCreate(mContext, mBinder, it2.next());
		}
		ObvifenLoggerHelper.debug(TAG, "onCreate end");
	}
	
	/**
	 * Like every dispatch method below, this calls the plugins in load order. An exception thrown
	 * by one plugin stops the calls to the plugins after it.
	 */
	public void onStart() {
		ObvifenLoggerHelper.debug(TAG, "onStart begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onStart();
		}
		ObvifenLoggerHelper.debug(TAG, "onStart end");
	} 


	public void onResume() {
		ObvifenLoggerHelper.debug(TAG, "onResume begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onResume();
		}
		ObvifenLoggerHelper.debug(TAG, "onResume end");
	} 
	
	public void onPause() {
		ObvifenLoggerHelper.debug(TAG, "onPause begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onPause();
		}
		ObvifenLoggerHelper.debug(TAG, "onPause end");
	}
	
	
	public void onRestart() {
		ObvifenLoggerHelper.debug(TAG, "onRestart begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onRestart();
		}
		ObvifenLoggerHelper.debug(TAG, "onRestart end");
	}
	
	
	public void onStop() {
		ObvifenLoggerHelper.debug(TAG, "onStop begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onStop();
		}
		ObvifenLoggerHelper.debug(TAG, "onStop end");
	} 
	

	public void onDestroy() {
		ObvifenLoggerHelper.debug(TAG, "onDestroy begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onDestroy();
		}
		ObvifenLoggerHelper.debug(TAG, "onDestroy end");
	} 
	
	public void onNewIntent(Intent intent) {
		ObvifenLoggerHelper.debug(TAG, "onNewIntent begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onNewIntent(intent);
		}
		ObvifenLoggerHelper.debug(TAG, "onNewIntent end");
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ObvifenLoggerHelper.debug(TAG, "onActivityResult begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onActivityResult(requestCode, resultCode, data);
		}
		ObvifenLoggerHelper.debug(TAG, "onActivityResult end");
	}
	
	/**
	 * 注册
	 * 
	 */
	public void register() {
		ObvifenLoggerHelper.debug(TAG, "register begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.register();
		}
		ObvifenLoggerHelper.debug(TAG, "register end");
	}
	
	public void preLogin() {
		ObvifenLoggerHelper.debug(TAG, "login begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.preLogin();
		}
		ObvifenLoggerHelper.debug(TAG, "login end");
	}
	
	public void loginSucc() {
		ObvifenLoggerHelper.debug(TAG, "login success");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.loginSucc();
		}
		ObvifenLoggerHelper.debug(TAG, "login end");
	}
	
	public void logout() {
		ObvifenLoggerHelper.debug(TAG, "logout begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.logout();
		}
		ObvifenLoggerHelper.debug(TAG, "logout end");
	}
	
	/**
	 * The same params map goes to every plugin, whether or not it is a pay plugin.
	 */
	public void pay(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "pay begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.pay(params);
		}
		ObvifenLoggerHelper.debug(TAG, "pay end");
	}
	
	public void onPay(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "do payStats");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onPay(params);
		}
		ObvifenLoggerHelper.debug(TAG, "pay end");
	}
	
	/**
	 * The same Bundle object is handed to every plugin in turn.
	 */
	public void paySucc( Bundle mybundle) {
		ObvifenLoggerHelper.debug(TAG, "do pay success stats");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.paySucc(mybundle);
		}
	}
	
	public void onEnterServer(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "onEnterServer begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onEnterServer(params);
		}
		ObvifenLoggerHelper.debug(TAG, "onEnterServer end");
	}
	
	public void onCreateRole(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "onCreateRole begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onCreateRole(params);
		}
		ObvifenLoggerHelper.debug(TAG, "onCreateRole end");
	}

	public void onLevelUp(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "onLevelUp begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.onLevelUp(params);
		}
		ObvifenLoggerHelper.debug(TAG, "onLevelUp end");
	}

	/**
	 * Passes the same platformuid to every plugin.
	 */
	public void firstEnter(String platformuid){
		ObvifenLoggerHelper.debug(TAG,"firstEnter begin");
		Iterator<IPlugin> it = plugins.iterator();
		while(it.hasNext()){
			IPlugin plugin = it.next();
			plugin.firstEnter(platformuid);
		}
		ObvifenLoggerHelper.debug(TAG,"firstEnter end");
	}
}
