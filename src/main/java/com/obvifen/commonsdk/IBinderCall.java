/*
 * Single-method interface: doCallFunc(ActionType, args, params, run) receives a numeric action
 * code plus optional string arguments, a parameter map and a Runnable. The constants group the
 * codes into bands: 1–22 for core SDK operations, 50–60 for top-bar panel buttons, 1000–1009 for
 * activity lifecycle events, 2001–2101 for role and server events, 3000–3002 for game loading and
 * login, and 4001–4003 for server selection, the trial-play check and the real-name screen. Action
 * codes and ICommonCallback result codes are separate number spaces, and 2001 appears in both.
 */
package com.obvifen.commonsdk;

import java.util.Map;

/**
 * CommonSdkFactory stores a new BinderLayer in an IBinderCall field, so BinderLayer implements
 * this interface.
 */
public interface IBinderCall {
    /* 初始化 */
    public static final int Action_Qd_Init = 1;
    /* 登录 */
    public static final int Action_Qd_Login = 2;
    /* 打开登录界面 */
    public static final int Action_Qd_Open_Login = 3;
    /* 带额外参数打开loigin,自定义参数进行处理 */
    public static final int Action_Qd_Open_Login_Extra = 4;
    /* 发送统计日志 */
    public static final int Action_Qd_Send_Statistic = 5;
    /* 调用lua层SDK接口 */
    public static final int Action_Qd_Call_Sdk_Func_From_Lua = 6;
    /* 打开支付界面 */
    public static final int Action_Qd_Open_Pay = 7;
    /* 设置用户信息 */
    public static final int Action_Qd_Set_User_Info = 8;
    /* 打开用户界面 */
    public static final int Action_Qd_Open_User_Panel = 9;
    /* 登出 */
    public static final int Action_Qd_Logout = 10;
    /* 关闭 */
    public static final int Action_Qd_Exit = 11;
    /* 获取当前登录状态 */
    public static final int Action_Qd_Get_Login_State = 12;
    /* 获取错误信息 */
    public static final int Action_Qd_Get_Error = 13;
    /* 获取渠道ID */
    public static final int Action_Qd_Get_Channel_Id = 14;
    /* 获取第三方APP ID */
    public static final int Action_Qd_Get_Platform_App_Id = 15;
    /* 播放动画 */
    public static final int Action_Qd_Play_Animation = 16;
    /* 游戏退出 */
    public static final int Action_Qd_Do_Sdk_Quit = 17;


    /**
     * Takes 18, right after Action_Qd_Do_Sdk_Quit at 17.
     */
    public static final int Action_Qd_Open_Common_Login = 18;


    /**
     * Values 19 and 20 are not assigned; the core band resumes at 21 and 22.
     */
    public static final int Action_Qd_On_Mission = 21;
    public static final int Action_Qd_On_Achieve_Game_Coin = 22;

    /* 顶栏-评论按钮 */
    public static final int Action_Qd_Pop_Panel_Comment = 50;
    /* 顶栏-推荐按钮 */
    public static final int Action_Qd_Pop_Panel_Refer = 51;
    /* 顶栏-官网按钮 */
    public static final int Action_Qd_Pop_Panel_Offical = 52;
    /* 顶栏-切换账号按钮 */
    public static final int Action_Qd_Pop_Panel_Switch_Account = 53;

    /**
     * UserCenter is at 60, apart from the top-bar buttons at 50–53.
     */
    public static final int Action_Qd_Pop_Panel_UserCenter = 60;

    /* APP Activity onResume() */
    public static final int Action_Qd_On_Resume = 1000;
    /* APP Activity onPause() */
    public static final int Action_Qd_On_Pause = 1001;
    /* APP Activity onDestroy() */
    public static final int Action_Qd_On_Destroy = 1002;
    /* APP Activity onActivityResult() */
    public static final int Action_Qd_On_Activity_Result = 1003;
    /* App Activity onCreate() */
    public static final int Action_Qd_On_Create = 1004;
    /* APP Activity onStart() */
    public static final int Action_Qd_On_Start = 1005;
    /* APP Activity onStop() */
    public static final int Action_Qd_On_Stop = 1006;
    /* APP Activity onRestart() */
    public static final int Action_Qd_On_Restart = 1007;
    /* APP Activity onNewIntent() */
    public static final int Action_Qd_On_NewIntent = 1008;
    /* APP Activity onBackPressed() */
    public static final int Action_Qd_On_BackPressed = 1009;


    /**
     * Shares the value 2001 with ICommonCallback.Do_Can_Select_Server, so an action code must
     * never be passed where a result code is expected.
     */
    public static final int Action_Qd_On_Create_Role = 2001;
    /* 等级改变时调用 */
    public static final int Action_Qd_On_Level_Up = 2002;
    /* 区服信息变化时调用 */
    public static final int Action_Qd_On_Enter_Server = 2101;
    /* 加载资源 */
    public static final int Action_Qd_On_Load_Resource = 3000;
    /* 登录游戏 */
    public static final int Action_Qd_On_Login_Game = 3001;
    /* 打开选择区服的弹缩 */
    public static final int Action_Qd_On_Select_Server = 3002;
    /* 成功选择后进行调用 */
    public static final int Action_Ok_SelectServer = 4001;

    /* 试玩问题选择后调用检查 */
    public static final  int Action_Check_Anti = 4002;
    /* 打开实名界面 */
    public static final  int Action_Open_Real_View = 4003;

    /**
     * 运行Action
     */
    public void doCallFunc(int ActionType, String[] args, Map<String, Object> params,Runnable run);
}
