package com.yunos.tv.media.data;

import java.io.Serializable;

/**
 * The answer to an error feedback upload: whether the server took it.
 */
public class FeedbackResult implements Serializable {
    public boolean result;
}
