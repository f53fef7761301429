package com.youku.passport.callback;

import com.youku.passport.result.Result;

/**
 * Callback of a login request; a successful login has already been stored when it is called.
 */
public interface ILoginCallback<T extends Result> extends ICallback<T> {
}
