package com.youku.passport.result;

/**
 * A Result that carries the answer's content.
 */
public class TResult<T> extends Result {
    public T data;
}
