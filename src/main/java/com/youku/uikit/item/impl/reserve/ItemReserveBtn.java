/*
 * A focusable button item that lets the user reserve a live stream or a program and shows whether
 * that reservation already exists. bindData reads the live id, program id, name and poster from
 * the node, asks the shared UserReservationManager whether the target is reserved, sets
 * mReserveState and registers a change listener once. handleFocusState then chooses text, color
 * and background from that state and the focus. A click either sends a request through this item's
 * own UserReserveManager, whose result listener switches the button to reserved, or opens the
 * my-reservations page. When reservation data changes elsewhere, the listener reposts bindData
 * with isRefresh set so the same node is read again.
 */
package com.youku.uikit.item.impl.reserve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ELayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.util.ResUtil;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.item.EventItemFocusChange;
import com.youku.uikit.event.item.EventReserveUpdate;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.IntentRouter;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ReserveUris;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.manager.UserReservationManager;
import com.yunos.tv.manager.UserReserveManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Item for reserve btn
 */
public class ItemReserveBtn extends ItemBase {
    private static final String TAG = "ItemReserveBtn";
    /**
     * 24 dp converted to pixels once from the application context; used for the item's corner
     * radius and for the text background drawables built at runtime.
     */
    private static int RADIUS = ResUtil.dp2px(BusinessConfig.getAppContext(), 24.0f);
    private TextView mReserveText;//显示文字

    /**
     * Only 0 and 1 are ever assigned; onClick and handleFocusState treat any value other than 0 as
     * reserved.
     */
    private int mReserveState = 0;//0 还没预约，1已经预约

    private String mLiveId;//预约直播的Id
    private String mProgramId;//预约节目的Id
    private String mProgramName;//预约节目的名字
    private String mProgramPic;//预约节目的图片

    private boolean isLiveReserve = false;//是否是预约直播；true是预约直播，false是预约节目
    private boolean isRegistUserData = false;//是否已经注册了订阅数据改变的监听
    /**
     * Lets bindData run even when isItemDataValid rejects the node; refreshReserve sets it and the
     * next accepted bind clears it.
     */
    private boolean isRefresh = false;//是否是刷新预约状态
    /**
     * Blocks a second createReservation while one request is outstanding; the request callback, a
     * successful result and clearViewsData all clear it.
     */
    private boolean isRequesting; // double check, if requesting.
    private UserReserveManager mUserReserveProManager;

    public ItemReserveBtn(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemReserveBtn(Context context) {
        super(context);
    }

    public ItemReserveBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemReserveBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        // Focus enlarges the item by 10% and shows no focus light; each item creates its own
        // UserReserveManager, which unbindData releases.
        mItemFocusParams.getScaleParam().setScale(1.1f, 1.1f);
        mItemFocusParams.getLightParam().setEnabled(false);
        mUserReserveProManager = new UserReserveManager(mRaptorContext.getContext());
        // On success the button switches to the reserved text at once, without waiting for the
        // shared reservation listener; a failed result leaves state and text unchanged.
        mUserReserveProManager.setResultListener(new UserReserveManager.ReserveResultListener() {
            @Override
            public void onReserveResult(final boolean success, final int result) {
                if (UIKitConfig.isDebugMode()) {
                    Log.d(TAG, "success=" + success + ",result=" +  result + ",isLive=" + isLiveReserve);
                }
                if (success) {
                    //刷新预约状态
                    isRequesting = false;
                    mReserveState = 1;
                    mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text3));

                    // Only a program reservation with result code 1 broadcasts an update; any
                    // pending update of the same type is cancelled first, so just the latest one
                    // is delivered.
                    if (result == 1 && !isLiveReserve) {
                        //预约节目成功，更新数据
                        mRaptorContext.getEventKit().cancelPost(EventReserveUpdate.getEventType());
                        mRaptorContext.getEventKit().post(new EventReserveUpdate(mProgramId), false);
                    }
                }
            }
        });
        mLayoutFrozen = true;
    }

    @Override
    protected void handleAttribute() {
        // Inside a module of type "28", focus scrolling is offset upward by the height of the
        // module child just before this item's parent plus 16 dp. For example, a 200 px previous
        // layout and 16 dp equal to 24 px give a top offset of -224.
        if (mData.parent != null && mData.parent.parent != null) {
            if (mData.parent.parent.isModuleNode()) {
                ENode moduleNode = mData.parent.parent;
                //如果是28模板
                if ("28".equals(moduleNode.type)) {
                    int itemIndex = mData.parent.getPosInParent();
                    int prePosition = itemIndex - 1;
                    // The module's first child has no predecessor, so no offset is set for it.
                    if (prePosition >= 0) {
                        ELayout moduleNodePreLayout = moduleNode.nodes.get(prePosition).layout;
                        if (moduleNodePreLayout != null) {
                            //设置焦点移动的间隔
                            mFocusScrollParam.scrollOffset = new Rect(0, -(moduleNodePreLayout.height + mRaptorContext.getResourceKit().dpToPixel(16f)), 0, 0);
                        }
                    }
                }
            }
        }

        setCornerRadius(RADIUS);
        setScaleValue(UIKitConfig.secondaryFocusScale);
        setEnableFocusLight(false);
        super.handleAttribute();
    }

    @Override
    protected void initViews() {
        mReserveText = (TextView) findViewById(R.id.reserve_text);
    }

    @Override
    public void setViewLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        super.setViewLayoutParams(layoutParams);
    }

    @Override
    public void bindData(ENode itemData) {
        super.bindData(itemData);
        // If the node fails isItemDataValid and no refresh is pending, everything after
        // super.bindData is skipped, including handleFocusState.
        if (isItemDataValid(itemData) || isRefresh) {
            isRefresh = false;
            mData = itemData;

            if (itemData != null) {
                // The payload is cast to EItemClassicData; ids and name come from its extra JSON,
                // while the poster comes from bgPic.
                EItemClassicData itemClassicData = (EItemClassicData) itemData.data.s_data;
                XJsonObject extra = itemClassicData.extra.xJsonObject;

                if (extra != null) {
                    try {
                        mLiveId = extra.optString("liveId");
                        mProgramId = extra.optString("programId");//节目ID
                        mProgramName = extra.optString("name");//节目名称
                        mProgramPic = itemClassicData.bgPic;//节目海报

                        // With neither id the method returns before state, listener setup and
                        // handleFocusState, so mReserveState keeps its earlier value.
                        if (TextUtils.isEmpty(mProgramId) && TextUtils.isEmpty(mLiveId)) {
                            Log.e(TAG, "bindData mProgramId null");
                            return;
                        }
                        boolean isReserve = false;//是否已经预约该节目 默认是没有预约

                        // A non-empty live id takes precedence: the item becomes a live
                        // reservation even if a program id is also present, and the live id is the
                        // lookup key.
                        if (!TextUtils.isEmpty(mLiveId)) {//预约直播
                            isLiveReserve = true;
                            isReserve = UserReservationManager.getInstance().hasReservation(mLiveId);
                        } else {//预约节目
                            isLiveReserve = false;
                            isReserve = UserReservationManager.getInstance().hasReservation(mProgramId);
                        }

                        if (isReserve) {
                            mReserveState = 1;
                        } else {
                            mReserveState = 0;
                        }

                        //注册订阅数据改变的监听
                        if (!isRegistUserData) {
                            isRegistUserData = true;
                            UserReservationManager.getInstance().addListener(mOnUserDataChangedListener);
                        }

                        if (UIKitConfig.isDebugMode()) {
                            Log.i(TAG, mProgramId + "==isReserve = " + isReserve
                                    + ",mProgramName=" + mProgramName
                                    + ",isLiveReserve=" + isLiveReserve
                                    + ",isRegistUserData=" + isRegistUserData
                                    + ",mLiveId=" + mLiveId
                            );
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Log.e(TAG, "bindData with not EItem data!");
            }

            handleFocusState(hasFocus());
        }
    }

    @Override
    public void onClick(View v) {
        if (UIKitConfig.isDebugMode()) {
            Log.i(TAG, "onClick: mReserveState = " + mReserveState);
        }
        // Not reserved sends a request; reserved opens the my-reservations page by URI. In both
        // cases the node's own route is started afterwards with getTbsInfo().
        if (mReserveState == 0) {
            createReservation();

            ConcurrentHashMap<String, String> styleKeysMap = new ConcurrentHashMap<String, String>();
            styleKeysMap.put("reserveState", String.valueOf(mReserveState));

        } else {
            // 跳转至我的预约页面
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ReserveUris.URI_MY_RESERVE));
            IntentRouter.startActivity(getContext(), intent, null, null);
        }

        //点击跳转
        mRaptorContext.getRouter().start(mRaptorContext, mData, getTbsInfo());
    }

    /**
     * Sends at most one request at a time. A live reservation sends the live id plus the program
     * id as a parameter; a program reservation sends id, name and poster. The callback only clears
     * isRequesting, and the visible state is changed by the result listener set in initAttribute.
     */
    public void createReservation() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (isLiveReserve) {//预约直播
            Map<String, String> params = new HashMap<String, String>();
            params.put("programId", mProgramId);
            mUserReserveProManager.reserveLive(mLiveId, params, new UserReserveManager.ReserveCallback() {
                @Override
                public void onComplete(boolean result) {
                    isRequesting = false;
                }
            });
        } else {//预约节目
            UserReservations userReservations = new UserReservations(mProgramId, mProgramName, mProgramPic);
            mUserReserveProManager.reserveProgram(userReservations, new UserReserveManager.ReserveCallback() {
                @Override
                public void onComplete(boolean result) {
                    isRequesting = false;
                }
            });
        }
    }

    /**
     * Posts the rebind to the view's message queue, so it runs later on the UI thread even when
     * called from a change callback; isRefresh makes bindData accept the same node again. Does
     * nothing while mData is null.
     */
    public void refreshReserve() {
        if (UIKitConfig.isDebugMode()) {
            Log.d(TAG, "refreshReserve");
        }
        if (mData != null) {
            isRefresh = true;
            post(new Runnable() {
                @Override
                public void run() {
                    bindData(mData);
                }
            });
        }
    }

    /**
     * No selector drawable is used; handleFocusState shows focus by swapping the text background.
     */
    @Override
    public void updateItemSelector() {
        //默认背景按钮不需要焦点变化
        updateSelectorNone();
    }

    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        // The focus change is broadcast for items in a type "28" module before the text is
        // restyled.
        handleFocusEvent(hasFocus);
        if (mReserveText != null) {
            if (hasFocus) {
                DrawableUtil.updateTextStyle(mReserveText, true);
                mReserveText.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white));
                // enableBackgroundXml chooses between the packaged r24 drawables and drawables
                // built at runtime with RADIUS.
                if (UIKitConfig.enableBackgroundXml) {
                    mReserveText.setBackgroundDrawable(mRaptorContext.getResourceKit().loadDrawable(R.drawable.default_bg_func_button_r24, false));
                } else {
                    mReserveText.setBackgroundDrawable(DrawableUtil.getFocusedBgDrawable(mRaptorContext.getResourceKit(), RADIUS, false));
                }
            } else {
                DrawableUtil.updateTextStyle(mReserveText, false);
                mReserveText.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
                if (UIKitConfig.enableBackgroundXml) {
                    mReserveText.setBackgroundDrawable(mRaptorContext.getResourceKit().loadDrawable(R.drawable.default_bg_item_button_r24, false));
                } else {
                    mReserveText.setBackgroundDrawable(DrawableUtil.getUnfocusedBgDrawable(mRaptorContext.getResourceKit(), RADIUS, false));
                }
            }
            //刷新文字内容
            if (mReserveState == 0) {
                mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text1));
            } else {
                if (hasFocus) {
                    mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text3));
                } else {
                    mReserveText.setText(mRaptorContext.getResourceKit().getString(R.string.reserve_btn_text2));
                }
            }
        }
    }

    /**
     * Posts EventItemFocusChange only for an item node whose grandparent is a module of type "28",
     * the same module test used in handleAttribute.
     */
    private void handleFocusEvent(boolean hasFocus) {
        if (mData != null && mData.isItemNode() && mData.parent != null && mData.parent.parent != null && mData.parent.parent.isModuleNode()
                && ("28".equals(mData.parent.parent.type))) {
            mRaptorContext.getEventKit().post(new EventItemFocusChange(mData, hasFocus), false);
        }
    }

    /**
     * Resets the ids, state and request guard; name, poster, isLiveReserve and the listener
     * registration are left to bindData and unbindData.
     */
    @Override
    protected void clearViewsData() {
        mProgramId = null;
        mLiveId = null;
        mReserveState = 0;
        isRequesting = false;
    }

    /**
     * Cleanup runs only when data was bound: it removes the shared-manager listener so an unbound
     * item is no longer refreshed, and releases this item's reservation manager before the base
     * unbind.
     */
    @Override
    public void unbindData() {
        if (mData != null) {
            if (isRegistUserData) {
                isRegistUserData = false;
                UserReservationManager.getInstance().removeListener(mOnUserDataChangedListener);
            }
            if (mUserReserveProManager != null) {
                mUserReserveProManager.release();
            }
        }
        super.unbindData();
    }

    /**
     * 用户订阅数据改变监听
     */
    protected UserReservationManager.ReservationChangeListener mOnUserDataChangedListener = new UserReservationManager.ReservationChangeListener() {
        @Override
        public void onDataChanged() {
            //预约状态被修改了，订阅数据在其他地方被修改了，这里刷新订阅状态
            refreshReserve();
        }
    };
}
