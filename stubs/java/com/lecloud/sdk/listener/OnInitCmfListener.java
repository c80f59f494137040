/*
 * A plain stand-in for the LeCloud player's set-up listener.
 */
package com.lecloud.sdk.listener;

public interface OnInitCmfListener {
    void onCmfCoreInitSuccess();

    void onCmfCoreInitFail();

    void onCmfDisconnected();

    void onCdeStartSuccess();

    void onCdeStartFail();
}
