package com.youku.tv.detail.state;

import com.youku.tv.detail.callback.DetailFunction;

/**
 * Makes the scroll state object of a detail page.
 */
public class DetailStateHelper {

    public static DetailStateFactory create(DetailFunction page) {
        return new DetailStateFactory(page);
    }
}
