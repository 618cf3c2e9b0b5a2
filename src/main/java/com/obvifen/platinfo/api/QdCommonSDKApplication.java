/*
 * On app start, calls CheckInterface.setPackName with null and the base context, then
 * Write_CheckSign with APPLICATION_INTETFACE.
 */
package com.obvifen.platinfo.api;

import android.app.Application;

import com.obvifen.commonsdk.CheckInterface;

public class QdCommonSDKApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		/* 如使用gradle 多渠道打包，可在这里设置自定义的PackageName */
		CheckInterface.setPackName(null, getBaseContext());
		CheckInterface.Write_CheckSign(CheckInterface.APPLICATION_INTETFACE);
	}
}
