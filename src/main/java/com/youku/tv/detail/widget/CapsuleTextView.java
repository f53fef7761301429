/*
 * A single-line pill label for an actor or topic that opens that item's page when clicked and
 * reports exposure and click tracking events. setType picks the kind and its max width, setId
 * stores the item id, and setRaptorContext supplies the context used both for navigation and for
 * scheduling the exposure report. setTbsInfo must run before a click for the click report to carry
 * its button and control names, because otherwise those names stay empty. Focus changes swap the
 * background and text color.
 */
package com.youku.tv.detail.widget;

import com.yunos.tv.common.log.Logger2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.uikit.router.IntentBuilder;
import com.youku.uikit.router.IntentRouter;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.ut.TBSInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

@SuppressLint("AppCompatCustomView")
public class CapsuleTextView extends TextView {
    private static final String TAG = CapsuleTextView.class.getSimpleName();

    @IntDef({TYPE_ACTOR , TYPE_TOPIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE_SHOW{
    }

    /**
     * setType and the click and tracking branches act only on these two values.
     */
    public static final int TYPE_ACTOR = 1;
    public static final int TYPE_TOPIC = 2;

    /**
     * Required for clicks and delayed exposure. Without it, clicks do nothing and no exposure
     * report is scheduled.
     */
    private RaptorContext mRaptorContext;

    private int mType = TYPE_ACTOR;

    /**
     * Item id used in the click URI and in the tracking maps.
     */
    private String mId;

    //---------------------- UT -------------------
    private TBSInfo mTbsInfo;
    ProgramRBO programRBO;
    /**
     * Empty until setTbsInfo picks them by type.
     */
    String btnName = "";
    String ctlName = "";

    public CapsuleTextView(Context context) {
        super(context);
        initView();
    }

    public CapsuleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CapsuleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setClickable(true);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextAppearance(getContext(), R.style.detail_head_dark_20_text_style);
        setBackgroundResource(R.drawable.detail_head_capsule_default_bg);

        int px = DetailHelper.dpToPx(13);
        int py = DetailHelper.dpToPx(5);
        setPadding(px, py, px, py);

        setOnClickListener(onClickListener);
    }

    public void setRaptorContext(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
    }

    public void setType(@TYPE_SHOW int type) {
        mType = type;
        if(mType == TYPE_ACTOR){
            // Actors are capped at 220dp and topics at 330dp. Longer text is ellipsized at the
            // end.
            setMaxWidth(DetailHelper.dpToPx(220));
        }else{
            setMaxWidth(DetailHelper.dpToPx(330));
        }
        if (BusinessCommonConfig.debugMode)
            Logger2.d(TAG, "setType : " + type);
    }

    /**
     * Overloads View.setId(int) and only stores the string id. The view's integer id is left
     * unchanged.
     */
    public void setId(String id) {
        mId = id;
    }

    //设置UT数据
    public void setTbsInfo(final TBSInfo tbsInfo, final ProgramRBO rbo) {
        mTbsInfo = tbsInfo;
        programRBO = rbo;

        // The names depend on the type set at this moment, so setType should come first.
        if(TYPE_ACTOR == mType){
            btnName = "star";
            ctlName = "yingshi_detail_button_star";
        }else if(TYPE_TOPIC == mType){
            btnName = "rec_reason";
            ctlName = "yingshi_detail_button_reason";
        }

        if (mRaptorContext != null && mRaptorContext.getHandler() != null) {
            // Reports exposure two seconds later on the context's handler. The runnable reads
            // btnName and ctlName when it runs, so a later setTbsInfo within that delay changes
            // the names it sends.
            mRaptorContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BusinessCommonConfig.debugMode)
                        Logger2.d(TAG, "setTbsInfo tbsDetailButtonExp btnName : " + btnName);
                    tbsDetailButtonExp(btnName, ctlName, tbsInfo, rbo);
                }
            }, 2 * 1000);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The focused and unfocused states each get their own background and text color.
        int resId = focused ? R.drawable.detail_head_capsule_focus_bg : R.drawable.detail_head_capsule_default_bg;
        setBackgroundResource(resId);

        resId = focused ? R.color.btn_text_focus : R.color.detail_text_normal;
        setTextColor(getResources().getColor(resId));
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.d(TAG, "onClick mType : " + mType);
            if (mRaptorContext != null && mRaptorContext.getActivity() != null) {
                String uriString = "";
                ENode uriNode = null;
                String packageName = getContext().getPackageName();
                // Actor and topic types build different URIs from the same mId. The tracking info
                // from setTbsInfo is passed to the router with the intent.
                if (TYPE_ACTOR == mType) {
                    uriString = DetailHelper.buildActorDetailUri(packageName, mId, "Detail");
                    uriNode = DetailHelper.createUriNode(uriString);
                } else if (TYPE_TOPIC == mType) {
                    uriString = DetailHelper.buildTopicUri(packageName, mId, "0", "Detail");
                    uriNode = DetailHelper.createUriNode(uriString);
                }
                Logger2.d(TAG, "onClick uri : " + uriString);
                Intent intent = new IntentBuilder().build(mRaptorContext.getContext(), uriNode);
                IntentRouter.startActivity(mRaptorContext, intent, uriNode, mTbsInfo);

                // The click report is sent after the navigation call, using the names and program
                // stored by setTbsInfo.
                tbsDetailButtonClick(btnName, ctlName, mTbsInfo, programRBO);
            }
        }
    };

    /**
     * 按钮曝光UT
     */
    public void tbsDetailButtonExp(String btnName, String CtlName, TBSInfo tbsInfo, ProgramRBO rbo) {
        // Exposure report sent through sendButtonUtSimple. Topics also include the program's
        // recommendation reason when a program is given. Exceptions are printed and swallowed, so
        // a reporting failure never reaches the caller.
        try {
            Map<String, String> utMap = new HashMap<>();
            utMap.put("Button_Name", btnName);
            utMap.put("ControlName", CtlName);

            if (TYPE_ACTOR == mType) {
                utMap.put("star_id", mId);
            } else if (TYPE_TOPIC == mType) {
                utMap.put("topic_id", mId);
                if (rbo != null) {
                    utMap.put("recReasonSam", rbo.getShow_recReasonSam());
                }
            }
            DetailBtnLayManager.sendButtonUtSimple(utMap, tbsInfo, rbo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击
    private void tbsDetailButtonClick(String btnName, String CtlName, TBSInfo tbsInfo, ProgramRBO rbo) {
        // Builds the same map as the exposure report, but sends it through sendButtonUt.
        try {
            Map<String, String> utMap = new HashMap<>();
            utMap.put("Button_Name", btnName);
            utMap.put("ControlName", CtlName);
            if (TYPE_ACTOR == mType) {
                utMap.put("star_id", mId);
            } else if (TYPE_TOPIC == mType) {
                utMap.put("topic_id", mId);
                if (rbo != null) {
                    utMap.put("recReasonSam", rbo.getShow_recReasonSam());
                }
            }
            DetailBtnLayManager.sendButtonUt(utMap, tbsInfo, rbo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
