/*
 * Turns two custom broadcast actions into calls on a listener, one for the app entering the
 * foreground and one for the background.
 */
package com.elvozo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppForeOrBackReceiver extends BroadcastReceiver {

    public interface AppStateListener {
        /**
         * app进入前台
         */
        void onEnterForeground();

        /**
         * app进入后台
         */
        void onEnterBackground();
    }

    private AppStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action strings must match the senders exactly; any other action falls to default and
        // is ignored. Both cases do nothing while listener is null.
        switch (intent.getAction()) {
            case "com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST":
                if (listener != null) {
                    listener.onEnterForeground();
                }
                break;
            case "com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST":
                if (listener != null) {
                    listener.onEnterBackground();
                }
                break;
            default:
                break;
        }
    }
}
