/*
 * Callback for views tracking a load: a loading signal, an untyped result object and a failure
 * signal.
 */
package com.elvozo.callback;

public interface ViewCallback {
    public void onLoading();
    public void onResult(Object o);
    public void onFailure();
}
