package com.youku.ups.data;

import java.util.List;

/**
 * The cdn hosts of the answer.
 */
public class DomainList {

    public List<String> domains;
}
