/*
 * A marker interface whose nested generic callback reports a typed result, an error, a
 * cancellation and completion.
 */
package com.elvozo.network;

public interface ICallBack {
    interface CommonCallback<ResultType> extends ICallBack {
        void onSuccess(ResultType result);

        void onError(Throwable ex);

        void onCancelled(RuntimeException cex);

        void onFinished();
    }
}
