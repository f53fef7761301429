/*
 * Poster card that shows a background image, title, a score or tip, a subtitle or view count, an
 * actor line and a corner mark from an EItemClassicData node. initViews caches the child views and
 * the tip's original text colors. bindData fills them from the node and then calls
 * handleFocusState, which switches the right panel's background and the text colors between
 * focused and unfocused looks. clearViewsData cancels the pending image load and hides the mark.
 */
package com.youku.uikit.item.impl.head;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.cloudview.effect.RoundCornerEffect;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.EMark;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadTicket;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class ItemHeadVIPRecommend extends ItemBase {
    private static final String TAG = "ItemHeadVIPButton";

    private ImageView mMainImage;
    private View mRightLayout;
    private TextView mTitle;//标题
    private TextView mScoreOrTip;//评分或角标
    /**
     * Captured so the tip branch can restore the colors that the score branch replaces with
     * orange.
     */
    private ColorStateList mScoreOrTipDefaultColors;
    private TextView mSubTitle;//副标题
    private TextView mActor;//主演
    private TextView mRightTopTip;//右上角角标

    /**
     * Handle of the in-flight poster load, kept so clearViewsData can cancel it.
     */
    private ImageLoadTicket mMainImageTicket;


    public ItemHeadVIPRecommend(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemHeadVIPRecommend(Context context) {
        super(context);
    }

    public ItemHeadVIPRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemHeadVIPRecommend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {

        mMainImage = (ImageView) findViewById(R.id.image);
        mRightLayout = findViewById(R.id.right_layout);
        mTitle = (TextView) findViewById(R.id.title);
        mScoreOrTip = (TextView) findViewById(R.id.score_or_tip);
        // Read before any bind has changed the text color.
        mScoreOrTipDefaultColors = mScoreOrTip.getTextColors();
        mSubTitle = (TextView) findViewById(R.id.subTitle);
        mActor = (TextView) findViewById(R.id.actor);
        mRightTopTip = (TextView) findViewById(R.id.right_top_tips);

    }

    @Override
    public void bindData(ENode nEntity) {
        super.bindData(nEntity);

        // If the data is not valid, no view is updated; focus styling is not re-applied either.
        if (isItemDataValid(nEntity)) {

            EItemClassicData s_data = (EItemClassicData) nEntity.data.s_data;

            String imgUrl = s_data.bgPic;
            // With an empty URL no load starts, and the image left from before stays until
            // clearViewsData.
            if (!TextUtils.isEmpty(imgUrl)) {
                float cornerRadius = mRaptorContext.getResourceKit().dpToPixel(4.0F);
                mMainImageTicket = ImageLoader.create(getContext())
                        .load(imgUrl)
                        .effect(new ImageOption[]{new RoundCornerEffect(cornerRadius, 0.0F, 0.0F, cornerRadius)})
                        .into(mMainImage)
                        .start();
            }

            mTitle.setText(s_data.title);

            if (s_data.couldShowScore()) {
                // Score is stored in tenths: a stored 85 shows as "8.5", and 80 shows as "8.0".
                float scoreValue = s_data.score / 10.0f;
                String scorStr = String.valueOf(scoreValue);
                mScoreOrTip.setTextColor(0xFFFF8000);
                mScoreOrTip.setText(scorStr);
            } else {
                mScoreOrTip.setTextColor(mScoreOrTipDefaultColors);
                mScoreOrTip.setText(s_data.tipString);
            }

            EMark mark = s_data.getMarkInfo();
            // A missing or invalid mark hides the tip with GONE so it takes no space.
            if (null != mark && mark.isValid()) {
                mRightTopTip.setText(mark.mark);
                mRightTopTip.setTextColor(mRaptorContext.getResourceKit().getColor(mark.colorId));
                DrawableUtil.updateTextStyle(mRightTopTip, true);
                mRightTopTip.setBackgroundResource(mark.resId);
                mRightTopTip.setVisibility(View.VISIBLE);
            } else {
                mRightTopTip.setVisibility(View.GONE);
            }

            XJsonObject jsonObject = null;
            if (null != s_data.extra) {
                jsonObject = s_data.extra.xJsonObject;
            }

            // Without extra JSON, the subtitle and actor views keep the text from the previous
            // bind.
            if (null != jsonObject) {
                String showTotalVv = jsonObject.optString("showTotalVv");
                // A non-empty showTotalVv value takes priority over the plain subtitle.
                mSubTitle.setText(!TextUtils.isEmpty(showTotalVv) ? showTotalVv : s_data.subtitle);

                String actor = jsonObject.optString("actor");
                List<String> actors = EExtra.toListFromString(actor);
                // A null list counts as empty. For ["A", "B"] the loop builds "主演: A B", with the
                // prefix only before the first name.
                int size = null == actors ? 0 : actors.size();
                if (size > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            builder.append("主演: ");
                        }
                        if (i > 0) {
                            builder.append(" ");
                        }
                        builder.append(actors.get(i));
                    }
                    mActor.setText(builder.toString());
                } else {
                    mActor.setText(null);
                }
            }
            // Runs after the text is set so the text style and colors match the current focus.
            handleFocusState(hasFocus());
        }
    }

    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        DrawableUtil.updateTextStyle(mTitle, hasFocus);
        DrawableUtil.updateTextStyle(mScoreOrTip, hasFocus);
        DrawableUtil.updateTextStyle(mSubTitle, hasFocus);
        DrawableUtil.updateTextStyle(mActor, hasFocus);
        // The 4 dp radius is passed for the two middle corner arguments; the outer two are 0.
        int delta = mRaptorContext.getResourceKit().dpToPixel(4.0F);
        if (hasFocus) {
            mRightLayout.setBackgroundDrawable(DrawableUtil.getFocusRoundRectDrawable(mRaptorContext.getResourceKit(), 0, delta, delta, 0, true
                    , mRaptorContext.getItemParam().backgroundType));
            mTitle.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_vip_color_select));
            mSubTitle.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_vip_color_select));
            mActor.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_vip_color_select));
        } else {
            mRightLayout.setBackgroundDrawable(DrawableUtil.getNormalRoundRectDrawable(mRaptorContext.getResourceKit(), 0, delta, delta, 0, true
                    , mRaptorContext.getItemParam().backgroundType));
            mTitle.setTextColor(mTitle.isActivated() ? mRaptorContext.getResourceKit().getColor(R.color.white) :
                    mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
            mSubTitle.setTextColor(mSubTitle.isActivated() ? mRaptorContext.getResourceKit().getColor(R.color.white) :
                    mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
            mActor.setTextColor(mActor.isActivated() ? mRaptorContext.getResourceKit().getColor(R.color.white) :
                    mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
        }
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        // Cancels the ticket before dropping it so a late load does not fill the cleared image.
        if (null != mMainImage) {
            if (null != mMainImageTicket) {
                mMainImageTicket.cancel();
            }
            mMainImageTicket = null;
            mMainImage.setImageDrawable(null);
        }

        // Resets the mark to empty and GONE, the same as the no-mark case in bindData.
        if (null != mRightTopTip) {
            mRightTopTip.setText("");
            mRightTopTip.setVisibility(View.GONE);
        }
    }

}
