package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A favourite play list or topic, as stored: its id, title, icon, the URI that opens it and its
 * JSON.
 */
public class PlayListItemdb implements Serializable {
    public String playListId;
    public String title;
    public String iconUrl;
    public String uriContent;
    public String strJson;
    public long date;
}
