/*
 * Builds a horizontal top toolbar from a list of button nodes: up to five capsule buttons, an
 * optional separate VIP button, and an optional scrolling tips view that always stays the last
 * child. bindData keeps a copy of the input and calls doBindData. doBindData filters nodes by
 * mDirection, puts local signal and mode-switch buttons first on the two home pages, and pulls out
 * one VIP node; bindButtonData and bindVipButton then fill child views that are created only when
 * needed. setButtonData and setVipData draw each button for its focused or unfocused state, and
 * icons are cached by URL in mToolBarPics. Focus listeners rerun those methods and remember the
 * focused slot, clicks go through the RaptorContext router, and click and exposure events are
 * reported. initContext must supply a RaptorContext before binding, because page-name and TBS
 * lookups dereference it without a null check.
 */
package com.youku.uikit.widget;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.ut.TBSInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.reporter.IReporter;
import com.yunos.tv.util.ResUtil;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.utils.CountDownListener;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.effect.DefaultImageEffect;
import com.yunos.tv.image.effect.ImageEffect;
import com.yunos.tv.util.ChannelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 顶部工具栏，包含普通按钮、VIP按钮和滚动提示
 */
public class TopBarView extends LinearLayout {

    private static final String TAG = "TopBarView";

    /**
     * Set only through initContext or the RaptorContext constructor; the router, the reporter and
     * the page-name lookup all read it.
     */
    private RaptorContext mRaptorContext;

    /**
     * Set by setToolBarHide; when true, doBindData leaves visibility alone instead of forcing
     * VISIBLE, so a hidden bar stays INVISIBLE even after new data arrives.
     */
    protected boolean mIsToolBarHide;

    /**
     * Fixed slots 1 to 5 for ordinary nodes: slot n shows mData.get(n - 1). Each is created on
     * first need by inflateButton and hidden with GONE when it has no node.
     */
    protected LinearLayout mButton1;
    protected LinearLayout mButton2;
    protected LinearLayout mButton3;
    protected LinearLayout mButton4;
    protected LinearLayout mButton5;

    /**
     * Created on the first bind that yields a VIP node and reused afterwards; after that it is
     * only shown or hidden.
     */
    protected LinearLayout mVipButton;

    /**
     * Reset to null at the start of each bindButtonData pass and set again by setButtonData when a
     * node's uri is the mode-switch uri.
     */
    protected View mMultiModeButton;

    /**
     * Pixel sizes computed in init; changeIconDimen uses mIconWidthNormal as the square icon size.
     */
    protected int mIconWidthNormal;
    protected int mIconWidthAvatar;

    /**
     * Only nodes whose direction equals this value are bound. Value 1 also enables the local
     * buttons and VIP extraction, and value 2 reverses the order of the bound list.
     */
    private int mDirection = 1;
    private List<EButtonNode> mOriginData = new ArrayList<>();//保留传入的数据，只有一份
    /**
     * The list currently spread over the slots, after direction filtering and VIP extraction;
     * focus and click listeners index into it with slot - 1.
     */
    protected List<EButtonNode> mData = null;

    /**
     * The node shown on mVipButton, or null when this bind found none.
     */
    protected EButtonNode mVipData = null;
    /**
     * Icon and background images keyed by URL. An entry is reused only while its bitmap exists and
     * is not recycled; otherwise the URL is loaded again.
     */
    protected HashMap<String, BitmapDrawable> mToolBarPics = new HashMap<>();


    /**
     * Runs the delayed marquee start from handleVisibleChange; startVipButtonLighting and
     * stopVipButtonLighting clear everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept separate from mHandler so that clearing the marquee queue does not cancel the pending
     * VIP pop animation; it is cleared in onDetachedFromWindow.
     */
    private Handler mVipHandler = new Handler(Looper.getMainLooper());

    /**
     * Inflated once by bindToolTipsData; addButtonView keeps it as the last child.
     */
    protected TopScrollTips mTips;

    public TopBarView(Context context) {
        super(context);
        init();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes the Context from the RaptorContext and stores the RaptorContext for routing and
     * reporting.
     */
    public TopBarView(RaptorContext raptorContext) {
        super(raptorContext.getContext());
        initContext(raptorContext);
    }

    /**
     * Slot index (0-based) and view of the last button that gained focus, written by the button
     * focus listeners and read by onFocusChanged.
     */
    private int mCurrentPosition;
    private View mCurrentFocusView;
    public void initContext(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
    }

    /**
     * Computes icon sizes from dp and keeps the bar unfocusable until bindButtonData shows slot 1.
     */
    public void init() {
        mIconWidthNormal = ResUtil.dp2px(getContext(), 40);
        mIconWidthAvatar = ResUtil.dp2px(getContext(), 24);

        setFocusable(false);//默认focusable 为false，layout请求过来时再设置

        bringToFront();
    }

    /**
     * Runs when the VIP count-down view finishes, and acts only if a count-down node was bound and
     * the VIP button exists.
     */
    private CountDownListener mCountDownFinishListener = new CountDownListener() {
        @Override
        public void onCountDownFinish() {
            if (mVipDataHasSeted != null) {
                if (mVipButton != null && mVipButton instanceof ItemButtonVip) {
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.debug(TAG, "mVipButton onCountDownFinish onCountDownFinish ");
                    }

                    // A valid node gets its count-down fields cleared and is bound again so
                    // setVipData redraws it with the zeroed values; an invalid node has its button
                    // hidden instead.
                    if (mVipDataHasSeted.isValid()) {
                        if (mVipDataHasSeted.countDown != null) {
                            mVipDataHasSeted.countDown.setActivityCode("");//当倒计时结束时让countDown的value不再有效
                            mVipDataHasSeted.countDown.setRemainTime("0");//当倒计时结束时让countDown的value不再有效
                            mVipDataHasSeted.countDown.countTime = 0;//当倒计时结束时让countDown的value不再有效
                            // Keeps the current focus state of the button so the colours and icon
                            // stay consistent with the focus.
                            setVipData(mVipButton, mVipDataHasSeted,mVipButton.hasFocus());
                        }
                    } else {
                        DrawableUtil.setVisibility(mVipButton, View.GONE);
                    }
                }
            }

        }
    };

    /**
     * Installs the same up-blocking edge listener on every slot and the VIP button that already
     * exist; buttons created later by a bind do not get it unless this is called again.
     */
    public void closeTopEdgeListenDirection() {
        if (mButton1 != null) com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mButton1, CloseTopReachEdgeListener);//这里屏蔽掉顶部的边界监听
        if (mButton2 != null) com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mButton2, CloseTopReachEdgeListener);
        if (mButton3 != null) com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mButton3, CloseTopReachEdgeListener);
        if (mButton4 != null) com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mButton4, CloseTopReachEdgeListener);
        if (mButton5 != null) com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mButton5, CloseTopReachEdgeListener);
        if (mVipButton != null)
            com.youku.raptor.framework.focus.edge.ReachEdgeHelper.setOnReachEdgeListener(mVipButton, CloseTopReachEdgeListener);
    }

    /**
     * Takes effect only at the next bindData or re-layout rebind; current slots are not redrawn.
     */
    public void setDirection(int mDirection) {
        this.mDirection = mDirection;
    }

    /**
     * True only when a mode-switch button was bound in this pass and is laid out at a positive x,
     * i.e. to the right of the bar's left edge.
     */
    public boolean hasMultiModeButton() {
        return mMultiModeButton != null && mMultiModeButton.getX() > 0;
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
     */
    public void setToolBarHide(boolean isToolBarHide) {
        this.mIsToolBarHide = isToolBarHide;
        setVisibility(isToolBarHide ? INVISIBLE : VISIBLE);
    }

    public boolean getToolBarHide() {
        return this.mIsToolBarHide;
    }

    /**
     * Handles focus changes of the bar itself, using the last focused child recorded by the button
     * listeners to restyle it.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mVipButton != null && mCurrentFocusView == mVipButton) {
            // On focus loss the VIP button is redrawn with its unfocused colours and icon.
            onVipButtonFocusChanged(gainFocus);

            if (!gainFocus && mVipData != null) {
                setVipData(mVipButton, mVipData,gainFocus);
            }
        } else if (null != mCurrentFocusView && null != mData && mCurrentPosition >= 0 && mCurrentPosition < mData.size()) {
            if (gainFocus) {
                updateButtonSelector(isVipStyle(mData.get(mCurrentPosition)));
            }else {
                setButtonData(mCurrentFocusView, mData.get(mCurrentPosition), gainFocus);
            }
        }

    }

    /**
     * Binds and also reports exposure for every shown button.
     */
    public void bindData(List<EButtonNode> datas) {
        bindData(datas, true);
    }

    public void bindData(List<EButtonNode> datas, boolean needExpTbs) {
        if (UIKitConfig.isDebugMode()) Logger2.debug(TAG, "bindData needExpTbs : " + needExpTbs);

        // A null list is ignored and the previous buttons stay. An empty list still clears
        // mOriginData and hides the whole bar with GONE.
        if (datas != null) {
            mOriginData.clear();
            mOriginData.addAll(datas);
            doBindData(datas, true, needExpTbs);
        }
    }

    /**
     * Builds a fresh node list and rebinds every slot. With replacePage false no VIP node is
     * pulled out, so VIP-type nodes land in ordinary slots and the VIP button is hidden.
     */
    private void doBindData(List<EButtonNode> datas, boolean replacePage, boolean needExpTbs) {
        List<EButtonNode> eButtonNodes = new ArrayList<>(datas);
        List<EButtonNode> eButtonNodeList = new ArrayList<>();

        EButtonNode vipButtonNode = null;
        //添加定位坐标
        addLocatButton(eButtonNodeList);

        // Works on a copy of the input, so nodes can be picked out without touching the caller's
        // list or mOriginData.
        for (EButtonNode node : eButtonNodes) {
            if (node.direction == mDirection) {
                // Only the first VIP node (funcType 2) with a non-empty subTitle goes to the VIP
                // button. For example, with nodes A, V1 (VIP, subtitle), V2 (VIP, subtitle) and C,
                // the slots get A, V2, C and the VIP button gets V1.
                if (replacePage
                        && mDirection == 1
                        && vipButtonNode == null
                        && isVip(node)
                        && !TextUtils.isEmpty(node.subTitle)) {
                    vipButtonNode = node;
                } else {
                    eButtonNodeList.add(node);
                }
            }
        }

        // Local buttons are added only for direction 1, so this reversal touches only data nodes:
        // nodes A, B, C end up in slots as C, B, A.
        if (mDirection == 2) {
            Collections.reverse(eButtonNodeList);
        }

        int olddata = mData == null ? 0 : mData.size();

        mData = eButtonNodeList;
        mVipData = vipButtonNode;

        // The non-short-circuit | makes sure bindVipButton runs even when ordinary buttons exist,
        // so a stale VIP button is hidden too. The VIP index is one past the ordinary slots, e.g.
        // 4 with three nodes.
        boolean hasButton = bindButtonData(eButtonNodeList, needExpTbs)
                | bindVipButton(vipButtonNode, eButtonNodeList.size() + 1, needExpTbs);

        // The bar is visible when at least one ordinary node or a VIP node was bound; in every
        // other case it is GONE.
        if (hasButton) {
            if (!mIsToolBarHide) {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * After each layout, checks whether the VIP button sticks out past the right padding edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mVipButton != null && mVipButton.getVisibility() == VISIBLE) {
            if (mVipButton.getRight() > getWidth() - getPaddingRight()) {
                Logger2.warn(TAG, "vip button is out of bounds，right=" + mVipButton.getRight() + ", width=" + (getWidth() - getPaddingRight()));
                // Rebinds from the saved input with replacePage false, which hides the VIP button.
                // That stops the overflow and also keeps this from rebinding again on the next
                // layout.
                doBindData(mOriginData, false, true);
            }
        }
    }

    /**
     * 在首页添加本地信源/模式切换按钮
     */
    private void addLocatButton(List<EButtonNode> eButtonNodeList) {
        // The local buttons are only added on the two home page names and only for direction 1. A
        // TV device gets the signal button, plus the mode-switch button when a launch intent
        // exists for the checked package; alliance TV and projector devices get only the signal
        // button.
        Logger2.debug(TAG, "page is :" + getPageName());
        /*影视首页*/
        if (PAGE_NAME_YINGSHI_HOME.equals(getPageName())
                || PAGE_NAME_DESK_HOME_DETAIL.equals(getPageName())
        ) {
            // The "local_signal" and "local_multitheme" picUrls are not network URLs;
            // setButtonData maps them to bundled drawables.
            if (ChannelUtils.isTvDevice( getContext() )) {
                // 信源/模式切换跟信源一样，功能类型为普通(0)
                if (mDirection == 1) {
                    EButtonNode signal = new EButtonNode();
                    signal.name = "信源";
                    signal.picUrl = "local_signal";
                    signal.showType = 0;
                    signal.uri = "yunostv_yingshi://signal";
                    signal.focusPicUrl = "local_signal";
                    signal.funcType = 0;
                    signal.direction = 1;
                    signal.id = "1";
                    eButtonNodeList.add(signal);
                    Logger2.debug(TAG,"zhl-add signal:" + eButtonNodeList.size());
                    //本地信源添加多模式按钮
                    if (getContext().getPackageManager().getLaunchIntentForPackage("com.yunos.tv.homeshell") != null) {
                        EButtonNode multiTheme = new EButtonNode();
                        multiTheme.name = "模式切换";
                        multiTheme.picUrl = "local_multitheme";
                        multiTheme.showType = 0;
                        multiTheme.uri = "yunostv_homeshell://multi_mode";
                        multiTheme.focusPicUrl = "local_multitheme";
                        multiTheme.funcType = 0;
                        multiTheme.direction = 1;
                        multiTheme.id = "2";
                        eButtonNodeList.add(multiTheme);
                    }
                }
            } else if (ChannelUtils.isAllianceTvDevice(getContext()) || ChannelUtils.isAlliancePjDevice(getContext())) {
                if (mDirection == 1) {
                    EButtonNode signal = new EButtonNode();
                    signal.name = "信源";
                    signal.picUrl = "local_signal";
                    signal.showType = 0;
                    signal.uri = "yunostv_yingshi://signal";
                    signal.focusPicUrl = "local_signal";
                    signal.funcType = 0;
                    signal.direction = 1;
                    signal.id = "1";
                    eButtonNodeList.add(signal);
                    Logger2.debug(TAG,"zhl-add signal:" + eButtonNodeList.size());
                }
            }
        } else {//其它页面暂不添加定位坐标
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "page is not YingshiHome");
            }
        }

    }


    /**
     * Creates all five slots up front, hidden, so a later bind only fills them in. Slot 1 has no
     * left margin and the others get 13.33dp spacing.
     */
    public void preCreateButton() {
        if (mButton1 == null) {
            mButton1 = inflateButton(1, 0);
        }
        int leftMargin = ResUtil.dp2px(getContext(), 13.33f);

        if (mButton2 == null) {
            mButton2 = inflateButton(2, leftMargin);
        }

        if (mButton3 == null) {
            mButton3 = inflateButton(3, leftMargin);
        }

        if (mButton4 == null) {
            mButton4 = inflateButton(4, leftMargin);
        }

        if (mButton5 == null) {
            mButton5 = inflateButton(5, leftMargin);
        }
    }

    /**
     * Adds a capsule button at child position index - 1 (before the tips view, if any), wires its
     * focus, click and scale handling, and leaves it GONE until bound.
     */
    private LinearLayout inflateButton(int index, int leftMargin) {
        LinearLayout button = null;

        try {
            button = new TopBarButton(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResUtil.dp2px(getContext(), (float) 40));
            lp.leftMargin = leftMargin;
            addButtonView(button, lp, index - 1);
            initCapsuleButton(button, index);
            button.setVisibility(GONE);
        } catch (Exception e) {
            Logger2.warn(TAG, "inflateButton failed: " + ExceptionUtils.getStackTrace(e));
        }

        return button;
    }


    /**
     * Fills slots 1 to 5 from the first five nodes, so nodes past the fifth are not shown. Returns
     * true when the list has any node at all, even if none passes isEnableShow.
     */
    private boolean bindButtonData(List<EButtonNode> nodeList, boolean needExpTbs) {
        boolean hasData = false;
        if (nodeList != null) {
            // One TBSInfo is shared by all exposure calls in this pass; onExpTbs resets its self
            // spm for each node so one button's spm never carries over to the next.
            TBSInfo info = new TBSInfo(getTbsInfo());
            String pageName = getPageName();

            mMultiModeButton = null;

            int size = nodeList.size();
            // A node that fails isEnableShow leaves its slot GONE, and later slots still use their
            // own list index, so gaps keep their positions.
            if (size > 0 && nodeList.get(0).isEnableShow()) {
                if (mButton1 == null) {
                    mButton1 = inflateButton(1, 0);
                }

                EButtonNode buttonNode = nodeList.get(0);
                if (mButton1 != null) {
                    mButton1.setVisibility(VISIBLE);
                    setButtonData(mButton1, buttonNode, mButton1.hasFocus());
                }

                if (needExpTbs) {
                    onExpTbs(buttonNode, info, pageName, 1);
                }

                // Whether the bar as a whole is focusable follows only whether slot 1 is shown.
                setFocusable(true);
            } else {
                if (mButton1 != null) {
                    mButton1.setVisibility(GONE);
                }

                setFocusable(false);
            }

            if (size > 1 && nodeList.get(1).isEnableShow()) {
                if (mButton2 == null) {
                    mButton2 = inflateButton(2, ResUtil.dp2px(getContext(), (float) 13.33));
                }

                EButtonNode buttonNode = nodeList.get(1);
                if (mButton2 != null) {
                    mButton2.setVisibility(VISIBLE);
                    setButtonData(mButton2, buttonNode, mButton2.hasFocus());
                }
                if (needExpTbs) {
                    onExpTbs(buttonNode, info, pageName, 2);
                }
            } else {
                if (mButton2 != null) {
                    mButton2.setVisibility(GONE);
                }
            }

            if (size > 2 && nodeList.get(2).isEnableShow()) {
                if (mButton3 == null) {
                    mButton3 = inflateButton(3, ResUtil.dp2px(getContext(), (float) 13.33));
                }

                EButtonNode buttonNode = nodeList.get(2);
                if (mButton3 != null) {
                    mButton3.setVisibility(VISIBLE);
                    setButtonData(mButton3, buttonNode, mButton3.hasFocus());
                }
                if (needExpTbs) {
                    onExpTbs(buttonNode, info, pageName, 3);
                }
            } else {
                if (mButton3 != null) {
                    mButton3.setVisibility(GONE);
                }
            }

            if (size > 3 && nodeList.get(3).isEnableShow()) {
                if (mButton4 == null) {
                    mButton4 = inflateButton(4, ResUtil.dp2px(getContext(), (float) 13.33));
                }

                EButtonNode buttonNode = nodeList.get(3);
                if (mButton4 != null) {
                    mButton4.setVisibility(VISIBLE);
                    setButtonData(mButton4, buttonNode, mButton4.hasFocus());
                }
                if (needExpTbs) {
                    onExpTbs(buttonNode, info, pageName, 4);
                }
            } else {
                if (mButton4 != null) {
                    mButton4.setVisibility(GONE);
                }
            }

            if (size > 4 && nodeList.get(4).isEnableShow()) {
                if (mButton5 == null) {
                    mButton5 = inflateButton(5, ResUtil.dp2px(getContext(), (float) 13.33));
                }

                EButtonNode buttonNode = nodeList.get(4);
                if (mButton5 != null) {
                    mButton5.setVisibility(VISIBLE);
                    setButtonData(mButton5, buttonNode, mButton5.hasFocus());
                }
                if (needExpTbs) {
                    onExpTbs(buttonNode, info, pageName, 5);
                }
            } else {
                if (mButton5 != null) {
                    mButton5.setVisibility(GONE);
                }
            }

            // Computed from the list size, not from how many slots became visible.
            hasData = size > 0;
        }

        return hasData;
    }

    /**
     * Creates the VIP capsule, appends it after the ordinary slots (before the tips view), wires
     * its listeners and leaves it GONE.
     */
    private LinearLayout inflateVipButton(int index, int leftMargin) {
        LinearLayout btn = new TopBarVipButton(getContext());

        // Depends on TopBarVipButton setting its own LinearLayout.LayoutParams in its constructor;
        // otherwise this cast or the margin write fails.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp.leftMargin = leftMargin;

        // Index -1 makes addView append at the end, unless the tips view is last, in which case
        // addButtonView inserts before it.
        addButtonView(btn, lp, -1);
        initCapsuleButton(btn, index);

        new FocusParams().getScaleParam()
                .setScale(1.05f, 1.05f);

        btn.setVisibility(GONE);


        return btn;
    }


    /**
     * Called when the page becomes visible or hidden to the user. On becoming visible the marquee
     * is restarted after a 2-second delay; on becoming hidden it is stopped right away.
     */
    public void handleVisibleChange(boolean isVisibleToUser) {
        if (mVipButton != null && mVipButton.getVisibility() == VISIBLE) {
            if (isVisibleToUser) {
                stopVipButtonLighting();
                // A later start or stop clears this pending start, since both call
                // removeCallbacksAndMessages(null) on mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The marquee runs 3 times when the VIP button holds focus and once
                        // otherwise.
                        startVipButtonLighting(mVipButton.hasFocus() ? 3 : 1);
                    }
                }, 2000);
            } else {
                stopVipButtonLighting();
            }
        }
    }

    /**
     * Restarts the VIP caption marquee when the window regains focus and stops it when focus is
     * lost, with no delay.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mVipButton != null && mVipButton.getVisibility() == VISIBLE) {
            if (hasWindowFocus) {
                startVipButtonLighting(mVipButton.hasFocus() ? 3 : 1);
            } else {
                stopVipButtonLighting();
            }
        }
    }


    /**
     * Shows, fills and reports the VIP node, or hides an existing VIP button when vipButton is
     * null. Returns true whenever a node was given, unless creating the button threw.
     */
    private boolean bindVipButton(EButtonNode vipButton, int index, boolean needExpTbs) {
        boolean hasData = false;
        if (vipButton == null) {
            if (mVipButton != null) {
                mVipButton.setVisibility(GONE);
            }
        } else {
            hasData = true;

            if (mVipButton == null) {
                try {
                    mVipButton =
                            inflateVipButton(index, index > 1 ? ResUtil.dp2px(getContext(), (float) 13.33) : 0);

                    if (mVipButton instanceof ItemButtonVip) {
                        ItemButtonVip temp = ((ItemButtonVip) mVipButton);

                        String pageName = getPageName();

                        // The pop animation is switched off for good on this button when it is
                        // first created on a page other than the two home pages.
                        if (!PAGE_NAME_YINGSHI_HOME.equals(pageName)
                                && !PAGE_NAME_DESK_HOME_DETAIL.equals(pageName)) {
                            temp.setENABLE_DO_ANIM(false);
                        }

                        // Lets the count-down view report when it finishes, so
                        // mCountDownFinishListener can redraw or hide the button.
                        if (temp.getSingleCountDownView() instanceof SingleCountDownView) {
                            temp.getSingleCountDownView().setCountDownFinishListener(mCountDownFinishListener);
                        }
                    }


                } catch (Exception e) {
                    Logger2.warn(TAG, "inflateVipButton failed: " + ExceptionUtils.getStackTrace(e));
                    return false;
                }
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "bindVipButton needExpTbs : " + needExpTbs + ", info : " + vipButton);
            }

            // Shown before setVipData so that hasFocus() and the marquee start below act on a
            // visible view.
            mVipButton.setVisibility(VISIBLE);
            setVipData(mVipButton, vipButton, mVipButton.hasFocus());
            startVipButtonLighting(mVipButton.hasFocus() ? 3 : 1);


            TBSInfo info = new TBSInfo(getTbsInfo());
            String pageName = getPageName();

            if (needExpTbs && mVipButton instanceof ItemButtonVip) {
                // Clears any pop animation posted by an earlier bind so that at most one is
                // queued.
                mVipHandler.removeCallbacks(mVipAnimRunnable);

                ItemButtonVip temp = ((ItemButtonVip) mVipButton);

                if (!PAGE_NAME_YINGSHI_HOME.equals(pageName)
                        && !PAGE_NAME_DESK_HOME_DETAIL.equals(pageName)
                        ) {
                    temp.setENABLE_DO_ANIM(false);
                } else {
                    // The pop animation plays at most once per 24 hours (86,400,000 ms). For
                    // example, if the last showing was 10 hours ago (36,000,000 ms), the animation
                    // is switched off for this button instead of posted.
                    long last = System.currentTimeMillis() - UIKitConfig.lastShowTimeTopVipPopAnim;
                    if (last >= 24 * 3600_000) {
                        // When the animation is still enabled it is delayed 2.5 s; otherwise the
                        // runnable posts with no delay.
                        mVipHandler.postDelayed(mVipAnimRunnable, temp.getENABLE_DO_ANIM() ? 2500 : 0);
                    } else {
                        temp.setENABLE_DO_ANIM(false);
                    }
                }
            }

            // The exposure position is the index passed in, i.e. one past the ordinary node count.
            if (needExpTbs) {
                onExpTbs(vipButton, info, pageName, index);
            }
        }

        return hasData;
    }

    /**
     * Posted on mVipHandler by bindVipButton; it does nothing if the VIP button is not an
     * ItemButtonVip.
     */
    private  Runnable mVipAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVipButton instanceof ItemButtonVip) {
                ((ItemButtonVip) mVipButton).performAnimate();
            }
        }
    };

    /**
     * Draws the VIP button's label, caption colours and icon. A valid count-down on the node takes
     * priority over the node's own name, subtitle and pictures.
     */
    public void setVipData(final View view, EButtonNode info, boolean hasFocus) {
        if (UIKitConfig.isDebugMode()) {
            if(info != null) {
                Logger2.debug(TAG, "setVipData info.countDown : " + info.countDown);
            }
        }
        final String url;
        // This tag is replaced by the icon URL further down; only the URL tag is used to match
        // image callbacks.
        view.setTag(info);

        final ImageView icon = (ImageView) view.findViewById(R.id.capsule_icon);
        TextView text = (TextView) view.findViewById(R.id.capsule_text);
        final MarqueeTextView captionTextView = (MarqueeTextView) view.findViewById(R.id.capsule_desc);
        // Clears the old icon first so a button that switches URL never shows the previous image
        // while the new one loads.
        icon.setImageDrawable(null);
        captionTextView.setOffsetY(0);
        captionTextView.setTextColor(hasFocus ? getResources().getColor(R.color.item_text_vip_color_select) : getResources().getColor(R.color.item_text_vip_color_unselect));
        text.setTextColor(hasFocus ? getResources().getColor(R.color.item_text_vip_color_select) : getResources().getColor(R.color.item_text_vip_color_unselect));
        // The count-down path needs the label to be a SingleCountDownView; any other label type
        // falls back to the plain name and subtitle branch.
        if ( (info != null) && (info.countDown != null) && info.countDown.isValid() && text instanceof SingleCountDownView) {
            SingleCountDownView countDownView = (SingleCountDownView) text;
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "setVipData getRemainTime:" + info.countDown.getRemainTime());
                Logger2.debug(TAG, "setVipData getActivityCode:" + info.countDown.getActivityCode());
                Logger2.debug(TAG, "setVipData countTime:" + info.countDown.countTime);
                Logger2.debug(TAG, "setVipData getUri:" + info.countDown.getUri());
            }

            if (info.countDown.isValidCountTime()) {

                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "setVipData isValidCountTime");
                }

                boolean needToBind;
                // The comparison is by reference, so a repeated call for the same node (for
                // example on every focus change) does not restart the timer; only a newly bound
                // node object starts it.
                if (info != null && info != mVipDataHasSeted) {
                    mVipDataHasSeted = info;
                    needToBind = true;
                } else {
                    needToBind = false;
                }

                if (needToBind) {
                    Logger2.debug(TAG,"setVipData need to bind vip count down data");
                    countDownView.setTime(info.countDown.countTime).startCountDown();
                }

            } else if (info.countDown.isValidActivityCode()) {

                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "setVipData isValidActivityCode");
                }
                // With an activity code but no valid count time, the timer is stopped and the
                // count-down's own name is shown as static text.
                countDownView.stopCountDown();
                text.setText(info.countDown.getName());
            } else {
                text.setText(info.name);
            }

            // In all count-down cases the caption and icon come from the count-down entry rather
            // than the node.
            captionTextView.setText(info.countDown.getSubTitle());
            url = hasFocus ? info.countDown.getFocusPicUrl() : info.countDown.getPicUrl();
        } else {
            Logger2.debug(TAG,"setVipData not need to bind vip count down data");
            if (text instanceof SingleCountDownView) {
                ((SingleCountDownView) text).stopCountDown();
            }
            text.setText(info.name);
            captionTextView.setText(info.subTitle);

            url = hasFocus ? info.focusPicUrl : info.picUrl;
        }

        // The latest URL on the tag lets a late image callback for an older URL see the mismatch
        // and skip the icon update.
        view.setTag(url);
        if (mToolBarPics.containsKey(url) && mToolBarPics.get(url).getBitmap() != null && !mToolBarPics.get(url).getBitmap().isRecycled()) {
            icon.setImageDrawable(mToolBarPics.get(url));
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoader.create(getContext()).load(url)
                    .effect(new ImageEffect[]{new DefaultImageEffect()})
                    .into(new ImageLoadListener() {
                        @Override
                        public void onImageReady(Drawable drawable) {
                            // The image is cached even when it arrives too late to show, so the
                            // next bind of that URL hits the cache.
                            mToolBarPics.put(url, (BitmapDrawable) drawable);
                            if (view.getTag() != null && url.equals(view.getTag())) {
                                icon.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onLoadFail(Exception e, Drawable errorDrawable) {
                            Logger2.error(TAG, "load picture failed. url=" + url);
                        }
                    }).start();
        } else {
            Logger2.warn(TAG, "setButtonData, iconUrl is empty");
        }

    }

    /**
     * When the VIP button gains focus the usual focus frame is replaced by an empty selector, and
     * the marquee runs three times; when it loses focus the marquee stops.
     */
    void onVipButtonFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            //取消焦点框效果
            clearSelector();
        }

        mVipButton.setSelected(hasFocus);

        if (hasFocus) {
            startVipButtonLighting(3);
        } else {
            stopVipButtonLighting();
        }
    }

    /**
     * Clears every message on mHandler first, which also cancels a pending delayed start from
     * handleVisibleChange, then runs the caption marquee at most lightingCount times.
     */
    void startVipButtonLighting(int lightingCount) {
        mHandler.removeCallbacksAndMessages(null);
        MarqueeTextView captionTextView = (MarqueeTextView) mVipButton.findViewById(R.id.capsule_desc);

        captionTextView.setMaxMarqueeCount(lightingCount);
        captionTextView.startMarquee();
    }

    /**
     * Requires mVipButton to exist; every caller checks it first.
     */
    void stopVipButtonLighting() {
        mHandler.removeCallbacksAndMessages(null);
        MarqueeTextView captionTextView = (MarqueeTextView) mVipButton.findViewById(R.id.capsule_desc);
        captionTextView.stopMarquee();
    }

    /**
     * The tips view must stay the last child: while it is last, every button is inserted just
     * before it and index is ignored.
     */
    private void addButtonView(View view, LinearLayout.LayoutParams lp, int index) {
        if (view == null || lp == null) {
            return;
        }

        if (getChildCount() > 0 && getChildAt(getChildCount() - 1) == mTips) {//Tips必须放置在最后
            addView(view, getChildCount() - 1, lp);
        } else {
            // index is clamped to the child count. For example, with two children and index 4 the
            // view is added at position 2, and -1 appends.
            addView(view, index > getChildCount() ? getChildCount() : index, lp);
        }
    }

    /**
     * A null or empty tips list is ignored and any existing tips view keeps its old content.
     */
    public void bindToolTipsData(String text, List<String> tips) {
        if (tips != null && tips.size() > 0) {
            if (mTips == null) {
                // Created once with full width, a height of 40dp and 13.33dp side margins; later
                // calls only rebind its text.
                mTips = (TopScrollTips) inflate(getContext(), R.layout.top_bar_scroll_tips, null);

                LinearLayout.LayoutParams lp
                        = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(getContext(), (float) 40));
                lp.leftMargin = ResUtil.dp2px(getContext(), (float) 13.33);
                lp.rightMargin = ResUtil.dp2px(getContext(), (float) 13.33);
                addView(mTips, lp);
            }

            mTips.bindData(text, tips);
        }
    }

    /**
     * Sets up the focus frame, the focus scale and the focus and click listeners for one capsule;
     * index is the 1-based slot captured at creation.
     */
    private void initCapsuleButton(final LinearLayout button, final int index) {
        //初始化焦点框效果
        FocusParams params = new FocusParams();
        params.getSelectorParam()
                .setEnabled(true);

        // The scale is set only when the global secondary focus scale is above 1. The VIP test
        // relies on instanceof, because mVipButton is still unassigned while inflateVipButton
        // runs.
        if (UIKitConfig.secondaryFocusScale > 1f) {
            if (button == mVipButton || button instanceof TopBarVipButton) {
                params.getScaleParam().setScale(1.04f, 1.04f);
            } else {
                params.getScaleParam().setScale(1.06f, 1.06f);
            }
        }

        FocusManager.setFocusParams(button, params);

        button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The identity test is made at event time, when mVipButton already points to this
                // button.
                if (button == mVipButton) {
                    if (hasFocus) {
                        mCurrentFocusView = button;
                    }

                    if (mVipData != null) {
                        setVipData(button, mVipData,hasFocus);
                    }

                    onVipButtonFocusChanged(hasFocus);
                } else if (mData != null && index > 0 && index <= mData.size()) {
                    setButtonData(button, mData.get(index - 1), hasFocus);

                    if (hasFocus) {
                        mCurrentFocusView = button;
                        mCurrentPosition = index - 1;
                    }

                }
            }
        });

		// Picks the node for the clicked button, routes to it and reports the click.
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UIKitConfig.isDebugMode()){
                    Logger2.info(TAG, "tool button clicked");
                }
                if (view != null) {
                    EButtonNode node = null;
                    if (view == mVipButton) {
                        node = mVipData;
                    } else {
                        if (mData != null && index > 0 && index <= mData.size()) {
                            node = mData.get(index - 1);
                        }

                        // The tag holds an EButtonNode only when setButtonData left it as the node
                        // (show types 2 and 3); for show type 0 it holds the icon URL, so the list
                        // lookup above is used.
                        if (view.getTag() instanceof EButtonNode) {
                            node = (EButtonNode) view.getTag();
                        }
                    }

                    TBSInfo info = new TBSInfo(getTbsInfo());

                    if (mRaptorContext != null && node != null) {
                        // Navigation happens only when the router is the uikit Router, but the
                        // click is still reported for any router.
                        if (mRaptorContext.getRouter() instanceof com.youku.uikit.router.Router) {
                            // A VIP node with a valid count-down navigates to the count-down
                            // entry's target instead of the node's own target.
                            if (node == mVipData
                                    && mVipData.countDown != null
                                    && mVipData.countDown.isValid()) {
                                if (UIKitConfig.isDebugMode()){
                                    Logger2.info(TAG, "tool button clicked by countDown : " + mVipData.countDown.getUri());
                                }
                                mRaptorContext.getRouter()
                                        .start(
                                                mRaptorContext,
                                                mVipData.countDown.toENode(),
                                                info,
                                                false
                                        );
                            } else {
                                mRaptorContext.getRouter()
                                        .start(
                                                mRaptorContext,
                                                node.toENode(),
                                                info,
                                                false
                                        );
                            }
                        }
                        String pageName = getPageName();
                        // The position reported is the creation-time slot index, which for the VIP
                        // button is the index from its first bind.
                        onClickTbs(node, info, pageName, index);
                    }
                }
            }
        });
    }

    /**
     * slot is the button's index, captured when the button was created.
     */
    protected void onClickTbs(EButtonNode node, TBSInfo info, String pageName, int slot) {
        // Builds the click event with the node name and slot as properties; subclasses may add
        // more through fillClickTbsProp.
        ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

        properties.put("name", node.name);
        properties.put("p",  slot+ "");

        fillClickTbsProp(properties);

        // Here the spm is only overwritten when the node has one; the TBSInfo is new for each
        // click, so nothing leaks between clicks.
        if ((info != null) && (!TextUtils.isEmpty(node.spm))) {
            info.setSelfSpm(node.spm);
        }

        mRaptorContext.getReporter().reportClick("click_StatusBar", properties, pageName, info);
    }

    /**
     * Hook for subclasses to add click properties before reporting; empty here.
     */
    protected void fillClickTbsProp(Map<String, String> properties) {

    }

    /**
     * Reports one exposure event per shown button. A missing node or TBSInfo is only logged in
     * debug mode.
     */
    protected void onExpTbs(EButtonNode node, TBSInfo info, String pageName, int slot) {
        if (node == null || info == null) {
            if (UIKitConfig.isDebugMode()) Logger2.info(TAG, "data or tbsInfo is null!");
            return;
        }

        // Nodes whose uri is "fakeUri" are placeholder buttons and produce no exposure event.
        if ("fakeUri".equals(node.uri)) {
            // 预加载UI的按钮不上传exp打点
            Logger2.info(TAG, "preLoadUI do not send exp");
        } else {
            // Always writes the spm, using an empty one when the node has none, because the same
            // TBSInfo is passed for all buttons of one bind.
            if (!TextUtils.isEmpty(node.spm)) {
                info.setSelfSpm(node.spm);
            } else {
                info.setSelfSpm("");
            }

            Map<String, String> map = new ConcurrentHashMap<>();
            map.put("name", node.name);
            map.put("p", slot + "");
            fillExpTbsProp(map);
            mRaptorContext.getReporter().reportExposure("exp_StatusBar", map, pageName, info);
        }
    }

    /**
     * Hook for subclasses to add exposure properties; empty here.
     */
    protected void fillExpTbsProp(Map<String, String> map) {
    }

    protected boolean isEnableMouseAction() {
        return false;
    }

    /**
     * Draws one ordinary capsule for a node and focus state according to showType: 0 or 1 shows
     * icon and text, 2 shows a full background image, 3 shows text only, and other values only set
     * colours.
     */
    public void setButtonData(final View view, EButtonNode info, boolean hasFocus) {
        final String url;

        // The tag stays the node for show types 2 and 3; type 0 replaces it with the icon URL
        // below.
        view.setTag(info);

        final ImageView icon = (ImageView) view.findViewById(R.id.capsule_icon);
        final TextView text = (TextView) view.findViewById(R.id.capsule_text);
        TextView textOnly = (TextView) view.findViewById(R.id.capsule_text_only);
        icon.setImageDrawable(null);

        // Show type 1 is drawn the same way as type 0.
        int showType = info.showType;
        if (showType == 1) {
            showType = 0;
        }
        // The width is reset to WRAP_CONTENT on every bind so the capsule resizes to its new
        // content.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(params);
        // Records the mode-switch button so hasMultiModeButton can find it.
        if ("yunostv_homeshell://multi_mode".equals(info.uri)) {
            mMultiModeButton = view;
        }

        // VIP style (funcType 2 or any style set) uses the VIP text colours for both the icon
        // label and the text-only label.
        if (isVipStyle(info)) {
            text.setTextColor(hasFocus ? getResources().getColor(R.color.item_text_vip_color_select) : getResources().getColor(R.color.item_text_vip_color_unselect));
            textOnly.setTextColor(hasFocus ? getResources().getColor(R.color.item_text_vip_color_select) : getResources().getColor(R.color.item_text_vip_color_unselect));
        } else {
            text.setTextColor(hasFocus ? getResources().getColor(R.color.white) : getResources().getColor(R.color.item_text_color_unselect));
            textOnly.setTextColor(hasFocus ? getResources().getColor(R.color.white) : getResources().getColor(R.color.item_text_color_unselect));
        }

        switch (showType) {
            case 0:
                textOnly.setVisibility(GONE);
                text.setVisibility(VISIBLE);
                icon.setVisibility(VISIBLE);
                text.setText(info.name);

                // The tag is set to the URL now so that an older load for this view sees the
                // mismatch and leaves the icon alone.
                String iconUrl = hasFocus ? info.focusPicUrl : info.picUrl;
                view.setTag(iconUrl);
                // A cached, usable bitmap is shown at once with no load.
                if (mToolBarPics.containsKey(iconUrl) && mToolBarPics.get(iconUrl).getBitmap() != null && !mToolBarPics.get(iconUrl).getBitmap().isRecycled()) {
                    icon.setImageDrawable(mToolBarPics.get(iconUrl));
                    changeIconDimen(icon, info);
                } else if (!TextUtils.isEmpty(iconUrl)) {
                    // The two local keys map to bundled drawables. For example, "local_signal"
                    // sets the source icon here, fails the history check below, and is excluded
                    // from the else-if, so no network load starts.
                    if ("local_signal".equals(iconUrl)) {
                        if (hasFocus) {
                            icon.setImageResource(R.drawable.top_bar_icon_source_focus);
                        } else {
                            icon.setImageResource(R.drawable.top_bar_icon_source_normal);
                        }
                        changeIconDimen(icon, info);
                    } else if ("local_multitheme".equals(iconUrl)) {
                        if (hasFocus) {
                            icon.setImageResource(R.drawable.local_tool_bar_multi_focus);
                        } else {
                            icon.setImageResource(R.drawable.local_tool_bar_multi);
                        }
                        changeIconDimen(icon, info);
                    }
					
					// Any URL containing the search key uses bundled search icons, chosen by focus
					// state, and is excluded from the network load.
					if (iconUrl.contains("top_bar_icon_search_normal")) {
                        if (hasFocus) {
                            icon.setImageResource(R.drawable.top_bar_icon_search_focus);
                        } else {
                            icon.setImageResource(R.drawable.top_bar_icon_search_normal);
                        }
                        changeIconDimen(icon, info);
                    }

                    // A URL containing the history key uses bundled history icons; every URL that
                    // matches none of the four keys is loaded from the network.
                    if (iconUrl.contains("top_bar_history_local_normal")) {
                        if (hasFocus) {
                            icon.setImageResource(R.drawable.top_bar_icon_history_focus);
                        } else {
                            icon.setImageResource(R.drawable.top_bar_icon_history_normal);
                        }
                        changeIconDimen(icon, info);
                    } else if (!"local_signal".equals(iconUrl) && !"local_multitheme".equals(iconUrl) && !iconUrl.contains("top_bar_icon_search_normal")) {
                        url = iconUrl;
                        ImageLoader.create(getContext()).load(iconUrl)
                                .effect(new ImageEffect[]{new DefaultImageEffect()})
                                .into(new ImageLoadListener() {
                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        mToolBarPics.put(url, (BitmapDrawable) drawable);
                                        // The tag check drops results for a URL the view no longer
                                        // shows, for example after focus moved and the focused URL
                                        // replaced it.
                                        if (view.getTag() != null && url.equals(view.getTag())) {
                                            icon.setImageDrawable(drawable);
                                            changeIconDimen(icon, info);
                                        }
                                    }

                                    @Override
                                    public void onLoadFail(Exception e, Drawable errorDrawable) {
                                        Logger2.error(TAG, "load picture failed. url=" + url);
                                    }
                                }).start();
                    }
                } else {
                    Logger2.warn(TAG, "setButtonData, iconUrl is empty");
                }

                // Show type 0 gets a gradient capsule background that depends on focus and VIP
                // style.
                resetButtonBackground(view, hasFocus, isVipStyle(info));
                break;
            // Show type 2 uses the picture itself as the whole background and hides the icon and
            // the text once the picture is ready.
            case 2:
                text.setText(info.name);
                if (hasFocus && !TextUtils.isEmpty(info.focusPicUrl)) {
                    if (mToolBarPics.containsKey(info.focusPicUrl) && mToolBarPics.get(info.focusPicUrl).getBitmap() != null && !mToolBarPics.get(info.focusPicUrl).getBitmap().isRecycled()) {
                        icon.setVisibility(GONE);
                        text.setVisibility(GONE);
                        setViewBackground(view, mToolBarPics.get(info.focusPicUrl));
                    } else {
                        ImageLoader.create(getContext()).load(info.focusPicUrl)
                                .into(new ImageLoadListener() {
                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        mToolBarPics.put(info.focusPicUrl, (BitmapDrawable) drawable);
                                        // The focused picture is applied only if the view still
                                        // shows this node and still has focus, so a late result
                                        // cannot override the unfocused state.
                                        if (view.getTag() == info && view.hasFocus()) {
                                            setViewBackground(view, mToolBarPics.get(info.focusPicUrl));
                                            icon.setVisibility(GONE);
                                            text.setVisibility(GONE);
                                        }
                                    }

                                    @Override
                                    public void onLoadFail(Exception e, Drawable errorDrawable) {

                                    }
                                }).start();
                    }

                } else {
                    if (mToolBarPics.containsKey(info.picUrl) && mToolBarPics.get(info.picUrl).getBitmap() != null && !mToolBarPics.get(info.picUrl).getBitmap().isRecycled()) {
                        icon.setVisibility(GONE);
                        text.setVisibility(GONE);
                        setViewBackground(view, mToolBarPics.get(info.picUrl));
                    } else {
                        ImageLoader.create(getContext()).load(info.picUrl)
                                .into(new ImageLoadListener() {
                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        mToolBarPics.put(info.picUrl, (BitmapDrawable) drawable);
                                        setViewBackground(view, mToolBarPics.get(info.picUrl));
                                        icon.setVisibility(GONE);
                                        text.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onLoadFail(Exception e, Drawable errorDrawable) {

                                    }
                                }).start();

                    }
                }
                break;
            // Show type 3 shows only the name in textOnly, on the same gradient capsule as type 0.
            case 3:
                textOnly.setVisibility(VISIBLE);
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                textOnly.setText(info.name);
                resetButtonBackground(view, hasFocus, isVipStyle(info));
                break;
            default:
                break;
        }

        // A focused capsule also switches the shared focus renderer to the shadow selector.
        if (hasFocus) {
            DrawableUtil.updateTextStyle(text, true);
            updateButtonSelector(isVipStyle(info));
        } else {
            DrawableUtil.updateTextStyle(text, false);
        }

    }

    /**
     * Forces the icon to a square of mIconWidthNormal with a 5dp left margin. The layout params
     * are written back only when the width differs, so a rebind at the same size does not request
     * a layout.
     */
    private void changeIconDimen(ImageView imageView, EButtonNode info) {
        boolean isNeedSetLayout = false;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        if (params != null) {
            if (params.width != mIconWidthNormal) {
                params.width = mIconWidthNormal;
                params.height = mIconWidthNormal;

                params.leftMargin = ResUtil.dp2px(getContext(), 5);
                params.rightMargin = -ResUtil.dp2px(getContext(), 0);
                isNeedSetLayout = true;
            }
        }
        if (isNeedSetLayout) imageView.setLayoutParams(params);

    }

    private void resetButtonBackground(View view, boolean hasFocus, boolean isVipStyle) {
        // All four backgrounds are 20dp-radius capsules: a left-to-right gradient when focused and
        // a flat diagonal fill when not, with different colours for VIP style.
        int radius = ResUtil.dp2px(getContext(), 20);
        if (hasFocus) {
            if (isVipStyle) {
                setViewBackground(view, DrawableUtil.getGradientDrawable(  "#FFDFA156", "#FFFFE4AE", GradientDrawable.Orientation.LEFT_RIGHT, radius, radius, radius, radius));
            } else {
                //#FF1399FF -> #FF03D7D5
                setViewBackground(view, DrawableUtil.getGradientDrawable( "#FF1399FF", "#FF03D7D5", GradientDrawable.Orientation.LEFT_RIGHT, radius, radius, radius, radius));
            }
        } else {
            if (isVipStyle) {
                setViewBackground(view, DrawableUtil.getGradientDrawable( "#33E1E5FF", "#33E1E5FF", GradientDrawable.Orientation.TL_BR, radius, radius, radius, radius));
            } else {
                setViewBackground(view, DrawableUtil.getGradientDrawable(  "#1AE1E5FF", "#1AE1E5FF", GradientDrawable.Orientation.TL_BR, radius, radius, radius, radius));
            }
        }
    }

    private void setViewBackground(View view, Drawable drawable) {
        if (view != null) {
            // setBackground exists from API 16 (JELLY_BEAN); older versions use
            // setBackgroundDrawable, which does the same thing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

    }

    /**
     * Static, so all toolbar instances share these lazily created selectors.
     */
    protected static com.youku.raptor.framework.focus.interfaces.ISelector mSelectorShadow = null;
    protected static com.youku.raptor.framework.focus.interfaces.ISelector mSelectorNone = null;

    /**
     * Puts an empty ColorDrawable selector on the root focus renderer, so the focused VIP button
     * shows no frame.
     */
    private void clearSelector() {
        if (mSelectorNone == null) {
            mSelectorNone = new com.youku.raptor.framework.focus.selector.DrawableSelector(new ColorDrawable());
        }

        updateSelector(mSelectorNone);
    }

    private void updateButtonSelector(boolean isVipStyle) {
        if (mSelectorShadow == null) {

            int resId = R.drawable.focus_button_transparent_r20;

            Drawable drawable = getResources().getDrawable(resId);
            // If the resource yields no drawable, the selector is left unchanged and creation is
            // tried again on the next call.
            if (drawable == null) return;

            mSelectorShadow = new com.youku.raptor.framework.focus.selector.DrawableSelector(drawable);
        }

        updateSelector(mSelectorShadow);
    }

    /**
     * Does nothing when no IRootView ancestor exists, for example before the bar is attached.
     */
    private void updateSelector(com.youku.raptor.framework.focus.interfaces.ISelector selector) {
        com.youku.raptor.framework.focus.interfaces.IRootView rootView = getParentRootView();
        if (rootView != null && selector != null) {
            rootView.getFocusRender().setSelector(selector);
        }
    }

    /**
     * Walks the whole parent chain and keeps the last match, so the outermost IRootView wins over
     * nearer ones.
     */
    private com.youku.raptor.framework.focus.interfaces.IRootView getParentRootView() {
        com.youku.raptor.framework.focus.interfaces.IRootView root = null;
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof com.youku.raptor.framework.focus.interfaces.IRootView) {
                root = (com.youku.raptor.framework.focus.interfaces.IRootView) p;
            }
            p = p.getParent();
        }

        return root;
    }

    /**
     * 判断是否是vip按钮
     */
    private boolean isVip(EButtonNode eButtonNode) {
        // Used only to pick the VIP node in doBindData; funcType 2 is the sole test.
        return eButtonNode.funcType == 2;
    }

    /**
     * 是否是MemberBtn
     */
    private boolean isVipStyle(EButtonNode eButtonNode) {
        // Wider than isVip: any node with a non-null style also gets VIP colours and backgrounds.
        return eButtonNode.funcType == 2 || eButtonNode.style != null;
    }

    /**
     * The last VIP node whose count-down was started, compared by reference in setVipData and read
     * by the count-down finish listener.
     */
    EButtonNode mVipDataHasSeted;

    /**
     * 关闭顶部的边界监听
     */
    private com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener CloseTopReachEdgeListener =
            new com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener() {
                @Override
                public boolean onReachEdge(int direction, int edgeType, View focusedView) {
                    // Returns true only for FOCUS_UP, which is used to block the up direction at
                    // the top edge; other directions return false.
                    return direction == View.FOCUS_UP;
                }
            };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending VIP pop animation so it cannot run after the view leaves the window.
        if (mVipHandler != null) {
            mVipHandler.removeCallbacksAndMessages(null);
        }
    }


    /*************
     * 以下是页面属性处理的
     ***********/


    private String getPageName() {
        // Returns an empty string unless the reporter is a PageReporter with page info and a page
        // property; needs mRaptorContext to be set.
        String pageName = "";

        IReporter page = mRaptorContext.getReporter();
        if (page instanceof com.youku.uikit.report.PageReporter) {
            com.youku.uikit.info.PageInfo pageInfo = ((com.youku.uikit.report.PageReporter) page).getPageInfoProvider();
            if (pageInfo != null && pageInfo.getPageProperty() != null) {
                pageName = pageInfo.getPageProperty().pageName;
            }
        }
        return pageName;
    }

    public TBSInfo getTbsInfo() {
        // Returns the page's own TBSInfo when one is available, otherwise a new empty one; callers
        // wrap the result in new TBSInfo(...) before changing its spm.
        TBSInfo info = new TBSInfo();

        IReporter page = mRaptorContext.getReporter();
        if (page instanceof com.youku.uikit.report.PageReporter) {
            com.youku.uikit.info.PageInfo pageInfo = ((com.youku.uikit.report.PageReporter) page).getPageInfoProvider();
            if (pageInfo != null && pageInfo.getTbsInfo() != null) {
                info = pageInfo.getTbsInfo();
            }
        }
        return info;
    }

    /**
     * The two page names on which local buttons are added and the VIP pop animation may play.
     */
    private static final String PAGE_NAME_YINGSHI_HOME = "YingshiHome";
    private static final String PAGE_NAME_DESK_HOME_DETAIL = "Page_desk_home";

}
