/*
 * A working replacement of INetworkManager from the app's base library: the connectivity check.
 */
package com.qian.re.android_base.app;

import android.content.Context;

public interface INetworkManager {
    boolean isConnected(Context context);
}
