/*
 * Controls a tip bubble inflated from a ViewStub that shows scrolling text centered horizontally
 * over an anchor view. showTips and showInvalidTips both set the text, position the bubble and
 * make it visible; they differ only in the background drawable. Positioning waits for layout when
 * the bubble has no width yet. In that case alignToAnchor stores a weak reference to the anchor
 * and sets pendingPosition, and the layout-change listener installed in the constructor finishes
 * the job. If inflation fails, the fields stay null and the text and positioning methods do
 * nothing.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;

import java.lang.ref.WeakReference;
import com.yunos.tv.yingshi.boutique.R;

public class SequenceTipsManager {
    /**
     * Anchor waiting for the next layout pass; cleared once used.
     */
    private WeakReference<View> anchorRef;
    private ViewGroup tipsView;
    private int offset;

    //控制背景ui
    private View tipsWrapper;
    private NormalMarqueeTextView tipsText;
    private Drawable normalBg = ResUtil.getDrawable(R.drawable.juji_tips_bg);
    private Drawable invalidBg = ResUtil.getDrawable(R.drawable.juji_tips_invalid_bg);
    /**
     * Tracks which drawable the wrapper was last given, so the background is only set again on a
     * change. It starts as normalBg, so the first showTips leaves the wrapper's existing
     * background in place.
     */
    private Drawable currentBg = normalBg;

    /**
     * Set when alignToAnchor ran before the bubble had a width; the layout listener then positions
     * the bubble and clears it.
     */
    private boolean pendingPosition = false;
    /**
     * Last positioning task. A new alignToAnchor call removes it from the text view's queue if it
     * is still posted.
     */
    Runnable pendingPositionTask;

    public SequenceTipsManager(ViewStub stub, int topMargin) {
        Logger2.debug("SequenceTipsManager", "new SequenceTipsManager : " + stub);
        if (tipsView == null && stub != null) {
            try {
                tipsView = (ViewGroup) stub.inflate();
                tipsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Acts only after a deferred alignToAnchor. An anchor at window x 300 and
                        // 100 wide, with a 200-wide bubble, gives 300 + 50 - 100 = 250; both
                        // halves use integer division.
                        if (pendingPosition) {
                            if (anchorRef != null) {
                                View anchor = anchorRef.get();
                                if (anchor != null) {
                                    int[] position = new int[2];
                                    anchor.getLocationInWindow(position);
                                    int startX = position[0];

                                    float x = startX + (anchor.getWidth() / 2) - (tipsView.getWidth() / 2);
                                    // The marquee is restarted once the bubble has its laid-out
                                    // size, before it is moved.
                                    refreshMarquee();
                                    setTipsX(x);
                                }
                                anchorRef = null;
                            }
                            pendingPosition = false;
                        }
                    }
                });

                // The margin is applied only when the view sits in a LinearLayout.
                if (tipsView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) tipsView.getLayoutParams()).topMargin = topMargin;
                }
                tipsWrapper = (View) tipsView.findViewById(R.id.juji_tips_wrapper);
                tipsText = (NormalMarqueeTextView) tipsView.findViewById(R.id.tv_juji_tips);
                tipsText.startMarquee();
                Logger2.debug("SequenceTipsManager", "new SequenceTipsManager by ViewStub");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SequenceTipsManager", "new SequenceTipsManager error", e);
            }
        }
    }

    public void setTopMargin(int topMargin) {
        if (tipsView != null) {
            if (tipsView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) tipsView.getLayoutParams()).topMargin = topMargin;
            }
        }
    }

    public void setTipsText(String txt) {
        if (!TextUtils.isEmpty(txt) && tipsText != null) {
            if (BusinessConfig.debugEnabled) {
                Logger2.debug("SequenceTipsManager", "setTipsTxt:" + txt);
            }
            // The marquee is stopped before the text changes and started again afterwards, so
            // scrolling begins with the new text.
            tipsText.stopMarquee();
            tipsText.setText(txt);
            tipsText.startMarquee();
        } else {
            if (tipsText == null) {
                Logger2.warn("SequenceTipsManager", "setTipsTxt rootTvTipsView is null");
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTipsX(float x) {
        if (tipsView != null) {
            tipsView.setX(x);
        }
    }

    /**
     * Runs the positioning at once when it can; otherwise it posts the task to the text view so it
     * runs after the current layout.
     */
    public void alignToAnchor(final View anchor) {
        if (anchor != null && tipsText != null) {
            if (pendingPositionTask != null) {
                tipsText.removeCallbacks(pendingPositionTask);
            }
            pendingPositionTask = new Runnable() {
                @Override
                public void run() {
                    pendingPositionTask = null;
                    // A zero width means the bubble has not been measured yet, so its center
                    // cannot be computed.
                    if (tipsView.getWidth() > 0) {
                        pendingPosition = false;
                        int[] position = new int[2];
                        anchor.getLocationInWindow(position);
                        int startX = position[0];

                        float x = startX + (anchor.getWidth() / 2) - (tipsView.getWidth() / 2);
                        setTipsX(x);
                    } else {
                        // 尚未完成布局，等待布局回调后再定位
                        anchorRef = new WeakReference<View>(anchor);
                        pendingPosition = true;
                    }
                }
            };

            // isInLayout exists only from API 18 on. On older versions, or during a layout pass,
            // the task is posted instead of run directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !tipsText.isInLayout()) {
                pendingPositionTask.run();
            } else {
                tipsText.post(pendingPositionTask);
            }
        }
    }

    public void showTips(String txt, View anchor) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("SequenceTipsManager", "setTips8RelativeX : " + txt);
            Logger2.debug("SequenceTipsManager", "relativeView : " + anchor);
        }
        if (TextUtils.isEmpty(txt)) {
            hide();
        } else {
            setTipsText(txt);
            alignToAnchor(anchor);
            show();
            // Switches back from the invalid background only when it was changed.
            if (currentBg != normalBg) {
                currentBg = normalBg;
                tipsWrapper.setBackgroundDrawable(currentBg);
            }
        }
    }

    public void refreshMarquee() {
        if (tipsText != null && tipsText.getVisibility() == View.VISIBLE) {
            String desc = String.valueOf(tipsText.getText());
            Logger2.debug("SequenceTipsManager", "tvTipsView content : " + desc);

            // Setting a blank string and then the saved text makes the view take the text again
            // before the marquee restarts.
            tipsText.setText("            ");
            tipsText.setText(desc);
            tipsText.startMarquee();
        } else {
            Logger2.warn("SequenceTipsManager", "postMeasure error ");
        }
    }

    public void showInvalidTips(String inValidDesc, View anchor) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("SequenceTipsManager", "setInValid inValidDesc : " + inValidDesc);
            Logger2.debug("SequenceTipsManager", "setInValid relativeView : " + anchor);
        }
        if (TextUtils.isEmpty(inValidDesc)) {
            hide();
        } else {
            setTipsText(inValidDesc);
            alignToAnchor(anchor);
            show();
            // Switches to the invalid background only when it is not already in use.
            if (tipsWrapper != null && !invalidBg.equals(currentBg)) {
                currentBg = invalidBg;
                tipsWrapper.setBackgroundDrawable(currentBg);
            }
        }
    }

    public void show() {
        ViewVisibilityUtils.setVisibility(tipsView, View.VISIBLE);
    }

    public void hide() {
        if (tipsText != null) {
            // The marquee is stopped before the bubble is hidden with GONE.
            tipsText.stopMarquee();
        }
        ViewVisibilityUtils.setVisibility(tipsView, View.GONE);
    }
}
