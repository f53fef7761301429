package com.youku.tv.playlist.entity;

/**
 * A gateway answer as Gson reads it: its data.
 */
public class Result<T> {
    public T data;
}
