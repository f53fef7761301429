/* Stand-in for the phenix image loader's network loader that the app supplies: a(int) connect
 * timeout, b(int) read timeout, a(url, headers, callback) fetches the image bytes. */
package com.taobao.phenix.loader.network;

import java.util.Map;
import java.util.concurrent.Future;

public interface b {

    /** Hears the fetch's outcome. */
    interface a {

        void a(com.taobao.phenix.g.d response);

        void a(Exception error);
    }

    void a(int connectTimeout);

    void b(int readTimeout);

    Future<?> a(String uri, Map<String, String> headers, a loadCallback);
}
