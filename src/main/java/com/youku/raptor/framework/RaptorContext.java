/*
 * Gathers the services that one screen's forms and items share; it is built through Builder with a
 * context and an optional handler, router, reporter and state listener. Some parts belong to this
 * context alone: the event kit, handler, recycled view pool and resource kit, which release tears
 * down. Others are global instances, looked up once (item factory, parser manager) or on each call
 * (job scheduler, idle scheduler, default data provider). Several getters are aliases that return
 * the same object.
 */
package com.youku.raptor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.youku.raptor.framework.data.DataProvider;
import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.info.PassInfo;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.raptor.framework.model.style.ViewStyle;
import com.youku.raptor.framework.reporter.IReporter;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.raptor.framework.scheduler.JobScheduler;
import com.youku.uikit.router.Router;

/**
 * What the forms and items of one screen share: its context and handler, resources, event kit,
 * item factory and parsers, router and reporter, the recycled view pool, the style of the item
 * being made, and the page's parameters.
 */
public class RaptorContext {

    /** The screen that owns the context tells its state. */
    public interface OnStateChangedListener {
        int getPageState();

        boolean isOverlayPage();
    }

    public static class FormParam {
        public int moduleMoreCount;
        public int firstModuleMoreCount;
    }

    public static class ItemParam {
        public int backgroundType;
        public int bgColor;
        public int bgDrawableFlag;
        public int mode;
    }

    public static class StyleParam {
        public int themeStyle;
    }

    public static class Config {
        public int tabIndex;
    }

    public static class Settings {
        public int maxCount = 50;
    }

    private Context context;
    private Handler handler;
    private final ResourceKit resourceKit;
    private final EventKit eventKit = new EventKit();
    /**
     * Shared across every context; release leaves the item factory and the parser manager
     * untouched.
     */
    private final ItemFactory itemFactory = ItemFactory.getGlobalInstance();
    private final NodeParserManager parserManager = NodeParserManager.getGlobalInstance();
    /**
     * One pool per context, so RecyclerViews given it share recycled item views; release clears
     * it.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private Router router;
    private IReporter reporter;
    private OnStateChangedListener stateListener;
    /**
     * Never null, because setViewStyle swaps a null for a fresh default.
     */
    private ViewStyle viewStyle = new ViewStyle();
    private PassInfo passInfo;
    private Object uiScene;
    private RecyclerView.Adapter adapter;
    private com.youku.raptor.framework.listener.OnItemClickListener itemClickListener;
    /**
     * Replaceable through setFormParam but, like viewStyle, never null.
     */
    private FormParam formParam = new FormParam();
    /**
     * The remaining param objects are fixed for the context's life; callers change their fields in
     * place.
     */
    private final ItemParam itemParam = new ItemParam();
    private final StyleParam styleParam = new StyleParam();
    private final Config config = new Config();
    private final Settings settings = new Settings();
    /**
     * Stays null until add is called, and getDataProvider falls back to DataProvider.getInstance
     * meanwhile.
     */
    private DataProvider dataProvider;

    private RaptorContext(Builder builder) {
        context = builder.context;
        // Without a builder handler, a new handler on the main looper is made, so the handler
        // starts out non-null.
        handler = builder.handler != null ? builder.handler : new Handler(Looper.getMainLooper());
        // The ResourceKit is built once from the builder's context; a later bindContext changes
        // context but not this kit.
        resourceKit = new ResourceKit(context);
        router = builder.router;
        reporter = builder.reporter;
        stateListener = builder.stateListener;
    }

    public static class Builder {
        private final Context context;
        private Handler handler;
        private Router router;
        private IReporter reporter;
        private OnStateChangedListener stateListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRouter(Router router) {
            this.router = router;
            return this;
        }

        public Builder setReporter(IReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setStateListener(OnStateChangedListener listener) {
            this.stateListener = listener;
            return this;
        }

        /**
         * Each build makes a new context, with its own event kit, pool and resource kit, from the
         * builder's current values.
         */
        public RaptorContext build() {
            return new RaptorContext(this);
        }
    }

    public Context getContext() {
        return context;
    }

    /** Binds the kit to the context its page works in (ContextHelper.get of the activity). */
    public void bindContext(Context context) {
        // A null context is ignored and the current one is kept.
        if (context != null) {
            this.context = context;
        }
    }

    /** The activity the context belongs to, or null. */
    public Activity getActivity() {
        Context c = context;
        // Unwraps the wrapper chain until an Activity is found; a chain that ends in a base
        // context that is no wrapper, as under an application, gives null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The screen's own handler takes the place of the one it was built with. */
    public void setHandler(Handler handler) {
        // This replaces what getHandler and its three aliases return, and the handler that release
        // clears.
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Same object as getHandler; getWeakHandler and getUIHandler below are also aliases of it.
     */
    public Handler getMainHandler() {
        return handler;
    }

    public Handler getWeakHandler() {
        return handler;
    }

    public Handler getUIHandler() {
        return handler;
    }

    public ResourceKit getResourceKit() {
        return resourceKit;
    }

    /** The page's scale from dp to pixels: its ResourceKit. */
    public ResourceKit getUiScale() {
        // Same ResourceKit as getResourceKit and getResourceProvider.
        return resourceKit;
    }

    public ResourceKit getResourceProvider() {
        return resourceKit;
    }

    public EventKit getEventKit() {
        return eventKit;
    }

    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    public NodeParserManager getNodeParserManager() {
        return parserManager;
    }

    /**
     * getParserManager and getNodeParserConfig return the same manager as getNodeParserManager.
     */
    public NodeParserManager getParserManager() {
        return parserManager;
    }

    public NodeParserManager getNodeParserConfig() {
        return parserManager;
    }

    public JobScheduler getJobScheduler() {
        // A process-wide scheduler looked up on each call; release does not touch it.
        return JobScheduler.getInstance();
    }

    /** The page's own data provider (its cache) in place of the application's. */
    public void add(DataProvider dataProvider) {
        // Replaces any provider set before; a null argument restores the fallback in
        // getDataProvider.
        this.dataProvider = dataProvider;
    }

    public com.youku.raptor.foundation.idleScheduler.IdleScheduler getIdleScheduler() {
        return com.youku.raptor.foundation.idleScheduler.IdleSchedulerImpl.getInstance();
    }

    public DataProvider getDataProvider() {
        if (dataProvider != null) {
            return dataProvider;
        }
        // The fallback is looked up with the current context, which bindContext may have changed.
        return DataProvider.getInstance(context);
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    public Router getRouter() {
        return router;
    }

    public void setRouter(Router router) {
        this.router = router;
    }

    public IReporter getReporter() {
        return reporter;
    }

    public OnStateChangedListener getStateListener() {
        return stateListener;
    }

    /** The style of the item being made now (set by the component around it). */
    public ViewStyle getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(ViewStyle viewStyle) {
        this.viewStyle = viewStyle != null ? viewStyle : new ViewStyle();
    }

    public PassInfo getPassInfo() {
        return passInfo;
    }

    public void setPassInfo(PassInfo passInfo) {
        this.passInfo = passInfo;
    }

    public Object getUIScene() {
        return uiScene;
    }

    public void setUIScene(Object uiScene) {
        this.uiScene = uiScene;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public com.youku.raptor.framework.listener.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(com.youku.raptor.framework.listener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public FormParam getFormParam() {
        return formParam;
    }

    public void setFormParam(FormParam formParam) {
        this.formParam = formParam != null ? formParam : new FormParam();
    }

    public ItemParam getItemParam() {
        return itemParam;
    }

    public StyleParam getStyleParam() {
        return styleParam;
    }

    public Config getConfig() {
        return config;
    }

    public Settings getSettings() {
        return settings;
    }

    public void release() {
        // Tears down only this context's own parts: the event kit, every pending callback and
        // message on the current handler, the view pool and the resource kit; the global factories
        // and schedulers remain.
        eventKit.release();
        handler.removeCallbacksAndMessages(null);
        recycledViewPool.clear();
        resourceKit.release();
    }
}
