package com.youku.live.sdk.service;

/** The host app's user: the id of the signed-in account, "" while no one is signed in. */
public interface ILiveBizService {
    String getUserId();
}
