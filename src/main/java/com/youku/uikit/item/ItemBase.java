/*
 * Abstract base for focusable items in a Raptor layout. It inflates and initializes items, then
 * works out the focus scale, corner radius, lighting and animation flags from the context's
 * ViewStyle, falling back to UIKitConfig defaults. Those values are pushed into the inherited
 * mItemFocusParams by the handle methods, which read the fields that resetAttribute fills. Focus
 * selectors are static StaticSelector objects built lazily on first use and assigned per item
 * through FocusManager. Images go through the resource kit's drawable cache, with pending load
 * tickets cancelled on unbind, and helper getters walk up the ENode parents to read component,
 * module and page styles, data and reports.
 */
package com.youku.uikit.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.yunos.tv.ut.TBSInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.context.ItemContextWrapper;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.raptor.framework.model.style.ViewStyle;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.listener.OnKitItemClickListener;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.model.entity.component.EComponentClassicData;
import com.youku.uikit.model.entity.component.EComponentStyle;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.entity.module.EModuleClassicData;
import com.youku.uikit.model.entity.module.EModuleStyle;
import com.youku.uikit.model.entity.page.EPageData;
import com.youku.uikit.model.entity.page.EPageStyle;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Abstract Item class which supply some basic functions for child item.
 */
public abstract class ItemBase extends Item {
    /**
     * These static selectors are shared by every ItemBase instance in the process. Each is built
     * once by its update method and reused afterwards, so the drawable inside it is shared as
     * well.
     */
    protected static FocusParams mSelectorTrans = null;

    protected static FocusParams mSelectorTransRT = null;
    protected static FocusParams mSelectorRect = null;
    protected static FocusParams mSelectorCircle = null;
    protected static FocusParams mSelectorTabTrans = null;
    protected static FocusParams mSelectorBtn20 = null;
    protected static FocusParams mSelectorBtn24 = null;
    protected static FocusParams mSelectorVIPBtn = null;
    protected static FocusParams mSelectorNone = null;

    protected static String TAG = "ItemBase";

    /**
     * Registered with RecyclerView in initAttribute. Its scrollTarget is cleared on every
     * resetAttribute.
     */
    protected RecyclerView.FocusScrollParam mFocusScrollParam;
    /**
     * Focus scale factor. A value above 1 turns scaling on, and verifyScaleValue may lower it to
     * fit the layout size.
     */
    protected float mScaleValue;
    protected boolean mEnableFocusLight;
    protected boolean mEnableFocusAnim;
    /**
     * Corner radius in pixels, converted from dp in resetAttribute. It feeds the selector, the
     * lighting radius and the default background, and picks between the rounded and right-angle
     * selectors.
     */
    protected int mCornerRadius;
    /**
     * Read by onRequestFocusInDescendants to give focus back to this child first.
     */
    protected View mLastFocusedView;

    protected OnKitItemFocusChangeListener mOnItemFocusChangeListener;
    protected OnKitItemClickListener mOnItemClickListener;

    /**
     * convertUrl rewrites a leading FILE_SCHEME prefix into this scheme.
     */
    protected final String ASSET_SCHEME = "asset://";
    protected final String FILE_SCHEME = "file:///android_asset/";

    public ItemBase(Context context) {
        super(context);
    }

    public ItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemBase(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /**
     * The inflater is cloned with an ItemContextWrapper so the inflated views get that context.
     * Inflating with a null parent attaches nothing. The layout root must be an ItemBase subclass,
     * or the cast throws ClassCastException. init runs only when inflation returned a view.
     */
    public static ItemBase createInstance(RaptorContext raptorContext, int resId) {
        LayoutInflater inflater = LayoutInflater.from(raptorContext.getContext()).cloneInContext(new ItemContextWrapper(raptorContext.getContext()));
        ItemBase ret = (ItemBase) inflater.inflate(resId, null);
        if (ret != null) {
            ret.init(raptorContext);
        }
        return ret;
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        mFocusScrollParam = new RecyclerView.FocusScrollParam();
        // Links this item to its scroll parameters so RecyclerView can look them up when focus
        // scrolls.
        RecyclerView.setFocusScrollParam(this, mFocusScrollParam);

        // Lets subclasses reorder child drawing through getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void resetAttribute() {
        super.resetAttribute();
        ViewStyle style = this.mRaptorContext.getViewStyle();
        // ViewStyle fields are reused here, and any negative value means "use the UIKitConfig
        // default". alpha is taken as the scale, height as the corner radius in dp, and focusIndex
        // or zIndex equal to 1 turns animation or lighting on. For example, height 8 gives
        // dpToPixel(8), and focusIndex 0 turns animation off.
        mScaleValue = (style != null && style.alpha >= 0) ? style.alpha : UIKitConfig.focusScale;
        mCornerRadius = (style == null || style.height < 0) ?
                this.mRaptorContext.getResourceKit().dpToPixel(UIKitConfig.cornerRadius) :
                this.mRaptorContext.getResourceKit().dpToPixel(style.height);
        mEnableFocusAnim = (style == null || style.focusIndex < 0) ? UIKitConfig.enableFocusAnim : (style.focusIndex == 1);
        mEnableFocusLight = (style == null || style.zIndex < 0) ? UIKitConfig.enableFocusLighting : (style.zIndex == 1);
        // Drops any scroll target set earlier so it doesn't carry over into the new attributes.
        mFocusScrollParam.scrollTarget = null;
        // Must come after mCornerRadius is assigned, because updateItemSelector branches on it.
        updateItemSelector();
    }

    @Override
    protected void handleAttribute() {
        super.handleAttribute();
        handleScaleValue();
        handleCornerRadius();
        handleFocusLight();
        mItemFocusParams.getLightingParam().enableLighting(mEnableFocusLight);
    }

    /**
     * Each setter calls its handle method only when the value actually changes, so setting the
     * same value does nothing.
     */
    public void setScaleValue(float scaleValue) {
        if (mScaleValue != scaleValue) {
            mScaleValue = scaleValue;
            handleScaleValue();
        }
    }

    /**
     * A scale of 1.1 turns scaling on at 1.1 on both axes, while 1.0 or lower turns it off.
     * verifyScaleValue runs afterwards and may cap the value.
     */
    protected void handleScaleValue() {
        if (mScaleValue > 1) {
            mItemFocusParams.getScaleParam().enableScale(true);
            mItemFocusParams.getScaleParam().setScale(this.mScaleValue, this.mScaleValue);
        } else {
            mItemFocusParams.getScaleParam().enableScale(false);
        }
        verifyScaleValue();
    }

    public void setCornerRadius(int cornerRadius) {
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = cornerRadius;
            handleCornerRadius();
        }
    }
    
    protected void handleCornerRadius() {
        this.mItemFocusParams.getSelectorParam().setCornerRadius(mCornerRadius);
    }
    
    public void setEnableFocusLight(boolean enableFocusLight) {
        if (mEnableFocusLight != enableFocusLight) {
            mEnableFocusLight = enableFocusLight;
            handleFocusLight();
        }
    }
    
    /**
     * The lighting radius follows mCornerRadius here. handleCornerRadius updates only the
     * selector, so the lighting radius changes only when this method runs again.
     */
    protected void handleFocusLight() {
        this.mItemFocusParams.getLightingParam().enableLighting(mEnableFocusLight).setLightingRadius(mCornerRadius);
    }

    /**
     * Only stores the flag. No handle method applies it right away.
     */
    public void setEnableFocusAnim(boolean enableFocusAnim) {
        this.mEnableFocusAnim = enableFocusAnim;
    }

    /**
     * Bit flags for optional item parts. The default 0x1F has all five bits set.
     */
    public static final int FLAG_ENABLE_SUB_TITLE = 0x0001;
    public static final int FLAG_ENABLE_LABEL = 0x0002;
    public static final int FLAG_ENABLE_RIGHT_TOP_TIP = 0x0004;
    public static final int FLAG_ENABLE_FOCUS_BG_PIC = 0x0008;
    public static final int FLAG_ENABLE_SELECT_ICON = 0x0010;
    protected int mFlags = 0x1F;

    public void resetFlags() {
        mFlags = 0x1F;
    }

    public void addFlag(int flag) {
        mFlags |= flag;
    }

    public void removeFlag(int flag) {
        mFlags &= ~flag;
    }

    /**
     * True only when every bit in the mask is set. With mFlags 0x1B, hasFlag(0x0004) is false
     * while hasFlag(0x0003) is true.
     */
    public boolean hasFlag(int flag) {
        return ((mFlags & flag) == flag);
    }

    @Override
    public void bindData(ENode node) {
        super.bindData(node);
    }

    @Override
    public void unbindData() {
        // Listeners and image tickets are released only when data was bound. Cancelling the
        // tickets stops pending loads from calling back into an item that is being reused.
        if (mData != null) {
            mOnItemFocusChangeListener = null;
            mOnItemClickListener = null;
            if (mTicketList.size() > 0) {
                for (int i = 0; i < mTicketList.size(); i++) {
                    mTicketList.get(i).cancel();
                }
                mTicketList.clear();
            }
        }
        super.unbindData();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "onRequestFocusInDescendants: mLastFocusedView = " + mLastFocusedView);
        }
        // Gives focus back to the last focused child only when it is visible and focusable and no
        // previous rect was passed. Otherwise the default descendant search runs.
        return (mLastFocusedView != null && mLastFocusedView.getVisibility() == View.VISIBLE && mLastFocusedView.isFocusable() && previouslyFocusedRect == null) ?
                mLastFocusedView.requestFocus(direction, null) : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayoutChanged() {
        super.onLayoutChanged();
        verifyScaleValue();
    }

    /**
     * Caps the scale so the larger side grows by at most 64dp. For a 400x200 px layout where 64dp
     * is 96 px, the cap is (400+96)/400 = 1.24: a scale of 1.3 drops to 1.24, and 1.1 is kept. It
     * never raises the scale. A zero size is skipped to avoid dividing by zero, and because
     * mScaleValue is overwritten, later setScaleValue calls compare against the capped value.
     */
    protected void verifyScaleValue() {
        if (mLayout != null) {
            int padding = mRaptorContext.getResourceKit().dpToPixel(64);
            int dimen = Math.max(mLayout.width(), mLayout.height());
            if (dimen != 0) {
                float scaleValue = Math.max(((float) (dimen + padding)) / dimen, 1.0f);
                if (mScaleValue > scaleValue) {
                    mScaleValue = scaleValue;
                    mItemFocusParams.getScaleParam().setScale(this.mScaleValue, this.mScaleValue);
                }
            }
        }
    }

    /**
     * Left empty so that a selected state set on this item is not pushed down to its child views.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    @Override
    public void handleFocusState(boolean focus) {
        if (mOnItemFocusChangeListener != null) {
            mOnItemFocusChangeListener.onFocusChange(this, focus);
        }
    }

    @Override
    public void handleClick(View view) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "onClick: " + view);
        }

        // Routing to the bound node's target runs before the external click listener, and it uses
        // the page's TBSInfo or an empty one.
        mRaptorContext.getRouter().start(mRaptorContext, mData, getTbsInfo());
        
        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onClick(view);
        }

    }

    protected Class getItemDataType() {
        return EItemClassicData.class;
    }

    /**
     * Needs an item node that reports itself valid, whose data class equals getItemDataType
     * exactly. Because this is a class equality check and not instanceof, a subclass of the data
     * type fails unless a subclass overrides getItemDataType.
     */
    protected boolean isItemDataValid(ENode node) {
        boolean ret = false;
        if (node != null) {
            ret = (node.isItemNode() && node.isValid()
                    && node.data.s_data != null
                    && node.data.s_data.getClass() == getItemDataType());
        }
        return ret;
    }

    protected String convertUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(FILE_SCHEME)) {
            url = url.replace(FILE_SCHEME, ASSET_SCHEME);
        }
        return url;
    }

    // use the cached drawable if present, otherwise download it and cache the result
    protected void loadImage(final String url, final ImageLoadListener listener) {
        // An empty url does nothing, and the listener is never called. On a cache hit the listener
        // fires right away on the calling thread. On a miss it fires later through the loader, and
        // only non-null results are cached, so a failed load is retried on the next call.
        if (!TextUtils.isEmpty(url)) {
            Drawable drawable = mRaptorContext.getResourceKit().getCachedDrawable(url);
            if (drawable == null) {
                ImageLoadTicket ticket = ImageLoader.create(mRaptorContext.getContext()).load(url).setListener(new ImageLoadListener() {
                    @Override
                    public void onImageReady(Drawable drawable) {
                        if (drawable != null) {
                            mRaptorContext.getResourceKit().putCachedDrawable(url, drawable);
                        }

                        if (listener != null) {
                            listener.onImageReady(drawable);
                        }
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable drawable) {
                        if (listener != null) {
                            listener.onLoadFail(e, drawable);
                        }
                    }
                }).start();
                // Kept so that unbindData can cancel the load.
                mTicketList.add(ticket);
            } else {
                if (listener != null) {
                    listener.onImageReady(drawable);
                }
            }
        }
    }

    /**
     * One ticket is added per cache miss, and the list is emptied only in unbindData while data is
     * bound.
     */
    private List<ImageLoadTicket> mTicketList = new ArrayList<>();

    /**
     * Returns "" when the pass info is not UIKitPassInfo or no page property is present. Otherwise
     * it returns the property's pageName as stored.
     */
    public String getPageName() {
        String pageName = "";
        com.youku.raptor.framework.info.PassInfo passInfo = mRaptorContext.getPassInfo();
        if (passInfo instanceof com.youku.uikit.info.UIKitPassInfo) {
            com.youku.uikit.info.PageInfo pageInfo = ((com.youku.uikit.info.UIKitPassInfo)passInfo).getPageInfo();
            if (pageInfo != null && pageInfo.getPageProperty() != null) {
                pageName = pageInfo.getPageProperty().pageName;
            }
        }
        return pageName;
    }

    /**
     * Falls back to a fresh, empty TBSInfo on every call when the page has none.
     */
    public TBSInfo getTbsInfo() {
        com.youku.raptor.framework.info.PassInfo passInfo = mRaptorContext.getPassInfo();

        if (passInfo instanceof com.youku.uikit.info.UIKitPassInfo) {
            com.youku.uikit.info.PageInfo pageInfo = ((com.youku.uikit.info.UIKitPassInfo) passInfo).getPageInfo();
            if (pageInfo != null && pageInfo.getTbsInfo() != null) {
                return pageInfo.getTbsInfo();
            }
        }

        return new TBSInfo();
    }

    public void setOnKitItemFocusChangeListener(OnKitItemFocusChangeListener listener) {
        this.mOnItemFocusChangeListener = listener;
    }

    public void setOnKitItemClickListener(OnKitItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Empty hooks for subclasses. The playing state and page lifecycle calls are ignored here.
     */
    public void setPlayingState(boolean isPlaying) {
    }

    protected Drawable getDefaultBackground() {
        ViewStyle style = this.mRaptorContext.getViewStyle();
        // A background set on the ViewStyle wins. Otherwise a rounded rectangle is built with
        // mCornerRadius and the style's visible field.
        if ((style != null) && (style.background != null)) {
            return style.background;
        }
        return DrawableUtil.createRoundRectDrawable(this.mRaptorContext.getResourceKit(), mCornerRadius, this.mRaptorContext.getViewStyle().visible);
    }

    public void doActionOnPageResume() {
    }

    public void doActionOnPageStop() {
    }

    /**
     * Empty exposure hook for subclasses.
     */
    public void onExposure() {
    }

    @Override
    public void updateItemSelector() {
        // Priority: explicit focusParams on the ViewStyle, then the transparent rounded selector
        // when the radius is positive, then the right-angle selector.
        ViewStyle style = this.mRaptorContext.getViewStyle();
        if ((style != null) && (style.focusParams != null)) {
            FocusManager.setSelector(this, style.focusParams);
        } else if (this.mCornerRadius > 0) {
            updateSelectorTrans();
        } else {
            updateSelectorTransRightAngle();
        }
    }

    protected FocusParams updateSelectorNone() {
        // Each update method below follows one pattern. It builds its shared selector on first
        // use, assigns it to this item and returns it. If the drawable can't be loaded, it returns
        // null, leaves the item's current selector as it was, and keeps the cache empty so the
        // next call tries again.
        if (mSelectorNone == null) {
            ColorDrawable dr = new ColorDrawable();
            mSelectorNone = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorNone);
        return mSelectorNone;
    }

    protected FocusParams updateSelectorRect() {
        if (mSelectorRect == null) {
            // A missing drawable resource leaves mSelectorRect null, so this item keeps its
            // previous selector.
            Drawable dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_rect);
            if (dr == null) {
                return null;
            }
            mSelectorRect = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorRect);
        return mSelectorRect;
    }

    protected FocusParams updateSelectorTrans() {
        if (mSelectorTrans == null) {
            Drawable dr = null;
            if (MiscUtils.getDeviceLevel() <= 0) {     // low-end devices get an empty drawable
                dr = new ColorDrawable();
            } else {
                dr = mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_transparent);
            }
            if (dr == null) {
                return null;
            }
            // The device-level choice is made only once per process, because the built selector is
            // cached in the static field.
            mSelectorTrans = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorTrans);
        return mSelectorTrans;
    }

    protected FocusParams updateSelectorTransRightAngle() {
        if (mSelectorTransRT == null) {
            Drawable dr = null;
            if (MiscUtils.getDeviceLevel() <= 0) {     // low-end devices get an empty drawable
                dr = new ColorDrawable();
            } else {
                dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_transparent_rt);
            }
            if (dr == null) {
                return null;
            }
            // Same pattern as updateSelectorTrans, but with the right-angle drawable.
            // updateItemSelector uses it when the radius is zero or negative.
            mSelectorTransRT = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorTransRT);
        return mSelectorTransRT;
    }

    protected FocusParams updateSelectorCircle() {
        if (mSelectorCircle == null) {
            // Oval drawable for circular items. It has no device-level branch, so every device
            // loads the resource.
            Drawable dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_oval_tran);
            if (dr == null) {
                return null;
            }
            mSelectorCircle = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorCircle);
        return mSelectorCircle;
    }

    protected FocusParams updateSelectorTabTrans() {
        if (mSelectorTabTrans == null) {
            Drawable dr = null;
            if (MiscUtils.getDeviceLevel() <= 0) {     // low-end devices get an empty drawable
                dr = new ColorDrawable();
            } else {
                // Tab variant of the transparent selector, with the same empty drawable on devices
                // at level zero or below.
                dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_tab_trans);
            }
            if (dr == null) {
                return null;
            }
            mSelectorTabTrans = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorTabTrans);
        return mSelectorTabTrans;
    }

    protected FocusParams updateSelectorBtn_R20() {
        if (mSelectorBtn20 == null) {
            // The R20 button selector is only assigned here and is not registered with a focus
            // render.
            Drawable dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_button_r20);
            if (dr == null) {
                return null;
            }
            mSelectorBtn20 = new StaticSelector(dr);
        }
        FocusManager.setSelector(this, mSelectorBtn20);
        return mSelectorBtn20;
    }

    public FocusParams updateSelectorVIPBtn_R20() {
        if (mSelectorVIPBtn == null) {
            Drawable dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_button_vip_r20);
            if (dr == null) {
                return null;
            }
            mSelectorVIPBtn = new StaticSelector(dr);
        }
        // Unlike most other selectors, this one and the R24 selector are also registered with the
        // root view's focus render when the item is attached to a root. A detached item gets only
        // the FocusManager assignment.
        if (getParentRootView() != null) {
            getParentRootView().getFocusRender().registerSelector(mSelectorVIPBtn);
        }
        FocusManager.setSelector(this, mSelectorVIPBtn);
        return mSelectorVIPBtn;
    }

    protected FocusParams updateSelectorBtn_R24() {
        if (mSelectorBtn24 == null) {
            Drawable dr = this.mRaptorContext.getResourceKit().getDrawable(R.drawable.focus_button_r24);
            if (dr == null) {
                return null;
            }
            mSelectorBtn24 = new StaticSelector(dr);
        }
        // Registered with the focus render on every call, not only when the selector is first
        // built.
        if (getParentRootView() != null) {
            getParentRootView().getFocusRender().registerSelector(mSelectorBtn24);
        }
        FocusManager.setSelector(this, mSelectorBtn24);
        return mSelectorBtn24;
    }

    public void drawFocusSelector() {
        // Invalidating the root view makes its focus render draw the selector again. When the item
        // has no root view, nothing happens.
        if (getParentRootView() != null) {
            getParentRootView().invalidate();
        }
    }

    protected String getFocusTitleColor() {
        // The page-style getters below return null when the bound node fails isItemDataValid or
        // has no EPageStyle on its page ancestor.
        EPageStyle ps = getPageNodeStyle(mData);
        if (ps != null) {
            return ps.getFocusTitleColor();
        }
        return null;
    }

    protected String getFocusSubTitleColor() {
        EPageStyle ps = getPageNodeStyle(mData);
        if (ps != null) {
            return ps.getFocusSubTitleColor();
        }
        return null;
    }

    protected String getFocusTitleBgStartColor() {
        EPageStyle ps = getPageNodeStyle(mData);
        if (ps != null) {
            // Read directly from the public field, unlike the title colors, which go through
            // getters.
            return ps.focusTitleBgStartColor;
        }
        return null;
    }

    protected String getFocusTitleBgEndColor() {
        EPageStyle ps = getPageNodeStyle(mData);
        if (ps != null) {
            return ps.focusTitleBgEndColor;
        }
        return null;
    }

    /**
     * Page-level select icon URI, or null under the same conditions as the other page-style
     * getters.
     */
    protected String getSelectIconUri() {
        EPageStyle ps = getPageNodeStyle(mData);
        if (ps != null) {
            return ps.getSelectIcon();
        }
        return null;
    }

    protected String getShowSelectIcon() {
        // Reads showCorner from the parent component's data, or returns null when the item data is
        // invalid or the parent holds no EComponentClassicData.
        EComponentClassicData cd = getComponentNodeData(this.mData);
        if (cd != null) {
            return cd.showCorner;
        }
        return null;
    }

    /**
     * The page is taken to be the item's great-grandparent, the module its grandparent and the
     * component its parent. All six style and data getters first require isItemDataValid, and each
     * null or type mismatch along the way yields null.
     */
    protected EPageStyle getPageNodeStyle(ENode node) {
        EPageStyle style = null;
        if (isItemDataValid(node)) {
            if (node.parent != null && node.parent.parent != null) {
                ENode pageNode = node.parent.parent.parent;
                if (pageNode != null && pageNode.style != null && pageNode.style.s_data instanceof EPageStyle) {
                    style = (EPageStyle) pageNode.style.s_data;
                }
            }
        }

        return style;
    }

    /**
     * Module style comes from the grandparent, and only when its style data is an EModuleStyle.
     */
    protected EModuleStyle getModuleNodeStyle(ENode node) {
        EModuleStyle style = null;
        if (isItemDataValid(node)) {
            if (node.parent != null) {
                ENode moduleNode = node.parent.parent;
                if (moduleNode != null && moduleNode.style != null && moduleNode.style.s_data instanceof EModuleStyle) {
                    style = (EModuleStyle) moduleNode.style.s_data;
                }
            }
        }

        return style;
    }

    /**
     * Component style comes from the direct parent, and only when its style data is an
     * EComponentStyle.
     */
    protected EComponentStyle getComponentNodeStyle(ENode node) {
        EComponentStyle style = null;
        if (isItemDataValid(node)) {
            if (node.parent != null) {
                ENode moduleNode = node.parent;
                if (moduleNode != null && moduleNode.style != null && moduleNode.style.s_data instanceof EComponentStyle) {
                    style = (EComponentStyle) moduleNode.style.s_data;
                }
            }
        }

        return style;
    }

    /**
     * Page data is taken from the great-grandparent node, and only when it is an EPageData.
     */
    protected EPageData getPageNodeData(ENode node) {
        EPageData data = null;
        if (isItemDataValid(node)) {
            if (node.parent != null && node.parent.parent != null) {
                ENode pageNode = node.parent.parent.parent;
                if (pageNode != null && pageNode.data != null && pageNode.data.s_data instanceof EPageData) {
                    data = (EPageData) pageNode.data.s_data;
                }
            }
        }

        return data;
    }

    /**
     * Module data is read from the grandparent node, and only when it is an EModuleClassicData.
     */
    protected EModuleClassicData getModuleNodeData(ENode node) {
        EModuleClassicData data = null;
        if (isItemDataValid(node)) {
            if (node.parent != null) {
                ENode moduleNode = node.parent.parent;
                if (moduleNode != null && moduleNode.data != null && moduleNode.data.s_data instanceof EModuleClassicData) {
                    data = (EModuleClassicData) moduleNode.data.s_data;
                }
            }
        }

        return data;
    }

    /**
     * Component data is read from the direct parent, and only when it is an EComponentClassicData.
     */
    protected EComponentClassicData getComponentNodeData(ENode node) {
        EComponentClassicData data = null;
        if (isItemDataValid(node)) {
            if (node.parent != null) {
                ENode moduleNode = node.parent;
                if (moduleNode != null && moduleNode.data != null && moduleNode.data.s_data instanceof EComponentClassicData) {
                    data = (EComponentClassicData) moduleNode.data.s_data;
                }
            }
        }

        return data;
    }

    /**
     * Returns the page ancestor's report without any type check, or null when the item data is
     * invalid or the chain is shorter than three levels.
     */
    protected EReport getPageNodeReport(ENode node) {
        EReport report = null;
        if (isItemDataValid(node)) {
            if (node.parent != null && node.parent.parent != null) {
                ENode pageNode = node.parent.parent.parent;
                if (pageNode != null && pageNode.report != null) {
                    report = pageNode.report;
                }
            }
        }

        return report;
    }
}
