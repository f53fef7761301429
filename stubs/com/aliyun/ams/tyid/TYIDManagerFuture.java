/* Stand-in for the device account service's client (TYID): the answer of a request, already
 * there. */
package com.aliyun.ams.tyid;

public class TYIDManagerFuture<T> {
    private final T result;

    public TYIDManagerFuture(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
