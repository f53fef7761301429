/* Stand-in for the message kit SDK's connection that pushed messages arrive on: onReceive gets a
 * message, onSendData the outcome of a send. */
package com.taobao.tao.messagekit.base.model;

public abstract class BaseConnection {

    /** A message received: its data id, type, tag and payload. */
    public static class Received<T> {

        public final String dataId;
        public final int type;
        public final String tag;
        public final T data;

        public Received(String dataId, int type, String tag, T data) {
            this.dataId = dataId;
            this.type = type;
            this.tag = tag;
            this.data = data;
        }
    }

    public abstract void onReceive(Received<?> received);

    public abstract void onSendData(String dataId, String serviceId, int errorCode, Object extra);
}
