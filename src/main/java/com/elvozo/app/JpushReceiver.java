/*
 * Handles push broadcasts. Only a tap on a notification leads to any work. A tap records a click
 * event and opens the main tab screen. It then reads the JSON extra, where a "type" field selects
 * the video, package or live page and "nodeid" and "url" are passed on as intent extras. Other
 * push actions get only a read of their extra or no handling at all.
 */
package com.elvozo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.StudioBuyActivity;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.utils.StatisticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息不处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The click is counted before any page opens, so it is recorded even when the extra is
            // missing or malformed.
            StatisticsHelper.onEventWithLabel(context, "Notify_Click", "pass");
            handleNotificationOpened(bundle, context);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体推送回调不处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    private void handleNotificationOpened(Bundle bundle, Context context) {
        openTargetPage(bundle, context);
    }

    private void openTargetPage(Bundle bundle, Context context) {
        // The main screen always starts first, so any detail page opens on top of it. The NEW_TASK
        // flag is needed because a receiver's context is not an activity.
        Intent intentMain = new Intent(context, MainTabActivity.class);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentMain);

        try {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // With no extra, only the main screen opens.
            if (extra == null) {
                return;
            }
            // Malformed JSON throws here and is caught below; the main screen has already been
            // started.
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject != null && jsonObject.has("type")) {
                // For example {"type":"video","nodeid":"12","url":"u"} opens the video player with
                // message_data "12" and image_url "u". An unknown or empty type opens nothing
                // more.
                String type = jsonObject.optString("type");
                switch (type) {
                    //视频详情页
                    case "video":
                        openVideoPage(jsonObject, context);
                        break;
                    //课程包详情页
                    case "package":
                        openPackagePage(jsonObject, context);
                        break;
                    //视频直播间
                    case "live":
                        openLivePage(jsonObject, context);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openLivePage(JSONObject jsonObject, Context context) {
        Intent intent = new Intent(context, StudioBuyActivity.class);
        // The live page gets only the node id. optString gives an empty string when "nodeid" is
        // absent.
        intent.putExtra("message_data", jsonObject.optString("nodeid"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void openPackagePage(JSONObject jsonObject, Context context) {
        Intent intent = new Intent(context, ClassPackageActivity.class);
        intent.putExtra("message_data", jsonObject.optString("nodeid"));
        intent.putExtra("image_url", jsonObject.optString("url"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void openVideoPage(JSONObject jsonObject, Context context) {
        Intent intent = new Intent(context, VDVideoPlayActivity.class);
        intent.putExtra("message_data", jsonObject.optString("nodeid"));
        intent.putExtra("image_url", jsonObject.optString("url"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
