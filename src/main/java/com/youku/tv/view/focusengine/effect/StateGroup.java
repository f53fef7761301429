/*
 * Combines several property effects into one. attach and apply pass through to each child in the
 * order the children were added, and copying is deep because each child is copied too. An empty
 * group does nothing.
 */
package com.youku.tv.view.focusengine.effect;

import android.view.View;

import java.util.ArrayList;

public class StateGroup extends PropertyEffect {
    private ArrayList<PropertyEffect> children = new ArrayList<PropertyEffect>();

    @Override
    public PropertyEffect copy() {
        return copyGroup();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyGroup();
    }

    public void addChild(PropertyEffect drawable) {
        children.add(drawable);
    }

    @Override
    public void attach(View target) {
        for (int i = 0, size = children.size(); i < size; ++i) {
            children.get(i).attach(target);
        }
    }

    @Override
    public void apply() {
        for (int i = 0, size = children.size(); i < size; ++i) {
            children.get(i).apply();
        }
    }

    /**
     * Children are copied through copy(), so nested groups are copied as a whole.
     */
    public StateGroup copyGroup() {
        StateGroup copy = new StateGroup();
        for (int i = 0, size = children.size(); i < size; ++i) {
            copy.children.add(children.get(i).copy());
        }
        return copy;
    }
}
