/* Stand-in for the phenix image loader's network response data: the body stream and its
 * length. */
package com.taobao.phenix.g;

import java.io.InputStream;

public class d {

    public final InputStream inputStream;
    public final int length;

    public d(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.length = length;
    }
}
