/* Stand-in for the TV share library's view helper: a short description of a view. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.view.View;

public class ViewUtil {

    public static String describe(View view) {
        if (view == null) {
            return "null";
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "/" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = "/" + view.getId();
            }
        }
        return view.getClass().getSimpleName() + id;
    }
}
