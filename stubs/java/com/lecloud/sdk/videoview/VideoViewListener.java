/*
 * A plain stand-in for the LeCloud video view's listener: player states arrive as onStateResult
 * with an event number and a Bundle.
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
    String onGetVideoRateList(LinkedHashMap<String, String> vodRateType);

    void onStateResult(int event, Bundle bundle);
}
