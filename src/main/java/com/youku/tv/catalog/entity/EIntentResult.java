package com.youku.tv.catalog.entity;

import java.io.Serializable;

/**
 * The intent service's answer for a CATALOG action: the page's params in its extra.
 */
public class EIntentResult implements Serializable {
    public EIntentParams extra;
}
