/*
 * Key-to-object store: read decodes through a StreamReader, write stores, close ends use.
 */
package com.youku.raptor.framework.data.interfaces;

import java.io.Serializable;

public interface DiskCache {

    Serializable read(String key, StreamReader reader);

    void write(String key, Serializable data);

    void close();
}
