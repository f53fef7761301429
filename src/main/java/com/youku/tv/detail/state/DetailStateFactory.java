package com.youku.tv.detail.state;

import com.youku.tv.detail.callback.DetailFunction;

/**
 * The detail page's scroll state as its parts ask for it: whether the page is scrolled down past
 * its head (the small video window then floats), and a flag the page sets while scrolling is
 * allowed.
 */
public class DetailStateFactory {
    private final DetailFunction page;
    private Boolean flag;

    DetailStateFactory(DetailFunction page) {
        this.page = page;
    }

    /** The head (with the video window) is no longer at the top of the page. */
    public boolean isScrolledDown() {
        return page != null && page.getRecyclerView() != null && page.getRecyclerView().canScrollVertically(-1);
    }

    public boolean isVideoFloat() {
        return isScrolledDown();
    }

    public boolean isStateActive() {
        return isScrolledDown();
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public boolean getFlag() {
        return flag != null && flag;
    }

    public boolean hasFlag() {
        return flag != null;
    }
}
