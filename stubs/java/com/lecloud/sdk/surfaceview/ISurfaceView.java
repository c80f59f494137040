/*
 * A plain stand-in for the LeCloud player's drawing surface type.
 */
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
