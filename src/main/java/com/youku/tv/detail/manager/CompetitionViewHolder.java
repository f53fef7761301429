/*
 * Binds one match's data (the two sides' logos, names and scores) onto a competition header view
 * and inserts that view into a parent layout. bindCompetition takes the root view from
 * setRootView, from the pre-built pool keyed by CompetitionViewCreator's view type, or by
 * inflating detail_competition. It looks up the child views once and reuses them on later binds.
 * Scores are drawn as one drawable per digit by setScoreDigits, and logos load asynchronously with
 * their tickets kept so the next bind can cancel them. addToGroup needs rootView set first, by
 * setRootView or by a successful bindCompetition.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.utils.DetailResUtils;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.CompetitionInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.util.ViewCreator;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 赛事管理器
 */
public class CompetitionViewHolder {
    private static final String TAG = CompetitionViewHolder.class.getSimpleName();

    private CompetitionInfo competitionInfo;
    private View rootView;

    private View competitionRootView;
    private ImageView leftLogoView, rightLogoView;
    private TextView leftNameView, rightNameView;
    private View leftScore3View, leftScore2View, leftScore1View, rightScore3View, rightScore2View, rightScore1View;
    private View scoreDividerView;
    private ImageLoadTicket leftLogoRequest, rightLogoRequest;

    /**
     * Read once when the class loads, so BusinessConfig's application context must already exist
     * by then; both logo URLs request this square size.
     */
    private static int scoreImageSize = BusinessConfig.getAppContext().getResources().getDimensionPixelSize(
            R.dimen.detail_score_image_size);
    /**
     * Indexed by a single decimal digit, so valid indexes are 0 to 9; setScoreDigits clamps scores
     * before indexing, so it only passes values in that range.
     */
    private static int[] DIGIT_IMAGE_RES_IDS = new int[]{
            R.drawable.count_0_unfocus,
            R.drawable.count_1_unfocus,
            R.drawable.count_2_unfocus,
            R.drawable.count_3_unfocus,
            R.drawable.count_4_unfocus,
            R.drawable.count_5_unfocus,
            R.drawable.count_6_unfocus,
            R.drawable.count_7_unfocus,
            R.drawable.count_8_unfocus,
            R.drawable.count_9_unfocus
    };

    /**
     * Calls cancel on the logo loads from the previous bind and clears the fields, so each bind
     * holds at most one ticket per side and earlier loads are stopped before new ones start.
     */
    private void releaseRequests() {
        if (leftLogoRequest != null) {
            leftLogoRequest.cancel();
            leftLogoRequest = null;
        }
        if (rightLogoRequest != null) {
            rightLogoRequest.cancel();
            rightLogoRequest = null;
        }
    }

    /**
     * A null argument is ignored and keeps any current root view.
     */
    public void setRootView(View rootView) {
        if (null != rootView) {
            this.rootView = rootView;
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Returns false for null info without touching any view or pending load; otherwise it cancels
     * old loads, ensures a root view, fills logos, names, divider and both scores, and returns
     * true.
     */
    public boolean bindCompetition(CompetitionInfo info) {
        if (null == info) {
            return false;
        }
        releaseRequests();
        if (null == rootView) {
            rootView = (View) DetailApp.sInitTasks.obtain(CompetitionViewCreator.VIEW_TYPE_COMPETITION);
            if (null == rootView)
                rootView = LayoutInflater.from(BusinessConfig.getAppContext()).inflate(R.layout.detail_competition, null);
        }
        this.competitionInfo = info;

            // Child lookups run only while leftLogoView is still null, that is on the first bind;
            // later binds reuse the cached children.
            if (leftLogoView == null) {
                competitionRootView = rootView.findViewById(R.id.competition_root_view);
                competitionRootView.setBackgroundColor(BusinessConfig.getAppContext().getResources().getColor(R.color.color_disable_focus));
                leftLogoView = (ImageView) (rootView.findViewById(R.id.left_logo));
                leftNameView = (TextView) (rootView.findViewById(R.id.left_name));

                leftScore3View = rootView.findViewById(R.id.score_left3);
                leftScore2View = rootView.findViewById(R.id.score_left2);
                leftScore1View = rootView.findViewById(R.id.score_left1);
                rightLogoView = (ImageView) (rootView.findViewById(R.id.right_logo));
                rightNameView = (TextView) (rootView.findViewById(R.id.right_name));
                rightScore3View = rootView.findViewById(R.id.score_right3);
                rightScore2View = rootView.findViewById(R.id.score_right2);
                rightScore1View = rootView.findViewById(R.id.score_right1);
            }
        String leftLogoUrl = ImageUrlBuilder.build(competitionInfo.leftLogo, scoreImageSize, scoreImageSize);
        Logger2.d(TAG, "leftLogo url : " + leftLogoUrl);
        leftLogoRequest = ImageLoader.with(BusinessConfig.getAppContext()).load(leftLogoUrl).corner(DetailResUtils.getDefaultBgRadius()).into(leftLogoView).build();
        leftNameView.setText(competitionInfo.leftName);
        String rightLogoUrl = ImageUrlBuilder.build(competitionInfo.rightLogo, scoreImageSize, scoreImageSize);
        Logger2.d(TAG, "rightLogo url : " + rightLogoUrl);
        rightLogoRequest = ImageLoader.with(BusinessConfig.getAppContext()).load(rightLogoUrl).corner(DetailResUtils.getDefaultBgRadius()).into(rightLogoView).build();
        rightNameView.setText(competitionInfo.rightName);
        scoreDividerView = rootView.findViewById(R.id.score_divider);
        scoreDividerView.setBackgroundResource(R.drawable.count_divider_unfocus);
        // Left score digits go into the hundreds, tens and units views in their natural order.
        setScoreDigits(competitionInfo.leftScore, leftScore3View, leftScore2View, leftScore1View);

        // Clamps the left score the same way setScoreDigits does, e.g. 1042 becomes 42 and -3
        // becomes 0, so the branch below sees the digit count actually shown on the left.
        int leftScore = competitionInfo.leftScore;
        if (leftScore > 999) {
            leftScore = leftScore % 1000;
        } else if (leftScore < 0) {
            leftScore = 0;
        }
        if (leftScore > 99) {
            setScoreDigits(competitionInfo.rightScore, rightScore3View, rightScore2View, rightScore1View);
        } else if (leftScore > 9) {
            setScoreDigits(competitionInfo.rightScore, rightScore1View, rightScore3View, rightScore2View);
        } else {
            setScoreDigits(competitionInfo.rightScore, rightScore3View, rightScore2View, rightScore1View);
        }

        return true;
    }

    /**
     * Adds rootView at index only if vg does not already contain it, so repeated calls add it
     * once; the caller's mParams object is overwritten with the fixed competition height, width
     * and top margin before use.
     */
    public void addToGroup(ViewGroup vg, ViewGroup.MarginLayoutParams mParams, int index) {
        if (vg.indexOfChild(rootView) < 0) {
            mParams.height = ResUtil.getDimensionPixelSize(R.dimen.detail_competition_height);
            mParams.width = ResUtil.getDimensionPixelSize(R.dimen.detail_competition_width);
            mParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.detail_competition_margin_top);
            vg.addView(rootView, index, mParams);
        }
    }

    /**
     * Clamps the score to 0..999 (above 999 keeps the last three digits, negatives become 0) and
     * shows it without leading zeros. The hundreds view shows only a non-zero digit, the tens view
     * shows a non-zero digit or a zero after a shown hundreds, and the units view always shows.
     * Examples: 5 shows only 5; 105 shows 1, 0, 5; 1234 becomes 234.
     */
    public static void setScoreDigits(int scoreNum, View thirdView, View secondView, View firstView) {
        if (scoreNum > 999) {
            scoreNum = scoreNum % 1000;
        } else if (scoreNum < 0) {
            scoreNum = 0;
        }
        int digit = scoreNum / 100;
        boolean hasShowedHeade = false;
        if (digit > 0) {
            thirdView.setBackgroundResource(DIGIT_IMAGE_RES_IDS[digit]);
            hasShowedHeade = true;
            thirdView.setVisibility(View.VISIBLE);
        } else {
            thirdView.setVisibility(View.GONE);
        }
        scoreNum = scoreNum % 100;
        digit = scoreNum / 10;
        // hasShowedHeade keeps an inner zero visible, so 105 does not collapse to 15.
        if (digit > 0 || hasShowedHeade) {
            secondView.setBackgroundResource(DIGIT_IMAGE_RES_IDS[digit]);
            secondView.setVisibility(View.VISIBLE);
        } else {
            secondView.setVisibility(View.GONE);
        }
        scoreNum = scoreNum % 10;
        digit = scoreNum % 10;
        firstView.setBackgroundResource(DIGIT_IMAGE_RES_IDS[digit]);
        firstView.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the pooled competition view: its view type is the one bindCompetition asks
     * DetailApp.sInitTasks for, and createView inflates the same layout bindCompetition falls back
     * to.
     */
    public static class CompetitionViewCreator extends ViewCreator {

        public static final int VIEW_TYPE_COMPETITION = 100;

        @Override
        public int getViewType() {
            return VIEW_TYPE_COMPETITION;
        }

        @Override
        public int getViewWidth() {
            return 2000;
        }

        @Override
        protected Object createView(LayoutInflater inflater) {
            return inflateCompetitionView(inflater);
        }

        protected View inflateCompetitionView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.detail_competition, null);
        }
    }
}
