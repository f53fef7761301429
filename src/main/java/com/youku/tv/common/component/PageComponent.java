package com.youku.tv.common.component;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.common.activity.PageActivity;

/**
 * A part of a page that loads its own data and hands it to the page it is attached to: its
 * Builder makes it and tells the page (onComponentAttached); the page loads, resumes and ends it.
 */
public abstract class PageComponent {

    protected final RaptorContext raptorContext;
    protected PageActivity page;

    protected PageComponent(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public abstract void load();

    public void resume() {
    }

    /** The page ends: the component hands nothing more to it. */
    public void destroy() {
        page = null;
    }

    public abstract static class Builder {

        protected abstract PageComponent build();

        /** Makes the component for the page and tells the page of it. */
        public PageComponent attach(PageActivity activity) {
            PageComponent component = build();
            component.page = activity;
            activity.onComponentAttached(component);
            return component;
        }
    }
}
