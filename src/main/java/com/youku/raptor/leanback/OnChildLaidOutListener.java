package com.youku.raptor.leanback;

import android.view.View;
import android.view.ViewGroup;

/** Told of each child a grid lays out, with its adapter position and item id. */
public interface OnChildLaidOutListener {
    void onChildLaidOut(ViewGroup parent, View child, int position, long id);
}
