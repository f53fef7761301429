package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A button of the detail page that opens a URI (a pay or activity page).
 */
public class PayButton implements Serializable {
    public String title;
    public String picUrl;
    public String uri;
    public String spm;
}
