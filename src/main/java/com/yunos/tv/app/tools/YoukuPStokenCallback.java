/*
 * Marks a PStokenCallback for tokens only; it adds no methods.
 */
package com.yunos.tv.app.tools;

public interface YoukuPStokenCallback extends PStokenCallback {
}
