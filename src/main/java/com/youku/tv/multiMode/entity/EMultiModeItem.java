package com.youku.tv.multiMode.entity;

import java.io.Serializable;

/**
 * One mode of the multi-mode list: its id, title, words, logo, the URI it opens and whether it
 * needs unlocking (needLock 1).
 */
public class EMultiModeItem implements Serializable {

    public String id;

    public String title;

    public String info;

    public String logo;

    public String uri;

    public int needLock;
}
