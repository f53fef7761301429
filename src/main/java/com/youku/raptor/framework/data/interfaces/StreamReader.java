/*
 * Turns an opened object stream into the cached value.
 */
package com.youku.raptor.framework.data.interfaces;

import java.io.ObjectInputStream;
import java.io.Serializable;

public interface StreamReader {
    Serializable read(ObjectInputStream ois);
}
