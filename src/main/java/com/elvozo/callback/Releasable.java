/*
 * Declares a single release() hook for objects holding resources they can give up.
 */
package com.elvozo.callback;

public interface Releasable {
    public void release();
}
