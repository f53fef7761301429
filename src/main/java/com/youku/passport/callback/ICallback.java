package com.youku.passport.callback;

import android.support.annotation.NonNull;

import com.youku.passport.result.Result;

/**
 * Answer of an asynchronous passport call: exactly one of the two methods is called.
 */
public interface ICallback<T extends Result> {
    void onSuccess(@NonNull T result);

    void onFailure(@NonNull T result);
}
