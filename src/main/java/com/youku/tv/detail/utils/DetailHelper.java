/*
 * Static helpers for a detail page: formatting of durations, ratings, play counts and years,
 * choosing and styling a corner badge on a TextView, checking and toggling view visibility and
 * focus, picking nodes out of an ENode page tree, building URI strings and URI-jump nodes, and
 * reading installed package versions. Most methods stand alone. bindMarkView shares state across
 * calls: it parses badge strings into the single static MarkInfo and formats prices with the
 * static DecimalFormat, so each call overwrites what the last one left. setDescendantFocusability
 * builds on setFocusableIfChanged, and dpToPx(float) falls back to the application context. The
 * two rating formatters return null for missing or out-of-range input and an empty string when the
 * number fails to parse.
 */
package com.youku.tv.detail.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.foundation.xjson.impl.JsonConverter;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.entity.module.EModuleClassicData;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ChargeButton;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.util.PackageUtils;
import com.yunos.tv.util.ResUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 详情页辅助方法
 */
public class DetailHelper {

    /**
     * Value of EModuleClassicData.origDataType that findDetailYouLikeComponent looks for.
     */
    public static final String DETAIL_YOU_LIKE_ORIG_TYPE = "26";
    /**
     * Shared formatter with exactly two decimals, used by bindMarkView to show a price given in
     * fen, e.g. 1990 becomes 19.90.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Holder for a badge parsed from a "type|text" string; parseMark fills both fields and reports
     * whether they are usable.
     */
    private static class MarkInfo {
        public int markType;
        public String markText;
        /**
         * Returns true only when str contains '|', the part before it parses as an integer from 1
         * to 5, and the trimmed part after it is non-empty; e.g. " 2 | abc" gives type 2 and text
         * "abc". Both fields are written even when false is returned, and str must be non-null.
         */
        public boolean parseMark(String str) {
            int pos = str.indexOf('|');
            if(pos == -1) {
                return false;
            }
            try {
                markType = Integer.parseInt(str.substring(0, pos).trim());
            } catch(Exception e) {
                e.printStackTrace();
                markType = 0;
            }
            // Only the first '|' splits, so any later '|' stays in the text.
            markText = str.substring(pos+1, str.length()).trim();
            if(!DetailHelper.isInRange(markType, 1, 5)
                || markText.length() <=0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Single instance reused by every bindMarkView call; each parse overwrites its fields.
     */
    private static MarkInfo markInfo = new MarkInfo();
    /**
     * 将对应的秒数转换为"hh：mm：ss"的字符串
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        long sec, min, hours;
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as 01:02:05; each
        // part is zero-padded to two digits, and hours may run past two digits.
        sec = (int) duration % 60;
        min = (int) duration % 3600 / 60;
        hours = (int) duration / 3600;
        StringBuffer buffer = new StringBuffer();
        buffer.append("");
        buffer.append(String.format("%1$02d:%2$02d:%3$02d", hours, min, sec));
        return buffer.toString();
    }

    /**
     * 根据视频集片段的sequence在ProgramRBO里的位置
     * @param pr
     * @param sequence
     * @return
     */
    public static int indexOfSequence(ProgramRBO pr, String sequence) {
        // Matches by the string form of each SequenceRBO.sequence and returns the list position of
        // the first match, or -1 when pr, its list or sequence is null or nothing matches.
        if(pr != null && pr.getVideoSequenceRBO_GENERAL() != null) {
            for(SequenceRBO sq : pr.getVideoSequenceRBO_GENERAL()) {
                if(sequence != null && sequence.equals(String.valueOf(sq.sequence))) {
                    return pr.getVideoSequenceRBO_GENERAL().indexOf(sq);
                }
            }
        }
        return -1;
    }

    /**
     * dp转换px，全局方法
     * @param val
     * @return
     */
    public static int dpToPx(float val) {
        // Takes the application context from BusinessConfig, so callers need no Context of their
        // own.
        return dpToPx(BusinessConfig.getApplicationContext(), val);
    }

    /**
     * dp转换为px
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // Without a context the density is taken as 1, so 12.4dp gives 12.
        if (context == null) {
            return Math.round(dp);
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 10dp at density 1.5
        // gives 15, and 9dp at 1.5 gives 14 (13.5 + 0.5).
        return (int) (dp * density + 0.5);
    }

    /**
     * 统计指定字符串在源字符串中出现的次数
     *
     * @param source    源字符串。
     * @param substring 要查找的字符串。
     * @return 查找结果。
     */
    public static int countOccurrences( String source, String substring ) {
        // Counts non-overlapping matches from left to right: "aaaa" with "aa" gives 2. Both
        // arguments must be non-null.
        int count = 0;

        while ( true ) {
            int index = source.indexOf( substring );
            if ( index == -1 ) {
                break;
            }
            count++;
            // Drops everything through the end of the match so the next search starts after it,
            // which is what keeps matches from overlapping.
            source = source.substring( index + substring.length() );
        }

        return count;
    }

    /**
     * 角标设置
     *
     * @param view     角标View
     * @param status   视频状态
     * @param price    当前价格（分）
     * @param quality  画质
     * @param type     0-平面  1-3D  2-杜比
     * @param isFreset 为true时显示片花角标
     * @param formatTags 格式标签
     * @param markInfoStr 角标信息，格式为“类型|文字”
     */
    public static void bindMarkView(TextView view, int status, long price, int quality,
                                    int type, boolean isFreset, String formatTags, String markInfoStr) {
        if (view == null) {
            return;
        }

        // Background per parsed mark type: type n uses entry n-1, so types 1, 4 and 5 get
        // mark_1_new, type 2 gets mark_2_new and type 3 gets mark_3_new.
        int[] markDrawable = new int[]{R.drawable.mark_1_new, R.drawable.mark_2_new,
                R.drawable.mark_3_new, R.drawable.mark_1_new,
                R.drawable.mark_1_new, R.drawable.mark_3_new};
        // Text, padding, gravity and color are reset first so a previous bind's text and color do
        // not carry over into whichever branch applies below.
        view.setText(null);
        view.setIncludeFontPadding(false);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);

        // Branches are tried in priority order and only the first match applies: a valid mark
        // string, formatTags containing the tip_sole text, status 5 or 3, status 2 with a positive
        // price, the trailer flag, then type, then quality.
        if(!TextUtils.isEmpty(markInfoStr) && markInfo.parseMark(markInfoStr)) {
            Logger2.debug("DetailHelper","txt = "+markInfo.markText+" num = "+markInfo.markType);
            view.setBackgroundResource(markDrawable[markInfo.markType - 1]);
            // mark_1_new backgrounds also get the white color resource in place of Color.WHITE set
            // above.
            if (markDrawable[markInfo.markType - 1] == R.drawable.mark_1_new) {
                view.setTextColor(ResUtil.getColor(R.color.white));
            }
            view.setText(markInfo.markText);
            view.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(formatTags) && formatTags.contains(ResUtil.getString(R.string.tip_sole))) {
            view.setBackgroundResource(R.drawable.mark_3_new);
            view.setText(ResUtil.getString(R.string.tip_dujia));
            view.setVisibility(View.VISIBLE);
        } else if (status == 5 || status == 3) {
            view.setBackgroundResource(R.drawable.mark_3_new);
            view.setText(ResUtil.getString(R.string.tip_baoyue));
            view.setVisibility(View.VISIBLE);
        } else if (status == 2 && price > 0) {
            view.setBackgroundResource(R.drawable.mark_3_new);
            // Price is in fen: 1990 gives 19.90, which is inserted into the money string resource.
            String result = decimalFormat.format(price / 100f);
            view.setText(ResUtil.formatString(R.string.money, result));
            view.setVisibility(View.VISIBLE);
        } else if (isFreset) {
            view.setBackgroundResource(R.drawable.mark_2_new);
            view.setText(ResUtil.getString(R.string.tip_pianhua));
            view.setVisibility(View.VISIBLE);
        } else {
            // A positive type decides on its own: values other than 1 and 2 hide the badge without
            // looking at quality.
            if (type > 0) {
                switch (type) {
                    case 1:
                        view.setBackgroundResource(R.drawable.mark_2_new);
                        view.setText(ResUtil.getString(R.string.tip_3d));
                        view.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.mark_2_new);
                        view.setText(ResUtil.getString(R.string.tip_dubi));
                        view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // INVISIBLE rather than GONE keeps the view's layout space.
                        view.setVisibility(View.INVISIBLE);
                        break;
                }
            } else {
                // Reached only when type is 0 or negative; only quality 3 or 4 shows a badge.
                switch (quality) {
                    case 3:
                        view.setBackgroundResource(R.drawable.mark_2_new);
                        view.setText(ResUtil.getString(R.string.tip_chaoqing));
                        view.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        view.setBackgroundResource(R.drawable.mark_2_new);
                        view.setText(ResUtil.getString(R.string.tip_4k));
                        view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        view.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 格式化豆瓣分数
     *
     * @param source 源字符串
     * @param withUnit 是否添加单位
     * @return 格式化后的字符串
     */
    public static String formatDoubanScore(String source, boolean withUnit) {

        String str = source;

        // Returns null for empty input or a score outside 0.1 to 10, and an empty string when the
        // text does not parse as a float.
        if (TextUtils.isEmpty(str)) {
            Logger2.warn("DetailHelper", "douban score value is null or empty.");
            str = null;
        } else {
            try {
                float score = Float.parseFloat(str);
                if ((score < 0.1f) || (score > 10f)) {
                    Logger2.warn("DetailHelper", "invalid score, didnot show. score=" + score);
                    str = null;
                } else {
                    // Truncates to one decimal instead of rounding: "7.86" gives 7 and 8, shown as
                    // "7.8", or "7.8分" with the unit; "10" gives "10.0".
                    int display = (int) score;
                    int point = (int) (score * 10) % 10;
                    if ((display != 0) || (point != 0)) {
                        str = display + "." + point;
                        if (withUnit) {
                            str += "分";
                        }
                    } else {
                        Logger2.warn("DetailHelper", "score=0, didnot show.");
                        str = null;
                    }
                }
            } catch (Exception e) {
                // A non-numeric value yields an empty string, which differs from the null returned
                // for missing or out-of-range scores.
                Logger2.warn("DetailHelper", "score value not float. score=" + str);
                str = "";
            }
        }

        return str;
    }

    /**
     * 格式化豆瓣的播放次数
     *
     * @param source
     * @return
     */
    public static String formatDoubanPlayTimes(String source) {

        String time = source;

        Logger2.debug("DetailHelper", "getDoubanPlayTimes:score=" + time);
        // Returns null for empty input or a count outside 1 to 999999999999, and an empty string
        // when the text is not a whole number.
        if (TextUtils.isEmpty(time)) {
            Logger2.error("DetailHelper", "getDoubanPlayTimes: empty score");
            time = null;
        } else {
            try {
                long count = Long.parseLong(time);
                if (count >= 1000000000000l || count <= 0) {
                    Logger2.error("DetailHelper", "getDoubanPlayTimes: score too large or zero");
                    time = null;
                } else {
                    double num;
                    String unit = "";
                    // Counts of at least 10^8 use the yici unit, at least 10^4 the wanci unit, and
                    // smaller ones the ci unit.
                    if (count / 100000000l > 0) {
                        // A count that is not an exact multiple keeps one truncated decimal:
                        // 123456789 gives 1.2. An exact multiple such as 200000000 gives 2, which
                        // the double num prints as 2.0.
                        num = count % 100000000 == 0 ? (int) (count / 100000000l) : (double) ((int) (count / 100000000.0 * 10)) / 10;
                        unit = ResUtil.getString(R.string.yingshi_detail_play_times_yici);
                    } else if (count / 10000l > 0) {
                        // Same rule per 10^4: 56789 gives 5.6; the int cast applies to count,
                        // which is below 10^8 on this path and so fits.
                        num = count % 10000 == 0 ? (int) count / 10000 : (double) ((int) (count / 10000.0 * 10)) / 10;
                        unit = ResUtil.getString(R.string.yingshi_detail_play_times_wanci);
                    } else {
                        num = count;
                        unit = ResUtil.getString(R.string.yingshi_detail_play_times_ci);
                    }
                    // Concatenating the double prints a decimal part, so 999 becomes "999.0"
                    // followed by the unit.
                    time = "" + num + unit;
                }
            } catch (Exception e) {
                time = "";
            }
        }

        return time;
    }

    /**
     * 格式化年份
     * @param time
     * @return
     */
    public static String formatYear(Long time) {
        String year = "";
        // Reads time as epoch milliseconds and takes the year in the default time zone; null, 0 or
        // a negative value gives an empty string.
        if (time != null && time > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            year = String.valueOf(calendar.get(Calendar.YEAR));
        }

        return year;
    }

    /**
     * Get BCP logo resource id.
     *
     * @return int
     */
    public static int getBcpLogoRes() {
        return R.drawable.bcp_logo_home;
    }

    /**
     * 是否在 指定范围内
     *
     * @param num   值
     * @param start 范围开始
     * @param end   范围结束
     * @return result
     */
    private static boolean isInRange(int num, int start, int end) {
        // Both bounds are inclusive.
        return num >= start && num <= end;
    }

    /** The trial play's tip: the minutes of the preview (VideoManager.previewDuration) that are free. */
    public static String getPreviewTipText() {
        // previewDuration is divided by 60000, so it is read as milliseconds, and rounded to whole
        // minutes: 150000 gives 3.
        return String.format(ResUtil.getString(R.string.yingshi_buy_tip_free),
                Math.round(com.yunos.tv.playvideo.VideoManager.previewDuration / 60000.0));
    }

    /**
     * 格式化全景模式的浮层提示
     *
     * @return SpannableString
     */
    public static SpannableString buildPanoramaHint() {
        String line1 = "全景视频";
        String line2 = "进入全屏可切换视角";

        SpannableString spanString = new SpannableString(line1 + "\n" + line2);
        // First line at 24; the true argument makes AbsoluteSizeSpan treat the size as dip, not
        // pixels.
        spanString.setSpan(new AbsoluteSizeSpan(24, true), 0, line1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second span starts at line1.length(), so it also covers the newline, and runs to the
        // end at 20 dip.
        spanString.setSpan(new AbsoluteSizeSpan(20, true), line1.length(), (line1 + "\n" + line2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    public static boolean isViewShownOnScreen(final View view) {
        if (view == null) {
            return false;
        }

        Rect rect = new Rect();
        // getGlobalVisibleRect is false when no part of the view is visible in its window; isShown
        // additionally needs the view and all its ancestors VISIBLE. The result requires both.
        final boolean isGlobalRect = view.getGlobalVisibleRect(rect);
        final boolean isShown = view.isShown();

        return isShown && isGlobalRect;
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Judges the whole list by the type of its first node only; null or empty gives false.
     */
    public static boolean isComponentList(List<ENode> list) {
        if (list != null && list.size() > 0) {
            ENode enode = list.get(0);
            return "161".equals(enode.type)
                    || "162".equals(enode.type);
        }

        return false;
    }

    /**
     * Unlike isComponentList, this also requires node.isComponentNode().
     */
    public static boolean isComponentNode(ENode node) {
        return node != null && node.isComponentNode() &&
                ("161".equals(node.type)
                        || "162".equals(node.type));
    }

    /**
     * 获取播放页的 猜你喜欢component, 通过origDataType来进行识别
     *
     * @param page
     * @return
     */
    public static ENode findDetailYouLikeComponent(ENode page) {
        // Scans at most the first five children of a page node and returns the first whose module
        // data has origDataType equal to DETAIL_YOU_LIKE_ORIG_TYPE, or null when there is none.
        if (ListUtil.isValidNode(page) && page.isPageNode()) {
            int length = page.nodes.size();
            int checkTo = 5;
            int end = length > checkTo ? checkTo : length;  //最多查找前五个 component
            ENode tempNode = null;
            for (int i = 0; i < end; i++) {
                tempNode = page.nodes.get(i);
                if (ListUtil.isValidNode(tempNode)
                        && tempNode.data != null
                        && tempNode.data.s_data instanceof EModuleClassicData) {
                    EModuleClassicData data = (EModuleClassicData) tempNode.data.s_data;
                    Logger2.debug("DetailHelper", "getDetailYouLikeComponent i : " + i + ", origDataType : " + data.origDataType);
                    if (DETAIL_YOU_LIKE_ORIG_TYPE.equals(data.origDataType)) {
                        Logger2.debug("DetailHelper", "getDetailYouLikeComponent title : " + data.title);
                        return tempNode;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns true only when the flag actually changed; a null view gives false.
     */
    public static boolean setFocusableIfChanged(View view, final boolean focusable) {
        if (view != null && view.isFocusable() != focusable) {
            view.setFocusable(focusable);
            return true;
        }

        return false;
    }

    public static void setDescendantFocusability(ViewGroup viewGroup, boolean focusable,
                                                 int descendantFocusability) {
        if (viewGroup != null) {
            // Descendant focusability is applied only when the group's own focusable flag changed,
            // so a call whose flag already matches leaves it as it was.
            if (setFocusableIfChanged(viewGroup, focusable)) {
                viewGroup.setDescendantFocusability(descendantFocusability);
            }
        }
    }

    /**
     * Skips the call when the visibility already matches; a null view is ignored.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Same as setVisibilityIfChanged, but reports whether a change was made.
     */
    public static boolean setVisibilityChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 构建演员详情Uri
     *
     * @param packageName
     * @param personId
     * @param from
     * @return
     */
    public static String buildActorDetailUri(String packageName, String personId, String from) {
        StringBuilder builder = new StringBuilder(AccountManager.getInstance().getUriScheme() + "://actor_detail?");
        builder.append("packageName=").append(packageName);
        builder.append("&personId=").append(personId);
        builder.append("&from=").append(from);
        return builder.toString();
    }

    /**
     * 构建专辑跳转URL
     *
     * @param pkg       包名
     * @param showId    showId
     * @param imgUrl    图片url
     * @param title     专辑title
     * @return URL
     */
    public static String buildTopicUri(String pkg, String showId, String imgUrl, String title) {
        StringBuilder builder = new StringBuilder(AccountManager.getInstance().getUriScheme() + "://new_topic?");
        builder.append("packageName=").append(pkg);
        builder.append("&type=").append(imgUrl);
        builder.append("&id=").append(showId);
        builder.append("&from=").append(title);
        return builder.toString();
    }

    /**
     * 创建直接通过于URI进行跳转的ENode
     *
     * @param uri
     * @return
     */
    public static ENode createUriNode(String uri) {
        // Builds a level-3 node of type "0" whose EItemClassicData has bizType "URI" and carries
        // the target under the key "uri" in its extra JSON.
        ENode node = new ENode();
        node.level = 3;
        node.type = String.valueOf(0);
        node.data = new EData();
        EItemClassicData itemClassicData = new EItemClassicData();
        itemClassicData.bizType = "URI";
        node.data.s_data = itemClassicData;
        XJsonObject jsonObject = new XJsonObject();
        jsonObject.put("uri", uri);
        itemClassicData.extra = new EExtra();
        itemClassicData.extra.xJsonObject = jsonObject;
        return node;
    }

    /**
     * Returns the package's versionName, or null when getPackageInfo yields null; it logs only in
     * debug mode.
     */
    public static String getTyidAppVersion() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo("com.aliyun.ams.tyid");

        String version = null;
        if (packageInfo != null) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailHelper", "getTyidAppVersion : " + packageInfo.versionName);
            }
            version = packageInfo.versionName;
        }

        return version;
    }

    /**
     * Same lookup as getTyidAppVersion, for another package.
     */
    public static String getDatacenterAppVersion() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo("com.yunos.datacenter");

        String version = null;
        if (packageInfo != null) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailHelper", "getDatacenterAppVersion : " + packageInfo.versionName);
            }
            version = packageInfo.versionName;
        }

        return version;
    }

    /**
     * Same lookup as getTyidAppVersion, for another package.
     */
    public static String getAccountAppVersion() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo("com.yunos.account");

        String version = null;
        if (packageInfo != null) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailHelper", "getAccountAppVersion : " + packageInfo.versionName);
            }
            version = packageInfo.versionName;
        }

        return version;
    }

    /**
     * Null for a null or empty list, and also null when JSON conversion throws.
     */
    public static String getChargeButtonInfoJson(List<ChargeButton> list) {
        String chargeButtonInfo = null;
        if (isNotEmpty(list)) {
            try {
                chargeButtonInfo = JsonConverter.getInstance().toJson(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("DetailHelper", "getChargeButtonInfo chargeButtonInfo: " + chargeButtonInfo);
        }

        return chargeButtonInfo;
    }
}
