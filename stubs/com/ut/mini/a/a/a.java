/* Stand-in for the UT analytics SDK's request signing interface. Nothing is uploaded, so it
 * signs nothing. */
package com.ut.mini.a.a;

public interface a {
}
