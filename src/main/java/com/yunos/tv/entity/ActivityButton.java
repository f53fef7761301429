package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * An activity button of the detail page: its title and the URI it opens.
 */
public class ActivityButton implements Serializable {
    public String title;
    public String uri;
}
