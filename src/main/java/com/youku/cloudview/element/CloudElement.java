package com.youku.cloudview.element;

import android.view.View;

/** A named element of a cloud view (a picture or a text) and the view that shows it. */
public class CloudElement {
    private final String id;
    private final View view;

    public CloudElement(String id, View view) {
        this.id = id;
        this.view = view;
    }

    public String getId() {
        return id;
    }

    public View getView() {
        return view;
    }
}
