/*
 * Default base for the SDK's operations: nearly every method only logs its own name, and a few
 * report straight back through binder.callback. doinit is the one method with real work. It stores
 * the activity in staticmContext. On the first run recorded in the "QdCommonSdk" preferences, and
 * only if AppId is set, it starts a thread that looks up the network address, waits, and posts
 * platform info. It then always starts a second thread for the activation request. Methods that
 * fire callbacks do nothing while binder is null, and both network reports are skipped when AppId
 * is null.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComSDKAbstract {
    /**
     * LOGIN_STATE values of zero and above are states, while the negative LOGIN_STATE codes below
     * are errors; dogetLoginState returns LOGIN_STATE_NOT_LOGIN.
     */
    static final int LOGIN_STATE_NOT_LOGIN = 0;  //未登录
    static final int LOGIN_STATE_SUCCESS = 1; //已登录成功
    static final int LOGIN_STATE_DOING_LOGIN = 2; //登录中
    static final int LOGIN_STATE_PENDING = 3; //挂起状态

    /**
     * Pay states start at 1 and define no 0 value, unlike the login states.
     */
    static final int PAY_STATE_SUCCESS = 1; //支付成功
    static final int PAY_STATE_DOING_PAY = 2; //支付中
    static final int PAY_STATE_PENDING = 3; //挂起状态

    //错误码
    static final int LOGIN_STATE_ERROR = -1;  //登录错误
    static final int LOGIN_STATE_UNKNOWN = -2; //未知状态
    static final int LOGIN_STATE_NOT_INIT = -3; //没有初始化


    //错误码
    static final int PAY_ERROR = -1;  //支付错误
    /**
     * Pay error codes run from -1 to -8 and are all negative, so they never share a value with the
     * positive PAY_STATE constants.
     */
    static final int PAY_ERROR_UNKNOWN = -2; //未知状态
    static final int PAY_ERROR_NOT_INIT = -3; //没有初始化
    static final int PAY_ERROR_NOT_LOGIN = -4; //没有登陆
    static final int PAY_ERROR_NO_ROLE = -5; //没有角色信息
    static final int PAY_ERROR_PLATFORM_ERROR = -6; //第三方SDK错误
    static final int PAY_ERROR_ORDER_ERROR = -7; //获取支付订单出错
    static final int PAY_ERROR_GAME_ERROR = -8; //买货失败


    /**
     * Button ids 1 and 2 for the login screen's left and right buttons.
     */
    static final int LOGIN_BUTTON_LEFT = 1; //左按钮
    static final int LOGIN_BUTTON_RIGHT = 2; //右按钮

    /**
     * TAG is the fully qualified class name; it is used for each Log call here and is passed to
     * QdLogger in the activation thread.
     */
    static String TAG = ComSDKAbstract.class.getName();

    /**
     * AppId must be non-null before doinit runs, or both the first-run report and the activation
     * request are skipped.
     */
    public static String AppId = null;
    public static String AppKey = null;
    public static String UID = null;

    protected Activity mContext = null;

    /**
     * Every method here that fires a callback tests binder for null first and reaches the listener
     * through binder.callback.
     */
    protected BinderLayer binder = null;

    /**
     * Assigned only by doinit, so CommOpenRealView does nothing until doinit has run.
     */
    public static Activity staticmContext = null;
    public void doinit(Activity context) {
        staticmContext = context;

        // isFirstLogin defaults to true, so a fresh preference store takes the first-run branch;
        // the flag is cleared only after the report returns without throwing, so a failed report
        // is retried on the next doinit.
        final SharedPreferences sp = context.getSharedPreferences("QdCommonSdk", Context.MODE_PRIVATE);
        boolean isFirstLogin = sp.getBoolean("isFirstLogin", true);

        if (isFirstLogin) {
            if (AppId != null) {
                // Network I/O and the sleep run on a new thread, so doinit returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            QdPlatInfo.getNetIpAddr();//先获取设备ip地址
                            // Waits 3000 ms between the address lookup and the report; an
                            // InterruptedException here falls into the catch and leaves the flag
                            // true.
                            Thread.currentThread().sleep(3000);//阻断3秒
                            QdHttpRequest.doRequest("https://log.engine.gamesdk.example/api/sdk.php",QdPlatInfo.getInstance().getAllInfo(AppId));

                            // commit writes synchronously on this worker thread, and it is reached
                            // only if doRequest did not throw.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isFirstLogin", false);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // Without AppId nothing is sent and isFirstLogin stays true, so the report is
                // tried again on a later doinit.
                Log.e(TAG,"Send statistic fail , lost common sdk appid");
            }
        }
        // Runs on every doinit, whatever the isFirstLogin flag holds.
        doAdsActivateRequest();
    }

    public void doCannInit(){
        if(binder != null)
        {
            // Reports Do_Init_Success with errcode 0, an empty message and no bundle.
            binder.callback.commonCallFunc(ICommonCallback.Do_Init_Success, 0, "", null);
        }
    }

    /**
     * This default body and the similar ones below only log the call name; a subclass overrides
     * them to give real behaviour.
     */
    public void doopenLogin(ICommonCallback callback) {
        Log.i(TAG, "doopenLogin");
    }

    public void doOpenCommonLogin(ICommonCallback callback){
        Log.i(TAG, "doOpenCommonLogin");
    }

    public void doopenLoginExtra(int action, ICommonCallback callback) {
        Log.i(TAG, "doopenLoginExtra");
    }

    public void doSendStatistic(int statisticAction, String log, ICommonCallback callback) {
        Log.i(TAG, "doSendStatistic");
    }

    @Deprecated
    public void doSendStatistic(int statisticAction, Map<String, Object> params) {
        Log.i(TAG, "doSendStatistic");
    }

    public void dologin(Map<String, Object> params) {
        Log.i(TAG, "dologin");
    }

    public void doopenPay(Map<String, Object> params, ICommonCallback callback) {
        Log.i(TAG, "doopenPay");
    }

    @Deprecated
    public void dosetUserInfo(int pid, int sid, int rid, String userId, String userName, String serverName,
                      String roleName, int roleLevel, String balance) {
        Log.i(TAG, "dosetUserInfo");
    }

    public void doopenUserPanel() {
        Log.i(TAG, "doopenUserPanel");
    }

    public void dologout(String tokenId, ICommonCallback callback) {
        Log.i(TAG, "dologout");
    }

    public void doexit() {
        Log.i(TAG, "doexit");
    }

    @Deprecated
    public void doplayAnimation() {
        Log.i(TAG, "doplayAnimation");
    }

    @Deprecated
    public int dogetLoginState(@SuppressWarnings("unused") String userId) {
        Log.i(TAG, "dogetLoginState");
        // Returns LOGIN_STATE_NOT_LOGIN whatever userId is passed.
        return LOGIN_STATE_NOT_LOGIN;
    }

    @Deprecated
    public String dogetError(@SuppressWarnings("unused") String userId) {
        Log.i(TAG, "dogetError");
        // This getter and the two that follow return null, so callers must handle null.
        return null;
    }

    @Deprecated
    public String dogetChannelId() {
        Log.i(TAG, "dogetChannelId");
        return null;
    }

    @Deprecated
    public String dogetPlatformAppId() {
        Log.i(TAG, "dogetPlatformAppId");
        return null;
    }

    /**
     * The lifecycle hooks from here to doonActivityResult only log.
     */
    public void doonResume() {
        Log.i(TAG, "doonResume");
    }

    public void doonPause() {
        Log.i(TAG, "doonPause");
    }

    public void doonStart() {
        Log.i(TAG, "doonStart");
    }

    public void doonStop() {
        Log.i(TAG, "doonStop");
    }

    public void doonRestart() {
        Log.i(TAG, "doonRestart");
    }

    public void doonBackPressed() {
        Log.i(TAG, "doonBackPressed");
    }

    public void doonNewIntent(@SuppressWarnings("unused") Intent intent) {
        Log.i(TAG, "doonNewIntent");
    }

    public void doonDestroy() {
        Log.i(TAG, "doonDestroy");
    }

    public void doonActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "doonActivityResult");

    }

    /**
     * Confirms exit at once by sending Do_Game_Exit_Confirm; this default does not call run.
     */
    public void dodoSdkQuit(Runnable run) {
        Log.i(TAG, "dodoSdkQuit");
        if(binder != null)
        {
            binder.callback.commonCallFunc(ICommonCallback.Do_Game_Exit_Confirm, 0, "", null);
        }
    }

    public void doOnEnterServer(Map<String, Object> params) {
        Log.i(TAG, "doOnEnterServer");
    }

    public void doOnCreateRole(Map<String, Object> params) {
        Log.i(TAG, "doOnCreateRole");
    }

    public void doOnLevelUp(Map<String, Object> params) {
        Log.i(TAG, "doOnLevelUp");
    }

    //广告激活接口请求
    private void doAdsActivateRequest() {
        // Returns before any thread starts when AppId is null, and unlike the first-run branch it
        // logs nothing in that case.
        if ( AppId == null ) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Keys are the request's field names, and every value is a string read from
                    // QdPlatInfo or QdDeviceInfo; an exception while gathering any value skips the
                    // request.
                    Map<String, String> activateParams = new HashMap<String, String>();
                    activateParams.put("appid", AppId);
                    activateParams.put("ditch_id", QdPlatInfo.getInstance().getDitchId());
                    activateParams.put("sdk_version", QdPlatInfo.getInstance().getSdkVersion());
                    activateParams.put("reg_mac", QdDeviceInfo.getInstance().getLocalMacAddress());
                    activateParams.put("device_type", QdDeviceInfo.getDevType());
                    activateParams.put("system_version", QdDeviceInfo.getSystemVersion());
                    activateParams.put("network_type", QdDeviceInfo.getInstance().getNetworkType());
                    activateParams.put("device", QdDeviceInfo.getInstance().getIMEI());
                    activateParams.put("serialnumber", QdDeviceInfo.getSerialNumber());
                    activateParams.put("client_uid", QdDeviceInfo.getInstance().getDeviceId());

                    // The response is only logged through QdLogger.i, which also posts it when log
                    // posting is enabled.
                    String activateRet = QdHttpRequest.doRequest("https://sdk.common.gamesdk.example/comsdk/activate.php", activateParams);
                    QdLogger.i(TAG,"Activate Request Result:" + activateRet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void doOnGetUid(JSONObject json) {
        Log.i(TAG, "doOnGetUid");
    }

    public void doPreGetCommonPayNo(Map<String, Object> params) {
        Log.i(TAG, "doPreGetCommonPayNo");
    }

    /**
     * params is not read; each call sends "canselect" = "1" with Do_Can_Select_Server.
     */
    public void CanSelectServer(Map<String, Object> params) {
        Log.i(TAG, "onclike SelectServer ");
        if(binder != null)
        {
            Bundle mybundle = new Bundle();
            mybundle.putString("canselect", "1");
            binder.callback.commonCallFunc(ICommonCallback.Do_Can_Select_Server , 0, "", mybundle);
        }
    }
    public void CheckoutSelect() {
        Log.i(TAG, "onclike CheckoutSelect ");
        if(binder != null)
        {
            Log.e(TAG, "test CheckoutSelect");
            Bundle mybundle = new Bundle();
            // Forwards BinderLayer.isAnti as the "user_type" string of the Do_Retuen_Anti_Sign
            // bundle.
            mybundle.putString("user_type",BinderLayer.isAnti );
            binder.callback.commonCallFunc(ICommonCallback.Do_Retuen_Anti_Sign , 0, "", mybundle);
        }
    }
    public void CommOpenRealView(){
        Log.i(TAG, "onclike CommOpenRealView ");
        // Needs both binder and the activity saved by doinit; if either is null it returns
        // silently.
        if(binder != null && staticmContext != null)
        {
            RealCommActivity.start(staticmContext,binder);
        }
    }


}
