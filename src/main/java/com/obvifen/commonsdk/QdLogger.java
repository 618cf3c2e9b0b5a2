/*
 * Wraps android.util.Log with one method per level, and each one always writes to logcat. When
 * QdConfig.logCatPostEnabled is true, it also builds a tab-separated line of UTC epoch millis,
 * thread id, level letter, tag and message. That line is wrapped in JSON with SDK, device and
 * package info and queued as a POST on a single QdLooper shared by all calls.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public final class QdLogger {
    /**
     * These values equal android.util.Log's priority constants, VERBOSE 2 through ASSERT 7.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * One looper is created when the class loads and is shared by every logging call on any
     * thread.
     */
    private static QdLooper looperThread = new QdLooper();


	public static void v(String tag, String log) {
        Log.v(tag, log);

        if ( QdConfig.logCatPostEnabled == true ) {
            postLogCat("v", tag, log);
        }
	}

    public static void d(String tag, String log) {
        Log.d(tag, log);

        if ( QdConfig.logCatPostEnabled == true ) {
            postLogCat("d", tag, log);
        }
    }

    public static void i(String tag, String log) {
        Log.i(tag, log);

        if ( QdConfig.logCatPostEnabled == true ) {
            postLogCat("i", tag, log);
        }
    }

    public static void w(String tag, String log) {
        Log.w(tag, log);

        if ( QdConfig.logCatPostEnabled == true ) {
            postLogCat("w", tag, log);
        }
    }

    public static void e(String tag, String log) {
        Log.e(tag, log);

        if ( QdConfig.logCatPostEnabled == true ) {
            postLogCat("e", tag, log);
        }
    }

    /**
     * Epoch milliseconds do not depend on the time zone, so the UTC calendar gives the same value
     * as System.currentTimeMillis().
     */
    public static long getLocalTimeToUtcTime() {
        Calendar currTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        return currTime.getTimeInMillis();
    }

    private static void postLogCat(String level, String tag, String log) {
        // For level "i", tag "Sdk" and thread 12, this gives "<millis>\t12\ti\tSdk\t<message>".
        log = String.format(Locale.getDefault(), "%d\t%d\t%s\t%s\t%s", getLocalTimeToUtcTime(), Thread.currentThread().getId(), level, tag, log);

        try {
            JSONObject jObject = new JSONObject();
            Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
            Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
            Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

            jObject.put("type", "qdCommonSdkLoggerCat");
            jObject.put("method", "QdLogger");
            jObject.put("data", log);
            jObject.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
            jObject.put("qdDeviceInfo", new JSONObject(deviceInfo));
            jObject.put("qdpackageInfo", new JSONObject(packageInfo));

            // The body is the raw JSON text behind a "data=" prefix, with no URL encoding applied
            // here.
            final String finalString = "data=" + jObject.toString();

            // loop() is called on every post, before the task is queued.
            looperThread.loop();
            looperThread.appendInLoop(new QdLogRun(finalString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the finished request body so the send can run later on the looper thread.
     */
    static class QdLogRun implements Runnable {
        private String log = "";

        public QdLogRun(String log) {
            this.log = log;
        }

        @Override
        public void run() {
            // Reads the target URL from QdConfig at send time and passes a timeout of 3000 to
            // sendPost.
            QdHttpRequest.sendPost(QdConfig.get(QdConfig.Qd_LogCat_Post_URL), log, 3000);
        }
    }
}
