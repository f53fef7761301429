/* Stand-in for the Weex SDK's scope stack of its template expressions. */
package com.taobao.weex.el.parse;

import java.util.ArrayList;

public class ArrayStack<T> {
    private final ArrayList<T> mItems = new ArrayList<>();

    public int size() {
        return mItems.size();
    }

    public T get(int index) {
        return mItems.get(index);
    }

    public void push(T item) {
        mItems.add(item);
    }

    public T pop() {
        return mItems.remove(mItems.size() - 1);
    }

    public T peek() {
        return mItems.get(mItems.size() - 1);
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public void clear() {
        mItems.clear();
    }
}
