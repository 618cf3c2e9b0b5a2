package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * Callback from the SDK to the game. code is one of the Do_ constants, and errcode is 0 on the
 * success paths shown here.
 */
public interface ICommonCallback {
    /* -----------------begin 基本功能回调 ----------------- */
    /**
     * @param code        操作代码
     * @param errcode     错误代码
     * @param msg         错误消息
     * @param bundleExtra 定商用储参数记 按照参数表来存储
     */
    public void commonCallFunc(int code, int errcode, String msg, Bundle bundleExtra);
    /**
     * Action: 返回执行code
     */
    /* 成功初始化 */
    public static final int Do_Init_Success = 100;
    /* 初始化失败 */
    public static final int Do_Init_Fail = 101;
    /* 登录成功 */
    public static final int Do_Login_Success = 110;
    /* 登录失败  */
    public static final int Do_Login_Fail = 111;
    /* 登录超时 */
    public static final int Do_Login_Timeout = 112;
    /* 登录取消 */
    public static final int Do_Login_Cancel = 113;
    /* 没有登录进入，使用缓存登录 */
    public static final int Do_Login_No_Call = 114;


    /* 成功通行证登录  */
    public static final int Do_Common_Login_Success = 115;
    /* 成功通行证注册  */
    public static final int Do_Register_Success = 116;
    /* 登出成功 */
    public static final int Do_Logout_Success = 120;
    /* 登出失败 */
    public static final int Do_Logout_Fail = 121;
    /* 游戏平台登录成功 */
    public static final int Do_Platerform_Enter = 130;
    /**
     * Platform login failure, paired with Do_Platerform_Enter.
     */
    public static final int Do_Platerform_Fail = 131;

    /* ----以下为平台回调临时动作起始---- */
    /** 游戏暂停 */
    public static final int Do_Game_Pause = 140;
    /** 游戏继续 */
    public static final int Do_Game_Continue = 141;
    /** 游戏退出 */
    public static final int Do_Game_Exit = 142;
    /** 取消游戏退出 */
    public static final int Do_Game_Exit_Cancel = 143;
    /** 游戏确认退出 */
    public static final int Do_Game_Exit_Confirm = 144;
    /* ----以下为平台回调临时动作结束---- */
    /* ----以下防沉迷结果---- */
    /* 防沉迷 */
    public static final int Do_Anti_Addiction = 150;
    /* 实名登记 */
    public static final int Do_RealName_Register = 151;

    /* 切换account */
    public static final int Do_Switch_Account_Success = 160;
    /* 切换account 备注*/
    public static final int Do_Switch_Account_Fail = 161;
    /* -----------------end  基本功能回调 ----------------- */

    /* -----------------begin  支付功能回调 ----------------- */
    /* 支付 */
    public static final int Do_Pay_Success = 1000;
    /* 支付 */
    public static final int Do_Pay_Cancel = 1001;
    /* 支付 */
    public static final int Do_Pay_Fail = 1002;
    /* -----------------end  支付功能回调 ----------------- */

    /* -----------------begin SDK其他行为回调 ---------------------*/
    /* 角色注销 */
    public static final int Do_Change_User = 1100;

    /* 是否可以选择区服 */
    public static final int Do_Can_Select_Server = 2001;
    /* -----------------end SDK其他行为回调 ---------------------*/

    /* 返回试玩 */
    public static final int Do_Retuen_Anti_Sign = 5001;

    /* 通知lua */
    public static final int Do_Inform_Lua = 22;

}
