// Stand-in for MobSDK, whose servers cannot be had here: the result of a MobSDK operation.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable t);
}
