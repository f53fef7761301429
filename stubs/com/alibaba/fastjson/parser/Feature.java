/* Stand-in for fastjson's com.alibaba.fastjson.parser.Feature: parse options. The Gson bridge
 * keeps field order and skips unknown fields anyway, so these change nothing. */
package com.alibaba.fastjson.parser;

public enum Feature {
    OrderedField,
    IgnoreNotMatch
}
