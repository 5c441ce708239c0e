/*
 * Static entry points for game analytics and launching. Errors and events are written as rows into
 * DBHelper's "error" and "event" tables, which ReportPolicy's timer uploads and clears later;
 * ReportPolicy.setContext must have run first because it creates the helper. Page start and end
 * are posted as messages to ReportPolicy's handler, which times the page and stores the row.
 * OrderMonthly launches another app's activity described by GameData.callBack, and PullStartParams
 * sends a broadcast asking for start parameters.
 */
package com.torrono.analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MobclickAgent {

    public static void setSessionContinueMillis(int sessionMillis) {
        // ReportPolicy compares INTERVAL in seconds; integer division truncates, so 30000 becomes
        // 30 and 1500 becomes 1.
        sessionMillis /= 1000;
        ReportPolicy.getInstance().INTERVAL = sessionMillis;
    }

    public static void reportError(String error) {

        Map<String, Object> record = new HashMap<String, Object>();
        record.put("error", error);
        record.put("ts", System.currentTimeMillis());
        // Build.VERSION.SDK is the platform API level as a string.
        record.put("sdkVersionName", Build.VERSION.SDK);
        record.put("versionName", Matrix.getPackageInfo(ReportPolicy.getInstance().context).versionName);
        ReportPolicy.getInstance().helper.insertBySQL(record,"error");
    }

    public static void reportError(Throwable throwable){
        MobclickAgent.reportError(throwable.toString());
    }


    public static void onEvent(String eventName, String eventId) {
        Map<String, Object> event = new HashMap<String, Object>();
        // Each call counts as a single occurrence of the event.
        event.put("quantity", 1);
        event.put("eventName", eventName);
        event.put("eventId", eventId);
        event.put("ts", System.currentTimeMillis());
        ReportPolicy.getInstance().helper.insertBySQL(event,"event");
    }

    public static void onPageStart(String name){
        Message message = new Message();
        // The handler records the start time only; the name is ignored until the matching
        // onPageEnd.
        message.what = ReportPolicy.PageStart;
        Bundle bundle = new Bundle();
        bundle.putString(ReportPolicy.PARAMETES_KEY,name);
        message.setData(bundle);
        ReportPolicy.getInstance().getHandler().sendMessage(message);
    }

    public static void onPageEnd(String name) {
        System.out.println("---onPageEnd");
        Message message = new Message();
        message.what = ReportPolicy.PageEnd;
        Bundle bundle = new Bundle();
        bundle.putString(ReportPolicy.PARAMETES_KEY,name);
        message.setData(bundle);
        // The handler measures the duration from the most recent onPageStart; this bundle has no
        // "multiplayer" entry, so 0 is stored for it.
        ReportPolicy.getInstance().getHandler().sendMessage(message);
    }

    public static void OrderMonthly(Activity activity){
        if(GameData.callBack!=null ) {
            try {
                // callBack must be JSON with packageName and apkClassName; a missing key throws
                // JSONException and nothing is launched.
                JSONObject jsonObject = new JSONObject(GameData.callBack);
                String targetPackageName = jsonObject.getString("packageName");
                String targetClassName = jsonObject.getString("apkClassName");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // SINGLE_TOP reuses the target activity if it is already on top of its task
                // instead of creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ComponentName cn = new ComponentName(targetPackageName,targetClassName);
                intent.setComponent(cn);
                intent.putExtra("gameCode", GameData.gameCode);
                activity.startActivity(intent);
            }catch (JSONException ex){
                ex.printStackTrace();
            }catch (ActivityNotFoundException ex){
                ex.printStackTrace();
            }
        }
    }

    public static void PullStartParams(Activity activity){
        activity.sendBroadcast(new Intent("action.com.torrono.ott.mxly.startparams"));
    }
}
