package com.youku.raptor.framework.model;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;

/**
 * A part of a screen (a tab list, a top bar, a page of components) that lives in the screen's
 * root view: it is created, started, resumed, shown, paused, stopped and destroyed with the
 * screen, and keys reach it through dispatchKeyEvent and onBackPressed.
 */
public class Form {

    protected RaptorContext raptorContext;
    /** The screen's view that the form lives in (its views are looked up there). */
    protected ViewGroup rootView;

    private boolean created;
    private boolean active;
    private boolean showing;

    public Form(RaptorContext raptorContext) {
        this(raptorContext, null);
    }

    public Form(RaptorContext raptorContext, ViewGroup rootView) {
        this.raptorContext = raptorContext;
        this.rootView = rootView;
    }

    public RaptorContext getRaptorContext() {
        return raptorContext;
    }

    /** The form's own view; the root view where the form has none of its own. */
    public ViewGroup getContentView() {
        return rootView;
    }

    /** The form's list view (its content view). */
    public ViewGroup getListView() {
        return getContentView();
    }

    /** Builds the form's views; called once before it is first used. */
    public void initView() {
    }

    public final void create() {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    public final void start() {
        onStart();
    }

    public final void resume() {
        active = true;
        onResume();
    }

    public final void pause() {
        onPause();
        active = false;
    }

    public final void stop() {
        onStop();
    }

    public final void destroy() {
        if (created) {
            created = false;
            onDestroy();
        }
    }

    public void show() {
        showing = true;
        View content = getContentView();
        if (content != null && content != rootView) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        showing = false;
        View content = getContentView();
        if (content != null && content != rootView) {
            content.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShowing() {
        return showing;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        active = true;
    }

    public void onPause() {
        active = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Whether the form's list is scrolling now. */
    public boolean isScrolling() {
        View content = getContentView();
        return content instanceof RecyclerView
                && ((RecyclerView) content).getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /** A key for the form: handed to its content view; true when consumed. */
    public boolean onKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        View content = getContentView();
        return content != null && content != rootView && content.dispatchKeyEvent(event);
    }

    /** The back key: true when the form consumed it. */
    public boolean onBackPressed() {
        return false;
    }
}
