package com.yunos.tv.yingshi.search.manager;

/**
 * The search bundle's state, set up when the search page opens.
 */
public class SearchManager {
    private static final SearchManager instance = new SearchManager();
    private boolean inited;

    public static SearchManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        inited = true;
    }
}
