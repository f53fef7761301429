/* Stand-in for the UT analytics SDK's crash listener interface. */
package com.ut.mini.crashhandler;

public interface a {
}
