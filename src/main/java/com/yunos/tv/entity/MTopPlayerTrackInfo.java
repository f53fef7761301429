package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * What a play is reported with: the play page and type (pp, pt), the list or channel it belongs
 * to.
 */
public class MTopPlayerTrackInfo implements Serializable {
    public String pp;
    public String pt;
    public String list_id;
    public String list_name;
    public String categoryID;
    public String channel_Id;
    public String channel_name;
}
