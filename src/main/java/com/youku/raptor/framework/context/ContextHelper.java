package com.youku.raptor.framework.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The context a page's kit works in: the activity that a context stands for, else the context itself. */
public class ContextHelper {

    public static Context get(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? c : context;
    }
}
