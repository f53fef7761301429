package com.youku.tv.detail.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.entity.Charge;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.util.CategoryUtils;

import java.util.Collection;
import java.util.List;

/**
 * Rules of a program's episode list (juji): what kind of show it is, which of its videos are
 * episodes, side videos (around) or free, and how they are found and named.
 * <p>
 * Show types (ProgramRBO.getShow_showType): 1 a series, 2 a film, 3 an animation, 4 a variety
 * show (CategoryUtils); series and animations count their videos as episodes (ji), a variety show
 * as issues (qi). Show categories (getShow_showCategory): 1 film (CategoryUtils), 2 TV drama,
 * 3 variety, 4 animation, 5 kids.
 */
public class JujiUtil {
    public static final int SHOW_TYPE_SERIES = 1;
    public static final int SHOW_TYPE_MOVIE = 2;
    public static final int SHOW_TYPE_ANIME = 3;
    public static final int SHOW_TYPE_ZONGYI = CategoryUtils.SHOW_TYPE_ZONGYI;

    public static final int CATEGORY_MOVIE = CategoryUtils.CATEGORY_MOVIE;
    public static final int CATEGORY_TV = 2;
    public static final int CATEGORY_VARIETY = 3;
    public static final int CATEGORY_ANIME = 4;
    public static final int CATEGORY_KIDS = 5;

    /** The tag an episode carries in the list. */
    public enum JuJiTAG {
        NONE, FREE, VIP, PAY, TRAILER
    }

    public static class JujiTagInfo {
        public JuJiTAG tag = JuJiTAG.NONE;
        public String text;
    }

    private static int showType(ProgramRBO program) {
        return program == null || program.show == null ? 0 : program.getShow_showType();
    }

    private static List<SequenceRBO> all(ProgramRBO program) {
        return program == null ? null : program.getVideoSequenceRBO_ALL();
    }

    private static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isZongyi(ProgramRBO program) {
        return CategoryUtils.isZongyi(program);
    }

    public static boolean isVariety(ProgramRBO program) {
        return isZongyi(program);
    }

    public static boolean isMovie(ProgramRBO program) {
        return showType(program) == SHOW_TYPE_MOVIE;
    }

    public static boolean isDianying(ProgramRBO program) {
        return isMovie(program);
    }

    /** A series or an animation: its videos are numbered episodes. */
    public static boolean isJuji(ProgramRBO program) {
        int type = showType(program);
        return type == SHOW_TYPE_SERIES || type == SHOW_TYPE_ANIME;
    }

    public static boolean isTvSeries(ProgramRBO program) {
        return showType(program) == SHOW_TYPE_SERIES;
    }

    public static boolean isEpisodeType(ProgramRBO program) {
        return isJuji(program);
    }

    /** Episodes counted as "ji" (series, animations). */
    public static boolean isJiFormat(ProgramRBO program) {
        return isJuji(program);
    }

    /** Episodes counted as issues ("qi"): a show with several videos that is neither a series nor a film. */
    public static boolean isQiFormat(ProgramRBO program) {
        return program != null && !isJuji(program) && !isMovie(program)
                && !isEmpty(program.getVideoSequenceRBO_GENERAL());
    }

    /** Film and TV drama categories (a score and audio languages are shown for them). */
    public static boolean isMovieCategory(int category) {
        return category == CATEGORY_MOVIE || category == CATEGORY_TV;
    }

    public static boolean isKidsCategory(int category) {
        return category == CATEGORY_KIDS;
    }

    /** The channel a program belongs to, by its category, as analytics name it. */
    public static String getChannelName(ProgramRBO program) {
        if (program == null || program.show == null) {
            return "";
        }
        switch (program.getShow_showCategory()) {
            case CATEGORY_MOVIE:
                return "电影";
            case CATEGORY_TV:
                return "电视剧";
            case CATEGORY_VARIETY:
                return "综艺";
            case CATEGORY_ANIME:
                return "动漫";
            case CATEGORY_KIDS:
                return "少儿";
            default:
                return "";
        }
    }

    public static String joinWith(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String joinWith(String text, String separator) {
        return text == null ? "" : text;
    }

    /** An entry of the full list that is a side video: flagged so, or past the episodes. */
    public static boolean isAround(ProgramRBO program, int index) {
        List<SequenceRBO> all = all(program);
        if (all == null || index < 0 || index >= all.size()) {
            return false;
        }
        SequenceRBO s = all.get(index);
        if (s != null && s.isAround) {
            return true;
        }
        List<SequenceRBO> general = program.getVideoSequenceRBO_GENERAL();
        return !isZongyi(program) && index >= (general == null ? 0 : general.size());
    }

    public static boolean hasAround(ProgramRBO program) {
        return program != null && !isEmpty(program.getVideoSequenceRBO_AROUND());
    }

    /** The around list is built from the around and collection groups when a collection group is present. */
    public static boolean useScgGroups(ProgramRBO program) {
        if (program == null || program.videoGroup == null) {
            return false;
        }
        for (VideoGroup g : program.videoGroup) {
            if (g != null && g.groupType == VideoGroup.GROUP_SCG) {
                return true;
            }
        }
        return false;
    }

    /** Whether the file last played (by its name, the episode number) is one of the side videos. */
    public static boolean isSequenceInAround(ProgramRBO program, String fileName) {
        if (program == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        List<SequenceRBO> around = program.getVideoSequenceRBO_AROUND();
        if (around != null) {
            for (SequenceRBO s : around) {
                if (s != null && (fileName.equals(String.valueOf(s.sequence)) || fileName.equals(s.title))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the newest episode the show announces is in its list already. */
    public static boolean isShowExist(ProgramRBO program) {
        List<SequenceRBO> general = program == null ? null : program.getVideoSequenceRBO_GENERAL();
        if (isEmpty(general)) {
            return false;
        }
        long last = program.getShow_lastSequence();
        for (SequenceRBO s : general) {
            if (s != null && s.sequence == last) {
                return true;
            }
        }
        return false;
    }

    public static SequenceRBO findSequence(ProgramRBO program, String videoId) {
        return program == null ? null : program.getSequenceRBO(videoId);
    }

    public static SequenceRBO findSequenceByVideoId(ProgramRBO program, String videoId) {
        return findSequence(program, videoId);
    }

    /** The sequence of this video, or one made for it when the list lacks it (a trial video). */
    public static SequenceRBO buildSequence(ProgramRBO program, String videoId) {
        SequenceRBO s = findSequence(program, videoId);
        if (s == null && !TextUtils.isEmpty(videoId)) {
            s = new SequenceRBO();
            s.videoId = videoId;
            s.videoType = VideoTypeEnum.EPISODE.ValueOf();
            s.title = program == null ? null : program.getShow_showName();
        }
        return s;
    }

    /** Films and programs without an episode list carry no episode number. */
    public static boolean isWithoutSequence(ProgramRBO program) {
        return program == null || isMovie(program) || isEmpty(program.getVideoSequenceRBO_GENERAL());
    }

    /** A lone video still shows its number when it is an episode of a series. */
    public static boolean showSingleSequence(ProgramRBO program) {
        return isJuji(program);
    }

    public static boolean isInvalidSequence(ProgramRBO program, int index) {
        List<SequenceRBO> all = all(program);
        return all != null && index >= 0 && index < all.size() && all.get(index) != null
                && !TextUtils.isEmpty(all.get(index).getInvalid());
    }

    public static boolean hasValidSequence(ProgramRBO program) {
        return program != null && !program.getVideoSequenceRBO_VALID().isEmpty();
    }

    /** Kids' programs list their episodes as pictures (the child grid). */
    public static boolean isShowAsChild(ProgramRBO program) {
        return program != null && program.show != null && isKidsCategory(program.getShow_showCategory());
    }

    /** Group tabs (pages of episodes) are shown for a series with more than one page. */
    public static boolean canShowJujiGroupInfo(ProgramRBO program) {
        if (program == null || isMovie(program) || isZongyi(program) || isShowAsChild(program)) {
            return false;
        }
        List<SequenceRBO> general = program.getVideoSequenceRBO_GENERAL();
        return general != null && general.size() > ProgramRBO.JUJI_GROUP_NUM;
    }

    /** The focused episode's title is shown as a tip for series with titled episodes. */
    public static boolean canShowSequenceTips(ProgramRBO program) {
        if (program == null || !isJuji(program)) {
            return false;
        }
        List<SequenceRBO> general = program.getVideoSequenceRBO_GENERAL();
        if (general != null) {
            for (SequenceRBO s : general) {
                if (s != null && !TextUtils.isEmpty(s.title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A series whose episodes carry no numbers of their own (all 0): their titles are shown. */
    public static boolean isSpecialSeries(ProgramRBO program) {
        List<SequenceRBO> general = program == null ? null : program.getVideoSequenceRBO_GENERAL();
        if (isEmpty(general)) {
            return false;
        }
        for (SequenceRBO s : general) {
            if (s != null && s.sequence > 0) {
                return false;
            }
        }
        return true;
    }

    /** Episodes are numbered by their place in the list when theirs are missing. */
    public static boolean showIndexAsOrder(ProgramRBO program) {
        return isSpecialSeries(program);
    }

    /** Shows the episode's mark (free, VIP, trailer...) in its corner; hidden without one. */
    public static void setMarkTip(String mark, TextView tipView, boolean show) {
        if (tipView == null) {
            return;
        }
        if (show && !TextUtils.isEmpty(mark)) {
            tipView.setText(mark);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    public static JujiTagInfo getJujiTag(ProgramRBO program, SequenceRBO sequence) {
        JujiTagInfo info = new JujiTagInfo();
        if (sequence == null) {
            return info;
        }
        info.text = sequence.mark;
        if (sequence.videoType == VideoTypeEnum.TRAILER.ValueOf()) {
            info.tag = JuJiTAG.TRAILER;
        } else if (isFreeTrialSequence(program, String.valueOf(sequence.sequence))) {
            info.tag = JuJiTAG.FREE;
        } else if (!TextUtils.isEmpty(sequence.mark) && sequence.mark.toUpperCase().contains("VIP")) {
            info.tag = JuJiTAG.VIP;
        } else if (program != null && program.charge != null && program.charge.isPay) {
            info.tag = JuJiTAG.PAY;
        }
        return info;
    }

    /** Whether this episode number is one the program lets everyone watch (Charge.freeLook). */
    public static boolean isFreeTrialSequence(ProgramRBO program, String sequence) {
        Charge charge = program == null ? null : program.charge;
        return charge != null && charge.freeLook != null && charge.freeLook.freeSequences != null
                && sequence != null && charge.freeLook.freeSequences.contains(sequence);
    }

    /** Whether the entry at this index of the full list is a free episode of a paid program. */
    public static boolean isFreeEpisode(ProgramRBO program, int index) {
        List<SequenceRBO> all = all(program);
        if (all == null || index < 0 || index >= all.size() || all.get(index) == null) {
            return false;
        }
        return isFreeTrialSequence(program, String.valueOf(all.get(index).sequence));
    }

    /** Whether the episode of this number is marked as one for VIP members. */
    public static boolean hasVipTag(ProgramRBO program, String sequence) {
        List<SequenceRBO> all = all(program);
        if (all == null || sequence == null) {
            return false;
        }
        for (SequenceRBO s : all) {
            if (s != null && sequence.equals(String.valueOf(s.sequence))) {
                return getJujiTag(program, s).tag == JuJiTAG.VIP;
            }
        }
        return false;
    }

    public static int indexOfVideoId(ProgramRBO program, String videoId) {
        return indexOf(all(program), videoId);
    }

    public static int indexOfGeneralVideoId(ProgramRBO program, String videoId) {
        return indexOf(program == null ? null : program.getVideoSequenceRBO_GENERAL(), videoId);
    }

    private static int indexOf(List<SequenceRBO> list, String videoId) {
        if (list != null && !TextUtils.isEmpty(videoId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && videoId.equals(list.get(i).getVideoId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The file name (the episode number as text) of an entry of the episodes; "" when out of range. */
    public static String getGeneralFileName(ProgramRBO program, int index) {
        return fileName(program == null ? null : program.getVideoSequenceRBO_GENERAL(), index);
    }

    public static String getFileNameByIndex(ProgramRBO program, int index) {
        return fileName(all(program), index);
    }

    private static String fileName(List<SequenceRBO> list, int index) {
        if (list == null || index < 0 || index >= list.size() || list.get(index) == null) {
            return "";
        }
        return String.valueOf(list.get(index).sequence);
    }

    /** A variety show whose list leads with its episodes (the picked one first). */
    public static boolean hasZongyiJuji(ProgramRBO program) {
        return isZongyi(program) && program.getZongyiJujiSize() > 0;
    }

    /** The player menu opens on the around list when the playing entry is a side video or a film's. */
    public static boolean shouldFocusAround(ProgramRBO program, int index) {
        return isMovie(program) || isAround(program, index);
    }
}
