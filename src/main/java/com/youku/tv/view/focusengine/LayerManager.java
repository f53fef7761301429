/*
 * Layer registry: reports whether layers are enabled and adds or removes views per layer.
 */
package com.youku.tv.view.focusengine;

public interface LayerManager {
    boolean isLayerFeatureEnabled();
    void appendLayerChild(int layer, LayeredView view);
    void removeLayerChild(int layer, LayeredView view, boolean destroyed);
}
