// Stand-in for the MobSDK's OperationCallback (share/sign-in SDK not rebuilt).
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T data);

    void onFailure(Throwable t);
}
