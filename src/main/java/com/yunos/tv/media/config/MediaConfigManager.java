package com.yunos.tv.media.config;

/**
 * Where the play views get their replaceable parts: a view provider and a view factory, asked by
 * id before a view inflates its own layout. Until a build registers others, both give nothing, so
 * every view uses its own layout.
 */
public class MediaConfigManager {

    /** Gives the view of that id, or null. */
    public interface ViewProvider {
        Object provide(int id);
    }

    /** Creates the view of that id, or null. */
    public interface ViewFactory {
        Object createView(int id);
    }

    private static final MediaConfigManager INSTANCE = new MediaConfigManager();

    public ViewProvider viewProvider;
    public ViewFactory viewFactory;

    public static MediaConfigManager getInstance() {
        return INSTANCE;
    }

    /** Sets the default provider and factory where none is registered. */
    public synchronized void init() {
        if (viewProvider == null) {
            viewProvider = new ViewProvider() {
                @Override
                public Object provide(int id) {
                    return null;
                }
            };
        }
        if (viewFactory == null) {
            viewFactory = new ViewFactory() {
                @Override
                public Object createView(int id) {
                    return null;
                }
            };
        }
    }
}
