package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A show as lists name it: its id, name and pictures.
 */
public class ShowBaseRBO implements Serializable {
    public String showId;
    public String showStrId;
    public String showLongId;
    public String extShowId;
    public String showName;
    public String showThumbUrl;
    public String showVthumbUrl;
}
