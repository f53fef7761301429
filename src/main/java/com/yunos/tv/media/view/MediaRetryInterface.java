package com.yunos.tv.media.view;

/**
 * Asked to play again when the user chooses retry on the error view.
 */
public interface MediaRetryInterface {
    void retry();
}
