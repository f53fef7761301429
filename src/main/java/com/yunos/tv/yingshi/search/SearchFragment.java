package com.yunos.tv.yingshi.search;

import android.support.v4.app.Fragment;

/**
 * The search page's content. It holds none of the search UI (keyboard, results), so the page
 * shows no content of its own.
 */
public class SearchFragment extends Fragment {
}
