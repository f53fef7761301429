package com.youku.cloudview.view.element.recycler;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Views of cloud view elements that their cloud views let go (on a reset), kept to be used
 * again; recycle() drops them all (when a page's item views are recycled).
 */
public class ElementRecycler {
    private static final ElementRecycler instance = new ElementRecycler();

    private final List<View> views = new ArrayList<View>();

    public static ElementRecycler getInstance() {
        return instance;
    }

    public synchronized void put(View view) {
        if (view != null && view.getParent() == null) {
            views.add(view);
        }
    }

    /** A kept view of the class, or null. */
    public synchronized <T extends View> T take(Class<T> type) {
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.remove(i));
            }
        }
        return null;
    }

    public synchronized void recycle() {
        views.clear();
    }
}
