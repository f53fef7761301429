/*
 * Shows the member's growth score and level. The score, the expire flag and the isOttVip flag come
 * from intent extras. buildLevelText turns the score into a sentence with highlighted parts,
 * VipLevelWidget draws the level in onResume, and a growth-explain image is loaded from a
 * configured URL with a bundled drawable as fallback. onClick hands off to VipJumpHelper and
 * closes the page; an exposure event is sent on create.
 */
package com.yunos.tv.yingshi.vip.member;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.ConfigDispatcher;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.member.widget.VipLevelWidget;

import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class VipLevelActivity extends VipBaseActivity {

    private String levelName;
    int vipScore;
    TextView levelText;
    ImageView levelImage;
    VipLevelWidget levelWidget;

    public static final String MEMBERINF_BG = "";
    public static final String MEMBERINF_BG_KEY = "vip_member_info_bg";

    boolean expire = true;
    boolean isOttVip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level);
        final View root = findViewById(R.id.root);
        // On success the loaded drawable replaces the root background; on failure the layout's own
        // background stays.
        ImageLoader.with(this)
                .load(ConfigDispatcher.getInstance().getConfig("yingshi_vip_orange_group", MEMBERINF_BG_KEY, MEMBERINF_BG))
                .listener(new ImageLoadListener() {
                    @Override
                    public void onImageReady(Drawable drawable) {
                        root.setBackgroundDrawable(drawable);
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable errorDrawable) {

                    }
                })
                .start();

        vipScore = getIntent().getIntExtra("vip_score", 0);
        // Must be read before buildLevelText on the next lines, because that method branches on
        // it.
        expire = getIntent().getBooleanExtra("expire", true);
        levelText = (TextView)findViewById(R.id.vip_vip_levle_text);
        levelText.setText(buildLevelText(vipScore));
        isOttVip = getIntent().getBooleanExtra("isOttVip", true);
        levelImage = (ImageView) findViewById(R.id.vip_vip_level_img);
        levelWidget = (VipLevelWidget) findViewById(R.id.vip_viplevel_widget);
        // The hardcoded URL applies when the key is unset; a configured empty string selects the
        // bundled drawable instead.
        String url = ConfigDispatcher.getInstance().getConfig("yingshi_vip_orange_group", "vip_welfare_level_growth_explain", "https://images.example/tfs/vip-level-growth-explain.png");
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.with(this)
                    .load(url)
                    .into(levelImage)
                    .start();
        } else {
            levelImage.setImageResource(R.drawable.vip_welfare_level_growth_explain);
        }
        trackEvent("myviplevel","exposure",null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent changes; vipScore and the flags keep the values read in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The widget is redrawn on every resume with the score read in onCreate.
        levelWidget.setVipLevel(vipScore);
    }


    public void onClick(View v) {
        VipJumpHelper.initWithInfo(getApplicationContext(), getTBSInfo());
        finish();
    }


    /**
     * 生成成长值说明文案，并高亮其中的数值与等级
     * @param vipScore
     * @return
     */
    CharSequence buildLevelText(final int vipScore) {
        SpannableString spannableString;
        // With expire false, a score of 0 returns the join prompt and any other score returns the
        // decline notice; only expire true, the default, reaches the score sentence.
        if (!expire && vipScore == 0) {
            return "开通会员立享等级权益";
        } else if (!expire) {
            return "会员成长值每日5点下降中，持续续费保级";
        }
        // Because vipScore < LEVEL_SCORES[6], the loop breaks at i = 6 at the latest, so levelName
        // is always set. For example, with a score of 120 and 300 as the first threshold above it
        // at index i, upScore is 180 and levelName is LEVELS[i].
        if (vipScore < VipLevelWidget.LEVEL_SCORES[6]) {
            int upScore = 0;
            for (int i = 1; i < VipLevelWidget.LEVEL_SCORES.length; i++) {
                if (vipScore < VipLevelWidget.LEVEL_SCORES[i]) {
                    levelName = VipLevelWidget.LEVELS[i];
                    upScore = VipLevelWidget.LEVEL_SCORES[i] - vipScore;
                    break;
                }
            }
            String scoreStr = String.valueOf(vipScore);
            String upScoreStr = String.valueOf(upScore);
            String text = "我的成长值为" + scoreStr + "，还差" + upScoreStr + "点达到" + levelName;
            spannableString = new SpannableString(text);
            // The prefix contains no digits, so indexOf finds the score right after it.
            spannableString.setSpan(new ForegroundColorSpan(Color.
                            parseColor("#EAC26D")), text.indexOf(scoreStr),
                    text.indexOf(scoreStr) + scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), text.indexOf(scoreStr),
                    text.indexOf(scoreStr) + scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search starts after the score so that digits shared with the score (score 150,
            // upScore 50) do not move this span into the score.
            int upStart = text.indexOf(upScoreStr, text.indexOf("，还差"));
            spannableString.setSpan(new ForegroundColorSpan(Color.
                            parseColor("#EAC26D")), upStart,
                    upStart + upScoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), upStart,
                    upStart + upScoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Highlights the first occurrence of the next level's name in the sentence.
            spannableString.setSpan(new ForegroundColorSpan(Color.
                            parseColor("#EAC26D")), text.indexOf(levelName),
                    text.indexOf(levelName) + levelName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            levelName = VipLevelWidget.LEVELS[6];
            String scoreStr = String.valueOf(vipScore);
            // In the top-level sentence only the score is highlighted.
            String text = "我的成长值为" + scoreStr + "点，已达到最高等级";
            spannableString = new SpannableString
                    ("我的成长值为" + scoreStr + "点，已达到最高等级");
            spannableString.setSpan(new ForegroundColorSpan(Color.
                            parseColor("#EAC26D")), text.indexOf(scoreStr),
                    text.indexOf(scoreStr) + scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), text.indexOf(scoreStr),
                    text.indexOf(scoreStr) + scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 发送埋点事件，spmSuffix为空时使用action作为spm后缀.
     *
     * @param elementId
     * @param action
     * @param spmSuffix
     */
    private void trackEvent(final String elementId, final String action, final String spmSuffix) {
        // For example, trackEvent("myviplevel", "exposure", null) sends ControlName
        // TboMemberCenter_myviplevel_exposure and spm a2o4r.vipclub.myviplevel.exposure.
        // Exceptions are caught so a tracking failure does not affect the page.
        try {
            final Map<String, String> properties = new HashMap<String, String>();
            String controlName = getPageName() + "_" + elementId + "_" + action;
            properties.put("ControlName", controlName);
            properties.put("name",action);
            properties.put("spm",getSpmPrefix() + "." + elementId + "." + (TextUtils.isEmpty(spmSuffix) ? action : spmSuffix));
            UtManager.getInstance().sendTbsEventFull(action,getPageName(),properties,getTBSInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSpmPrefix() {
        return "a2o4r.vipclub";
    }

    @Override
    public String getPageName() {
        return "TboMemberCenter";
    }
}
