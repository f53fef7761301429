/*
 * Renders a two-team sports match tile whose look follows the match's live status. bindData reads
 * the item's extra JSON into shared fields (ids, live status, scores, reserve state, red-pack
 * flag) and into view text and images, then calls updateMatchState with force and
 * handleFocusState. updateMatchState switches between a pre-match layout (VS icon and reservation
 * text), an ongoing layout (scores and a running wave animation) and a finished layout (scores
 * only). handleFocusState swaps colours and drawables and calls updateMatchScore to redraw each
 * score digit from the focused or unfocused picture set. clearViewsData resets the fields, with
 * state -1, and cancels badge loads so the view can be bound again.
 */
package com.youku.uikit.item.impl.match;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.model.entity.EMark;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.manager.NetLiveReserveManager;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 体育赛事海报(有比分信息).
 */
public class ItemVSMatch extends ItemMatchBase {

    private TextView mMatchTitle;
    private MarqueeTextView mUnVersusMatchTitle;
    private ImageView mRightTopIcon;
    private TextView mRightTopTip;
    private View mRedPackTip;

    /**
     * Picture views for the home team's hundreds, tens and units digits, shown or hidden by
     * updateMatchScore and updateMatchState.
     */
    private ImageView mFirstTeamScoreHigh;
    private ImageView mFirstTeamScoreMid;
    private ImageView mFirstTeamScoreLow;
    private ImageView mFirstTeamIcon;
    private TextView mFirstTeamName;

    /**
     * Guest team counterparts of the home team digit views above.
     */
    private ImageView mSecondTeamScoreHigh;
    private ImageView mSecondTeamScoreMid;
    private ImageView mSecondTeamScoreLow;
    private ImageView mSecondTeamIcon;
    private TextView mSecondTeamName;

    private ImageView mMatchVsView;
    private ImageView mScoreDivider;

    private View mMatchStateLayout;
    private View mMatchStateWave;

    /**
     * Kept so clearViewsData can cancel a badge load that is still pending before it clears the
     * icon.
     */
    private ImageLoadTicket mFirstTeamIconTicket;
    private ImageLoadTicket mSecondTeamIconTicket;

    /**
     * Last known scores, stored clamped by updateMatchScore and redrawn from these fields on every
     * focus change.
     */
    private int mFirstTeamScore;
    private int mSecondTeamScore;
    private String mIsPay;
    /**
     * Index i holds the focused picture for digit i; the ten entries let any digit 0..9 index the
     * array directly.
     */
    private int[] mNumPicResFocus = {R.drawable.count_0_focus, R.drawable.count_1_focus, R.drawable.count_2_focus,
            R.drawable.count_3_focus, R.drawable.count_4_focus, R.drawable.count_5_focus, R.drawable.count_6_focus,
            R.drawable.count_7_focus, R.drawable.count_8_focus, R.drawable.count_9_focus};

    /**
     * Unfocused pictures, indexed by digit in the same way as the focused set.
     */
    private int[] mNumPicResUnfocus = {R.drawable.count_0_unfocus, R.drawable.count_1_unfocus,
            R.drawable.count_2_unfocus, R.drawable.count_3_unfocus, R.drawable.count_4_unfocus,
            R.drawable.count_5_unfocus, R.drawable.count_6_unfocus, R.drawable.count_7_unfocus,
            R.drawable.count_8_unfocus, R.drawable.count_9_unfocus};

    public ItemVSMatch(Context context) {
        super(context);
    }

    public ItemVSMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVSMatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemVSMatch(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /**
     * Resolves every child view once, after the base class has set up its own views.
     * mMatchStateText is declared outside this class but assigned here, so initViews must run
     * before updateMatchState uses it.
     */
    @Override
    protected void initViews() {
        super.initViews();

        mRedPackTip = findViewById(R.id.redpack_tips);
        mRightTopIcon = (ImageView) findViewById(R.id.right_top_icon);
        mRightTopTip = (TextView) findViewById(R.id.right_top_tips);

        mMatchTitle = (TextView) findViewById(R.id.match_title);
        mUnVersusMatchTitle = (MarqueeTextView) findViewById(R.id.match_title_unVersus);

        mMatchVsView = (ImageView) findViewById(R.id.match_vs);

        mScoreDivider = (ImageView) findViewById(R.id.match_score_divider);

        mFirstTeamScoreHigh = (ImageView) findViewById(R.id.match_first_team_score_num_high);
        mFirstTeamScoreMid = (ImageView) findViewById(R.id.match_first_team_score_num_mid);
        mFirstTeamScoreLow = (ImageView) findViewById(R.id.match_first_team_score_num_low);

        mSecondTeamScoreHigh = (ImageView) findViewById(R.id.match_second_team_score_num_high);
        mSecondTeamScoreMid = (ImageView) findViewById(R.id.match_second_team_score_num_mid);
        mSecondTeamScoreLow = (ImageView) findViewById(R.id.match_second_team_score_num_low);

        mFirstTeamIcon = (ImageView) findViewById(R.id.match_first_team_icon);
        mSecondTeamIcon = (ImageView) findViewById(R.id.match_second_team_icon);

        mFirstTeamName = (TextView) findViewById(R.id.match_first_team_name);
        mSecondTeamName = (TextView) findViewById(R.id.match_second_team_name);

        mMatchStateLayout = findViewById(R.id.match_state_layout);
        mMatchStateWave = findViewById(R.id.match_state_wave);
        mMatchStateText = (TextView) findViewById(R.id.match_state_text);
    }

    @Override
    public void bindData(ENode data) {
        // Invalid data returns before super.bindData, so the views keep whatever content they
        // already had.
        if (!isItemDataValid(data)) {
            return;
        }

        super.bindData(data);

        // The cast assumes the item payload is EItemClassicData; a different type would throw
        // here, outside the try block.
        EItemClassicData itemData = (EItemClassicData) data.data.s_data;
        if (itemData.extra != null && itemData.extra.xJsonObject != null) {
            XJsonObject eItemExtra = itemData.extra.xJsonObject;
            if (eItemExtra != null) {
                // Any exception while reading the extra JSON is logged and the remaining reads are
                // skipped, but updateMatchState and handleFocusState below still run with the
                // fields set so far.
                try {
                    String title = eItemExtra.optString("title");
                    String timeDesc = eItemExtra.optString("timeDesc");
                    String firstTeamName = null;
                    String secondTeamName = null;
                    String firstTeamIcon = null;
                    String secondTeamIcon = null;

                    mProgramId = eItemExtra.optString("programId");
                    mMatchId = eItemExtra.optString("matchId");
                    mMatchType = eItemExtra.optString("sportType");
                    mIsRedPackIcon = eItemExtra.optString("isRedPackIcon");
                    mIsPay = eItemExtra.optString("isPay");

                    // liveStatus picks the case in updateMatchState: 0 is pre-match, 1 is ongoing
                    // and 2 is finished, going by the drawables and strings each case uses.
                    mMatchState = eItemExtra.optInt("liveStatus");
                    mFirstTeamScore = eItemExtra.optInt("homeTeamGoal");
                    mSecondTeamScore = eItemExtra.optInt("guestTeamGoal");
                    firstTeamName = eItemExtra.optString("homeTeamName");
                    // An empty name leaves the TextView unchanged, so the text cleared by
                    // clearViewsData stays empty.
                    if (!TextUtils.isEmpty(firstTeamName)) {
                        mFirstTeamName.setText(firstTeamName);
                    }

                    secondTeamName = eItemExtra.optString("guestTeamName");
                    if (!TextUtils.isEmpty(secondTeamName)) {
                        mSecondTeamName.setText(secondTeamName);
                    }

                    firstTeamIcon = eItemExtra.optString("homeTeamBadge");
                    if (!TextUtils.isEmpty(firstTeamIcon)) {
                        // The placeholder badge shows until the image arrives; the returned ticket
                        // is stored so clearViewsData can cancel the load.
                        mFirstTeamIconTicket = ImageLoader.create(getContext()).load(firstTeamIcon).placeholder(R.drawable.default_match_team_icon).into(mFirstTeamIcon).start();
                    }

                    secondTeamIcon = eItemExtra.optString("guestTeamBadge");
                    if (!TextUtils.isEmpty(secondTeamIcon)) {
                        mSecondTeamIconTicket = ImageLoader.create(getContext()).load(secondTeamIcon).placeholder(R.drawable.default_match_team_icon).into(mSecondTeamIcon).start();
                    }

                    // The time description is joined to the title with one space, e.g. "Tonight"
                    // and "Final" give "Tonight Final"; with no time description only the title
                    // shows.
                    if (!TextUtils.isEmpty(timeDesc)) {
                        mMatchTitle.setText(timeDesc + " " + title);
                    } else {
                        mMatchTitle.setText(title);
                    }

                    // This tile always uses the versus layout: the single-line marquee title is
                    // hidden and both team icons and names are shown.
                    mUnVersusMatchTitle.setVisibility(GONE);
                    mFirstTeamIcon.setVisibility(View.VISIBLE);
                    mSecondTeamIcon.setVisibility(View.VISIBLE);
                    mFirstTeamName.setVisibility(View.VISIBLE);
                    mSecondTeamName.setVisibility(View.VISIBLE);

                    String mark = eItemExtra.optString("mark");
                    String markUrl = eItemExtra.optString("markUrl");
                    // markUrl takes precedence over the mark text: the icon is loaded and the text
                    // tip hidden. Only when there is no URL is the mark text used.
                    if (!TextUtils.isEmpty(markUrl)) {
                        ImageLoader.create(getContext()).load(markUrl).placeholder((Drawable) null).into(mRightTopIcon).start();
                        mRightTopTip.setVisibility(GONE);
                        mRightTopIcon.setVisibility(VISIBLE);
                    } else if (!TextUtils.isEmpty(mark)) {
                        // Text, background and colour come from getMarkInfo only when it is valid.
                        // Otherwise the tip is still made visible with whatever text it already
                        // had.
                        EMark markInfo = itemData.getMarkInfo();
                        if (markInfo != null && markInfo.isValid()) {
                            mRightTopTip.setText(markInfo.mark);
                            mRightTopTip.setBackgroundResource(markInfo.resId);
                            mRightTopTip.setTextColor(mRaptorContext.getResourceProvider().getColor(markInfo.colorId));
                        }
                        mRightTopTip.setVisibility(VISIBLE);

                        DrawableUtil.updateTextStyle(mRightTopTip, true);
                        mRightTopIcon.setVisibility(GONE);
                    } else {
                        mRightTopTip.setVisibility(GONE);
                        mRightTopIcon.setVisibility(GONE);
                    }

                    // Reserve state is 2 when there is no live id, 1 when the live is already
                    // reserved and 0 when it is not. updateMatchState and handleFocusState read it
                    // only in the pre-match state.
                    mLiveId = eItemExtra.optString("liveId");
                    if (TextUtils.isEmpty(mLiveId)) {
                        mReserveState = 2;
                    } else {
                        boolean isReserve = NetLiveReserveManager.getInstance().isReserved(mLiveId);

                        if (UIKitConfig.isDebugMode()) {
                            Logger2.d(TAG, "isReserve = " + isReserve);
                        }

                        mReserveState = isReserve ? 1 : 0;
                    }
                } catch (Exception e) {
                    Logger2.e(TAG, "getMatchInfoFromExtraJson error: ", e);
                }
            }

            // force is true so the state is applied even if this recycled view already holds the
            // same state value.
            updateMatchState(mMatchState, true);
            handleFocusState(hasFocus());
        }
    }

    @Override
    public void updateMatchState(int state, boolean force) {
        // force re-applies the state even when it has not changed. bindData relies on this
        // because a recycled view may already hold the same state value.
        if (force || mMatchState != state) {
            mMatchState = state;

            // The wave view's background must be an AnimationDrawable or this cast throws. The
            // animation runs only in state 1 and is stopped in states 0 and 2.
            AnimationDrawable anim = (AnimationDrawable) mMatchStateWave.getBackground();

            switch (mMatchState) {
                case 0:
                    // Reserve state 2 gets the unreserved background; states 0 and 1 share the
                    // pre-match background. handleFocusState may replace the unreserved background
                    // with its focus variant afterwards.
                    mMatchStateLayout.setBackgroundDrawable((mReserveState == 2)
                            ? mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_unreserve_unfocus)
                            : mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_before));
                    // Text by reserve state: 0 is the reserve prompt, 1 is the reserved
                    // confirmation, and any other value, in practice 2, is the third string.
                    mMatchStateText.setText((mReserveState == 0)
                            ? mRaptorContext.getResourceProvider().getString(R.string.match_state_before_reserve_text)
                            : ((mReserveState == 1)
                            ? mRaptorContext.getResourceProvider().getString(R.string.match_state_before_reserve_ok_text)
                            : mRaptorContext.getResourceProvider().getString(R.string.match_state_before_reserve_error_text)));

                    // The red-pack tip shows only when the flag is exactly "1"; putting the
                    // literal first also handles a null flag.
                    if ("1".equals(mIsRedPackIcon)) {
                        mRedPackTip.setVisibility(View.VISIBLE);
                    } else {
                        mRedPackTip.setVisibility(View.GONE);
                    }

                    // Pre-match shows the VS icon and hides all six digit views and the divider,
                    // so no score is visible.
                    mMatchVsView.setVisibility(View.VISIBLE);

                    mFirstTeamScoreHigh.setVisibility(View.GONE);
                    mFirstTeamScoreMid.setVisibility(View.GONE);
                    mFirstTeamScoreLow.setVisibility(View.GONE);

                    mSecondTeamScoreHigh.setVisibility(View.GONE);
                    mSecondTeamScoreMid.setVisibility(View.GONE);
                    mSecondTeamScoreLow.setVisibility(View.GONE);

                    mScoreDivider.setVisibility(View.GONE);
                    mMatchStateWave.setVisibility(View.GONE);

                    anim.stop();
                    break;
                case 1:
                    // Ongoing shows the divider and the scores, hides the VS icon and starts the
                    // wave animation.
                    mMatchStateLayout.setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_ongoing));
                    mMatchStateText.setText(mRaptorContext.getResourceProvider().getString(R.string.match_state_ongoing_text));

                    if ("1".equals(mIsRedPackIcon)) {
                        mRedPackTip.setVisibility(View.VISIBLE);
                    } else {
                        mRedPackTip.setVisibility(View.GONE);
                    }

                    mMatchVsView.setVisibility(View.GONE);
                    mScoreDivider.setVisibility(View.VISIBLE);

                    // Only the units digits are made visible here. updateMatchScore decides
                    // whether the hundreds and tens digits show, so a later focus change is needed
                    // to draw the digits.
                    mFirstTeamScoreLow.setVisibility(View.VISIBLE);
                    mSecondTeamScoreLow.setVisibility(View.VISIBLE);

                    mMatchStateWave.setVisibility(View.VISIBLE);
                    anim.start();
                    break;
                case 2:
                    // Finished keeps the scores and divider but always hides the red-pack tip and
                    // stops the wave.
                    mMatchStateLayout.setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_after));
                    mMatchStateText.setText(mRaptorContext.getResourceProvider().getString(R.string.match_state_after_text));

                    mRedPackTip.setVisibility(View.GONE);
                    mMatchVsView.setVisibility(View.GONE);
                    mScoreDivider.setVisibility(View.VISIBLE);

                    mFirstTeamScoreLow.setVisibility(View.VISIBLE);
                    mSecondTeamScoreLow.setVisibility(View.VISIBLE);
                    mMatchStateWave.setVisibility(View.GONE);

                    anim.stop();
                    break;
                // Any other value, such as the -1 set by clearViewsData, leaves the views as they
                // were, although mMatchState has already been updated above.
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing in the pre-match state, so the VS layout is never overwritten with digits.
     * Every other state, including -1 after clearViewsData, redraws the digits.
     */
    public void updateMatchScore(int first, int second, boolean focused) {
        if (mMatchState != 0) {
            // Scores are clamped to 0..999 so each digit indexes the picture arrays.
            if (first < 0) {
                first = 0;
            }

            if (first > 999) {
                first = 999;
            }
            if (second < 0) {
                second = 0;
            }

            if (second > 999) {
                second = 999;
            }
            mFirstTeamScore = first;
            mSecondTeamScore = second;

            // Splits each score into three digits, e.g. 107 gives hundreds 107/100 = 1, tens (107
            // - 100)/10 = 0 and units 107 % 10 = 7.
            int first_hundred_digit = first / 100;
            int first_ten_digit = (first - (first_hundred_digit * 100)) / 10;
            int first_unit_digit = first % 10;

            int second_hundred_digit = second / 100;
            int second_ten_digit = (second - (second_hundred_digit * 100)) / 10;
            int second_unit_digit = second % 10;

            // focused selects which picture array the digit indexes point into; both arrays have
            // ten entries, and the clamping above keeps every index in 0..9.
            if (focused) {
                mFirstTeamScoreHigh.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[first_hundred_digit]));
                mFirstTeamScoreMid.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[first_ten_digit]));
                mFirstTeamScoreLow.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[first_unit_digit]));
                mSecondTeamScoreHigh.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[second_hundred_digit]));
                mSecondTeamScoreMid.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[second_ten_digit]));
                mSecondTeamScoreLow.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResFocus[second_unit_digit]));
            } else {
                mFirstTeamScoreHigh.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[first_hundred_digit]));
                mFirstTeamScoreMid.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[first_ten_digit]));
                mFirstTeamScoreLow.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[first_unit_digit]));
                mSecondTeamScoreHigh.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[second_hundred_digit]));
                mSecondTeamScoreMid.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[second_ten_digit]));
                mSecondTeamScoreLow.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(mNumPicResUnfocus[second_unit_digit]));
            }

            // Leading zeros are hidden: hundreds show only when non-zero, and tens hide only when
            // both hundreds and tens are zero. So 107 shows 1, 0, 7 while 7 shows only 7. Units
            // visibility is left to updateMatchState.
            if (first_hundred_digit == 0) {
                mFirstTeamScoreHigh.setVisibility(GONE);
            } else {
                mFirstTeamScoreHigh.setVisibility(VISIBLE);
            }
            if (first_hundred_digit == 0 && first_ten_digit == 0) {
                mFirstTeamScoreMid.setVisibility(GONE);
            } else {
                mFirstTeamScoreMid.setVisibility(VISIBLE);
            }

            if (second_hundred_digit == 0) {
                mSecondTeamScoreHigh.setVisibility(GONE);
            } else {
                mSecondTeamScoreHigh.setVisibility(VISIBLE);
            }
            if (second_hundred_digit == 0 && second_ten_digit == 0) {
                mSecondTeamScoreMid.setVisibility(GONE);
            } else {
                mSecondTeamScoreMid.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Adds nothing to the base class's unbinding; resetting the views is handled in
     * clearViewsData.
     */
    @Override
    public void unbindData() {
        super.unbindData();
    }

    /**
     * Called from bindData after updateMatchState and from clearViewsData. It recolours the title
     * and names, swaps the VS and divider pictures and redraws both scores from the stored fields.
     */
    @Override
    public void handleFocusState(boolean hasFocus) {
        if (hasFocus) {
            setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_view_bg_focus));
            mMatchTitle.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_select));
            mFirstTeamName.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_select));
            mSecondTeamName.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_select));
            mMatchVsView.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_vs_focus));
            mScoreDivider.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.count_divider_focus));
            updateMatchScore(mFirstTeamScore, mSecondTeamScore, true);

            // Only the unreserved pre-match background has a focus variant, so this overrides what
            // updateMatchState set; other states keep their background across focus changes.
            if (mMatchState == 0 && mReserveState == 2) {
                mMatchStateLayout.setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_unreserve_focus));
            }
        } else {
            // Unfocused mirror of the branch above, using the unselected text colour and the
            // unfocused pictures.
            setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_view_bg_unfoucs));
            mMatchTitle.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_unselect_default));
            mFirstTeamName.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_unselect_default));
            mSecondTeamName.setTextColor(mRaptorContext.getResourceProvider().getColor(R.color.item_text_color_unselect_default));
            mMatchVsView.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_vs_unfocus));
            mScoreDivider.setImageDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.count_divider_unfocus));
            updateMatchScore(mFirstTeamScore, mSecondTeamScore, false);

            if (mMatchState == 0 && mReserveState == 2) {
                mMatchStateLayout.setBackgroundDrawable(mRaptorContext.getResourceProvider().getDrawable(R.drawable.match_state_unreserve_unfocus));
            }
        }

        // The base class handles its own focus work last, after this tile's views are updated.
        super.handleFocusState(hasFocus);
    }

    @Override
    public void clearViewsData() {
        // Shared fields are reset before handleFocusState so the unfocused redraw below uses
        // scores of 0.
        mLiveId = null;
        mMatchId = null;
        mMatchState = -1; // 默认为-1,方便updateMatchState的设定
        // Reserve state 0 means not reserved; bindData sets it again from the live id.
        mReserveState = 0;
        mFirstTeamScore = 0;
        mSecondTeamScore = 0;

        // Restores the unfocused look. With state -1, updateMatchScore also redraws both scores as
        // single 0 digits.
        handleFocusState(false);

        if (mFirstTeamIcon != null) {
            // The pending badge load is cancelled before the icon is cleared, so a load started
            // for the previous data does not fill the reused view.
            if (mFirstTeamIconTicket != null) {
                mFirstTeamIconTicket.cancel();
            }

            mFirstTeamIconTicket = null;
            mFirstTeamIcon.setImageDrawable(null);
        }

        if (mSecondTeamIcon != null) {
            if (mSecondTeamIconTicket != null) {
                mSecondTeamIconTicket.cancel();
            }

            mSecondTeamIconTicket = null;
            mSecondTeamIcon.setImageDrawable(null);
        }

        // The corner mark views are emptied and hidden; bindData makes one of them visible again
        // only when the new data has a mark.
        if (mRightTopIcon != null) {
            mRightTopIcon.setImageDrawable(null);
            mRightTopIcon.setVisibility(GONE);
        }

        if (mRightTopTip != null) {
            mRightTopTip.setText("");
            mRightTopTip.setVisibility(GONE);
        }

        if (mRedPackTip != null) {
            mRedPackTip.setVisibility(View.GONE);
        }

        // Titles and names are cleared without null checks, so initViews must have run before
        // clearViewsData is called.
        mMatchTitle.setText("");
        mFirstTeamName.setText("");
        mSecondTeamName.setText("");
    }
}
