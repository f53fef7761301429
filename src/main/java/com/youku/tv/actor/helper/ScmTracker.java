package com.youku.tv.actor.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The scm ids an actor page reports with its properties, joined by commas.
 */
public class ScmTracker {
    private final List<String> scmList = new ArrayList<String>();

    public String getScmList() {
        StringBuilder sb = new StringBuilder();
        for (String scm : scmList) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(scm);
        }
        return sb.toString();
    }
}
