/*
 * Utility methods for a video player that pick a stream quality index, find episode positions in a
 * program's sequence lists, and shift playback positions around inserted ads. The quality choosers
 * start from an index stored through QualityUtils or passed in. They step it down through the
 * QualityUtils priority tables while the program's buy or login flags block a tier, then return
 * the nearest index whose entry in program.videoUrls is present. chooseIndex writes each downgrade
 * back, while the NotSave variant leaves the stored index alone. All members are static, and the
 * only mutable field here is the cached player type.
 */
package com.yunos.tv.playvideo.rate;

import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.util.CategoryUtils;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.playvideo.quality.QualityUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoRateUtils {
    public static final String TAG = "MalvUtils";

    /**
     * Nominal rates, in the same units as params / 1000 in rateLabel; indexToRate maps quality
     * indices 0 to 4 onto the first five and index 6 onto RATE_DOLBY.
     */
    public static final int RATE_650   = 650;
    public static final int RATE_1500  = 1500;
    public static final int RATE_2000  = 2000;
    public static final int RATE_3800  = 3800;
    public static final int RATE_4000  = 4000;
    public static final int RATE_DOLBY = 6000;

    /**
     * Half-width of the window rateLabel accepts around each nominal rate; both bounds are
     * exclusive, so RATE_1500 matches 1471 through 1529 but not 1470 or 1530.
     */
    public static final int RATE_OFFSET = 30;
    /**
     * Divides params by 1000, truncating, and returns the label of the first nominal rate lying
     * strictly within RATE_OFFSET of the result, else an empty string. For example, 1,520,000
     * gives 1520, inside (1470, 1530), so the RATE_1500 label comes back; 3,000,000 gives 3000,
     * which is in no window. RATE_DOLBY has no window, so it also yields an empty string.
     */
    public static String rateLabel(long params) {
        String mRate ="";
        int autoBps = (int)(params / 1000);
        if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "getCurrentRate: autoBps=" + autoBps);
        if (autoBps > RATE_650 - RATE_OFFSET && autoBps < RATE_650 + RATE_OFFSET) {
            mRate = "标清";
        } else
            if (autoBps > RATE_1500 - RATE_OFFSET && autoBps < RATE_1500 + RATE_OFFSET) {
                mRate = "高清";
            } else
                if (autoBps > RATE_2000 - RATE_OFFSET && autoBps < RATE_2000 + RATE_OFFSET) {
                    mRate = "超清 720P";
                } else
                    if (autoBps > RATE_3800 - RATE_OFFSET && autoBps < RATE_3800 + RATE_OFFSET) {
                        mRate = "蓝光 1080P";
                    } else if (autoBps > RATE_4000 - RATE_OFFSET && autoBps < RATE_4000 + RATE_OFFSET) {
                        mRate = "极清 4K";
                    }
        return mRate;
    }
    
    /**
     * Returns the quality index persisted through QualityUtils; chooseIndex and
     * chooseIndexFromUrlsWithLast start from it.
     */
    public static int getLastIndex() {
        int lastIndex = QualityUtils.getHuazhiIndex();
        if (Logger2.isDebugEnabled()) Logger2.info(TAG, " last index: " + lastIndex);
        return lastIndex;
    }
    
    /**
     * Persists the index through QualityUtils; chooseIndex calls this whenever buy or login rules
     * force a lower tier.
     */
    public static void saveLastIndex(int index) {
        QualityUtils.setHuazhiIndex(index);
    }

    /**
     * Lazily loaded copy of the value from QualityUtils.getRatio; -1 marks it as not yet read.
     */
    private static int cachedPlayerType = -1;
    /**
     * Reads storage on first use and then serves the cache; if the stored value is itself -1,
     * storage is read again on each call.
     */
    public static int getPlayerType() {
        if (cachedPlayerType == -1) cachedPlayerType = QualityUtils.getRatio();
        return cachedPlayerType;
    }
    
    /**
     * Updates the cache and the stored value together, so later getPlayerType calls return this
     * type without reading storage.
     */
    public static void setPlayerType(int type) {
        cachedPlayerType = type;
        QualityUtils.setRatio(type);
    }
    public static boolean isTrailerEnabled() {
        return QualityUtils.isTrailerEnabled();
    }
    
    public static void setTrailerEnabled(boolean val) {
        QualityUtils.setTrailerEnabled(val);
    }
    
    public static void setCheckLogin(boolean val) {
        QualityUtils.setCheckLogin(val);
    }
    
    /**
     * Returns the position in the program's full sequence list of the episode whose sequence
     * number equals lastplayFileName, or 0 when the program is null, the name is empty or not all
     * digits, the list is null or nothing matches. A 0 result therefore cannot be told apart from
     * a real match at position 0. Among several entries with that number, the first wins unless
     * one has a video id equal to filedId. Example: sequences [1, 2, 2, 3] with name "2" give 1,
     * or 2 if entry 2's video id equals filedId.
     */
    public static int findIndexByFileName(ProgramRBO program, String lastplayFileName, String filedId) {
        int mFileCurIndex = 0;
        if (program == null
                || TextUtils.isEmpty(lastplayFileName) 
                || !TextUtils.isDigitsOnly(lastplayFileName)) return mFileCurIndex;
        if (BusinessConfig.debugEnabled) Logger2.debug(TAG, "findIndexByFilename name:"
                        + program.getShow_showName() + ",lastplayFileName:"
                        + lastplayFileName + ",fileId:" + filedId);
        if (program.getVideoSequenceRBO_ALL() != null) {
            ArrayList<Integer> indexs = new ArrayList<Integer>();
            for (int index = 0; index < program.getVideoSequenceRBO_ALL().size(); index++) {
                // A digit-only name beyond int range makes Integer.valueOf throw
                // NumberFormatException.
                if (program.getVideoSequenceRBO_ALL().get(index).sequence == Integer
                        .valueOf(lastplayFileName).intValue()) {
                    indexs.add(index);
                }
            }
            int count = indexs.size();
            if (count > 0) {
                // Default to the first match so an empty or unmatched filedId still lands on an
                // entry with that sequence number.
                mFileCurIndex = indexs.get(0);
                if (!TextUtils.isEmpty(filedId)) {
                    for (int index = 0; index < count; index++) {
                        int realIndex = indexs.get(index);
                        if (filedId.equals(program.getVideoSequenceRBO_ALL()
                                .get(realIndex).getVideoId())) {
                            mFileCurIndex = realIndex;
                            break;
                        }
                    }
                }
            }
        } else {
            Logger2.error(TAG, "findIndexByFilename sequence&tags error!");
        }
        return mFileCurIndex;
    }
    
    /**
     * Same matching as findIndexByFileName but over the general sequence list, so the result is a
     * position in that list rather than the full one.
     */
    public static int findIndexByFileNameGeneral(ProgramRBO program, String lastplayFileName, String filedId) {
        int mFileCurIndex = 0;
        if (program == null
                || TextUtils.isEmpty(lastplayFileName) 
                || !TextUtils.isDigitsOnly(lastplayFileName)) return mFileCurIndex;
        if (BusinessConfig.debugEnabled) Logger2.debug(TAG, "findIndexByFilename name:"
                        + program.getShow_showName() + ",lastplayFileName:"
                        + lastplayFileName + ",fileId:" + filedId);
        if (program.getVideoSequenceRBO_GENERAL() != null) {
            ArrayList<Integer> indexs = new ArrayList<Integer>();
            for (int index = 0; index < program.getVideoSequenceRBO_GENERAL().size(); index++) {
                if (program.getVideoSequenceRBO_GENERAL().get(index).sequence == Integer
                        .valueOf(lastplayFileName).intValue()) {
                    indexs.add(index);
                }
            }
            int count = indexs.size();
            if (count > 0) {
                mFileCurIndex = indexs.get(0);
                if (!TextUtils.isEmpty(filedId)) {
                    for (int index = 0; index < count; index++) {
                        int realIndex = indexs.get(index);
                        if (filedId.equals(program.getVideoSequenceRBO_GENERAL()
                                .get(realIndex).getVideoId())) {
                            mFileCurIndex = realIndex;
                            break;
                        }
                    }
                }
            }
        } else {
            Logger2.error(TAG, "findIndexByFilename sequence&tags error!");
        }
        return mFileCurIndex;
    }
    
    /**
     * Same sequence-number matching over the full list, but ties are broken by requiring both
     * videoType and subStage to equal the arguments; if no entry has both, the first match is
     * kept.
     */
    public static int findIndexByFileNameAndType(ProgramRBO program, String lastplayFileName, int videoType, int subStage) {
        int mFileCurIndex = 0;
        if (program == null
                || TextUtils.isEmpty(lastplayFileName) 
                || !TextUtils.isDigitsOnly(lastplayFileName)) return mFileCurIndex;
        if (BusinessConfig.debugEnabled) Logger2.debug(TAG, "findIndexByFilename name:"
                        + program.getShow_showName() + ",lastplayFileName:"
                        + lastplayFileName + ", videoType:" + videoType
                        + ", subStage:" + subStage);
        if (program.getVideoSequenceRBO_ALL() != null) {
            ArrayList<Integer> indexs = new ArrayList<Integer>();
            for (int index = 0; index < program.getVideoSequenceRBO_ALL().size(); index++) {
                if (program.getVideoSequenceRBO_ALL().get(index).sequence == Integer
                        .valueOf(lastplayFileName).intValue()) {
                    indexs.add(index);
                }
            }
            int count = indexs.size();
            if (count > 0) {
                mFileCurIndex = indexs.get(0);
                for (int index = 0; index < count; index++) {
                    int realIndex = indexs.get(index);
                    SequenceRBO sequence = program.getVideoSequenceRBO_ALL().get(realIndex);
                    if (sequence.videoType == videoType && sequence.subStage == subStage) {
                        mFileCurIndex = realIndex;
                        break;
                    }
                }
            }
        } else {
            Logger2.error(TAG, "findIndexByFilename sequence&tags error!");
        }
        return mFileCurIndex;
    }
    
    /**
     * Returns the sequence number of the full-list entry at index as a string, or null when the
     * program or list is null, index lies outside [0, size) or the entry is null.
     */
    public static String getSequenceNumberAt(ProgramRBO program, int index) {
        String seqNum = null;
        if (program == null) return seqNum;
        if (program.getVideoSequenceRBO_ALL() != null) {
            if (0 <= index
                    && index < program.getVideoSequenceRBO_ALL().size()) {
                SequenceRBO rbo = program.getVideoSequenceRBO_ALL().get(index);
                if (rbo != null) seqNum = String.valueOf(rbo.sequence);
            }
        }
        return seqNum;
    }
    
    /**
     * Returns the index after curFileIndex in the full sequence list, skipping entries whose
     * invalid marker is non-empty and wrapping to 0 once the end of the range is reached. A null
     * program or list, or a current index outside [0, count), also yields 0. The 0 returned on
     * wrap is not itself checked for the invalid marker.
     */
    public static int findNextFileIndex(ProgramRBO program, int curFileIndex) {
        int nextFileIndex = 0;
        if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "findNextFileIndex curIndex=" + curFileIndex);
        if (program != null && program.getVideoSequenceRBO_ALL() != null) {
            int count = program.getVideoSequenceRBO_ALL().size();
            // When CategoryUtils.isZongyi accepts the program, the range may be cut to the first
            // getZongyiJujiSize entries; the full size is kept only if the current index already
            // lies past that prefix, the general list is null, or the zongyi index is at or past
            // the last general entry.
            if (CategoryUtils.isZongyi(program)) {
                int zongyiJujiSize = program.getZongyiJujiSize();
                List<SequenceRBO> zongyiList = program.getVideoSequenceRBO_GENERAL();
                if ((curFileIndex >= zongyiJujiSize)
                        || (zongyiList == null)
                        || (program.getZongyiIndex() >= zongyiList.size() - 1)) {
                    count = program.getVideoSequenceRBO_ALL().size();
                }
                else {
                    // Example: full size 30, getZongyiJujiSize 10, current index 9, zongyi index 0
                    // with 3 general entries gives count 10, so stepping to 10 wraps to 0.
                    count = zongyiJujiSize;
                }
            }
            if (0 <= curFileIndex && curFileIndex < count) {
                nextFileIndex = curFileIndex + 1;
                // The bound is checked before each lookup, so the skip never reads an entry at or
                // past count.
                while (nextFileIndex < count && !TextUtils.isEmpty(program.getVideoSequenceRBO_ALL().get(nextFileIndex).getInvalid())) {
                    nextFileIndex++;
                }
                // Example: count 5, current 3, entry 4 invalid: next reaches 5, which is not below
                // count, so the result wraps to 0.
                if (nextFileIndex >= count) {
                    nextFileIndex = 0;
                }
                if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "findNextFileIndex curIndex="
                                + curFileIndex + " nextIndex=" + nextFileIndex);
            } else {
                if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "findNextFileIndex curIndex invalid");
            }
        } else {
            if (Logger2.isDebugEnabled()) {
            Logger2.debug(TAG, "findNextFileIndex program or video list null");
            }
        }
        return nextFileIndex;
    }
    
    /**
     * Returns the position after the entry whose program id equals program's, wrapping to 0 when
     * it is the last entry or is not found. For example, with 3 entries a match at 0 gives 1 and a
     * match at 2 gives 0. The list and each entry's program id must be non-null, since they are
     * dereferenced without checks.
     */
    public static int findNextProgramIndex(List<ProgramRBO> list, ProgramRBO program) {
        if (BusinessConfig.debugEnabled) Logger2.debug(TAG, "findNextZixunIndex list:" + list.size()
                + ", name:" + program.getShow_showName());
        int nextProgrameIndex = -1;
        int size = list.size();
        int index = 0;
        for (; index < size; index++) {
            if (list.get(index).getProgramId().equals(program.getProgramId())) break;
        }
        // A search that ran off the end becomes -1, which the next test sends to 0 just like the
        // last-entry case.
        if (index >= size) index = -1;
        if (index >= 0 && index != size - 1) {
            nextProgrameIndex = index + 1;
        } else {
            nextProgrameIndex = 0;
        }
        return nextProgrameIndex;
    }

    /**
     * Maps a quality index to its nominal rate; index 5 and any unlisted index give 0.
     */
    public static int indexToRate(int index) {
        int chosenRate = 0;
        switch (index){
            case 0:
                chosenRate = RATE_650;
                break;
            case 1:
                chosenRate = RATE_1500;
                break;
            case 2:
                chosenRate = RATE_2000;
                break;
            case 3:
                chosenRate = RATE_3800;
                break;
            case 4:
                chosenRate = RATE_4000;
                break;
            case 6:
                chosenRate = RATE_DOLBY;
                break;
        }
        return chosenRate;
    }

    /**
     * Picks a usable slot in videoUrls, starting from lastIndex, or from the stored index when
     * lastIndex is 0 or below, so an explicit 0 is treated as absent. Presence here is
     * TextUtils.isEmpty only, so a "null_url" entry counts as usable, unlike in chooseIndex.
     * videoUrls must cover every index below QualityUtils.HUAZHI_ARRAY.length, since the loops
     * read them without a length check.
     */
    public static int chooseIndexFromUrlsWithLast(String type, String[] videoUrls, int lastIndex) {
        if (videoUrls == null){
            Logger2.error(TAG, "getHuazhiIndex videoUrls null");
            return 0;
        }
        // Get last index
        if (lastIndex <= 0) lastIndex = getLastIndex();
        if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "YingshiConfig.player_type="
                + YingshiConfig.resumeMode + " lastIndex=" + lastIndex);
        
        // Slot 5 holds the auto stream url
        if (lastIndex == HuaZhiType.HUAZHI_AUTO.value()) {
            // An AUTO choice without its stream url drops to the GAOQING index before the search.
            if (TextUtils.isEmpty(videoUrls[5])) {
                lastIndex = HuaZhiType.HUAZHI_GAOQING.value();
            }
        }
        
        // Find quality close to lastIndex
        if (lastIndex >= 0) {
            // Search downward by raw index from lastIndex, then upward; unlike chooseIndex this
            // ignores the priority tables. Example: lastIndex 3 with slots 3 and 2 empty and slot
            // 1 set returns 1, even if slot 4 is set.
            for (int i = lastIndex; i >= 0; i--) {
                if (!TextUtils.isEmpty(videoUrls[i])) {
                    return i;
                }
            }
            for (int i = lastIndex + 1; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
                if (!TextUtils.isEmpty(videoUrls[i])) {
                    return i;
                }
            }
        }
        
        // Fall back to index 2 and below
        for (int i = 2; i >= 0; i--) {
            if (!TextUtils.isEmpty(videoUrls[i])) {
                return i;
            }
            if (Logger2.isDebugEnabled()) Logger2.warn(TAG, String.format("getHuazhiIndex videoUrls[%d] is empty", i));
        }
        
        // Then index 3 and above
        for (int i = 3; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
            if (!TextUtils.isEmpty(videoUrls[i])) {
                return i;
            }
            if (Logger2.isDebugEnabled()) Logger2.warn(TAG, String.format("getHuazhiIndex videoUrls[%d] is empty", i));
        }
        
        return 0;
    }

    /**
     * Passing -1 makes the chooser start from the stored index.
     */
    public static int chooseIndexFromUrls(String type, String[] videoUrls) {
        return chooseIndexFromUrlsWithLast(type, videoUrls, -1);
    }

    /**
     * Treats the literal "null_url" the same as a missing url; chooseIndex and
     * chooseIndexAssignedNotSave test presence with this.
     */
    public static boolean isUrlEmpty(String url) {
        return TextUtils.isEmpty(url) || "null_url".equals(url);
    }

    /**
     * Returns the first slot of program.videoUrls holding a non-empty string, or 0 when there is
     * none or the program or array is missing; here "null_url" counts as non-empty.
     */
    public static int firstNonEmptyIndex(ProgramRBO program) {
        int firstNonEmpty = 0;
        if (program == null || program.videoUrls == null || program.videoUrls.length == 0) return firstNonEmpty;
        for (int i = 0; i < program.videoUrls.length; i++) {
            if (!TextUtils.isEmpty(program.videoUrls[i])) {
                firstNonEmpty = i;
                break;
            }
        }
        return firstNonEmpty;
    }

    /**
     * Uses assignIndex without touching the stored index, except when assignIndex is 0 or below or
     * QualityUtils.isUserSetHuazhi4KLow is true; then chooseIndex runs from the stored index and
     * may save a downgrade.
     */
    public static int chooseIndexAssigned(ProgramRBO program, int assignIndex) {
        Logger2.error(TAG, "getHuazhiIndex assignIndexAndNotSave ：" + assignIndex);
        if (assignIndex <= 0 || QualityUtils.isUserSetHuazhi4KLow()) {
            return chooseIndex(program);
        }
        return chooseIndexAssignedNotSave(program, assignIndex);
    }

    /**
     * Same selection as chooseIndex, but it starts from assignIndex and never calls saveLastIndex,
     * so the stored index stays as it was. videoUrls must hold every index listed in
     * QualityUtils.HUAZHI_PRIORITY_TO_INDEX, and slot 5 when assignIndex is AUTO.
     */
    public static int chooseIndexAssignedNotSave(ProgramRBO program, int assignIndex) {
        if (program == null || program.videoUrls == null || program.videoUrls.length == 0){
            Logger2.error(TAG, "getHuazhiIndexSupportAssignNotSave program null");
            return 0;
        }
        if (Logger2.isDebugEnabled())
            Logger2.debug(TAG, "getHuazhiIndexSupportAssignNotSave player_type="
                + YingshiConfig.resumeMode + " assignIndex=" + assignIndex);
        // Slot 5 holds the auto stream url
        if (assignIndex == HuaZhiType.HUAZHI_AUTO.value()
                && isUrlEmpty(program.videoUrls[5])) {
            assignIndex = HuaZhiType.HUAZHI_GAOQING.value();
            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave AUTO empty to low level: "
                + assignIndex);
        }
        // Clamp to the last tier the priority table knows so the table lookups below stay in
        // range; negative values are not clamped and skip the buy and login steps.
        if (assignIndex >= QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length){
            Logger2.error(TAG, "getHuazhiIndexSupportAssignNotSave assignIndex > "
                    + " HUAZHI_INDEX_TO_PRIORITY length! assignIndex:" + assignIndex + " length:" +
                    QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length);
            assignIndex = QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length - 1;
        }
        int resultIndex = assignIndex;
        // Check if purchase or sign in required
        if (assignIndex >= 0) {
            // buy , need buy video is not vip or vr
            if (!program.isVR() && !program.isVip()) {
                // Walk priorities from the assigned tier downward and take the first index the
                // program does not require buying; if every tier needs buying, resultIndex is left
                // unchanged. The change test compares with assignIndex, which still equals
                // resultIndex at this point.
                for (int i = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex]; i >= 0; i--) {
                    final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
                    if (!needsBuy(res, program)){
                        if (assignIndex != res) {
                            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave HuazhiNeedBuy to low level: " + res);
                            resultIndex = res;
                        }
                        break;
                    }
                }
            }
            // May select login quality, if the user did not log on
            if (!LoginManager.instance().isLogin()) {
                // The login walk starts from the tier the buy step settled on, so it can only keep
                // that tier or move lower, never undo the buy downgrade.
                for (int i = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex]; i >= 0; i--) {
                    final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
                    if (!needsLogin(res, program)) {
                        if (resultIndex != res) {
                            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave HuazhiNeedLogin to low level: " + res);
                            resultIndex = res;
                        }
                        break;
                    }
                }
            }
        }

        if (resultIndex < 0) {
            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave no assignIndex, set 2!");
            // Only a negative starting index gets here, since both walks pick indices from the
            // priority table; index 2 is the fallback.
            resultIndex = 2;
        }
        // Find quality close to lastIndex
        final int lastPriority = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex];
        // Return the nearest present url, searching from the chosen priority downward, then upward
        // from the next priority. Example: if the chosen index has priority 3, the urls at
        // priorities 3 and 2 are empty and priority 1 has one, the index at priority 1 is returned
        // even when a higher tier has a url.
        for (int i = lastPriority; i >= 0; i--) {
            final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
            if (!isUrlEmpty(program.videoUrls[res])) {
                if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave priority to low level: " + res);
                return res;
            }
        }
        // The upward pass runs to the length of HUAZHI_INDEX_TO_PRIORITY, so
        // HUAZHI_PRIORITY_TO_INDEX must be at least that long.
        for (int i = lastPriority + 1; i < QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length; i++) {
            final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
            if (!isUrlEmpty(program.videoUrls[res])) {
                if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndexSupportAssignNotSave priority to high level: " + res);
                return res;
            }
        }
        if (Logger2.isDebugEnabled()) Logger2.warn(TAG, "getHuazhiIndexSupportAssignNotSave no result to 0");
        return 0;
    }

    /**
     * Chooses the index to play from the stored index: AUTO without its url drops to GAOQING,
     * large values are clamped, tiers needing purchase (unless the program is VR or VIP) or login
     * (when the user is not logged in) are stepped down by priority, and the nearest present url
     * is returned. The result is 0 when nothing is found or the program has no urls.
     */
    public static int chooseIndex(ProgramRBO program) {
        if (program == null || program.videoUrls == null || program.videoUrls.length == 0){
            Logger2.error(TAG, "getHuazhiIndex program null");
            return 0;
        }
        // Get last index
        int lastIndex = getLastIndex();
        if (Logger2.isDebugEnabled()) Logger2.debug(TAG, "getHuazhiIndex player_type="
                + YingshiConfig.resumeMode + " lastIndex=" + lastIndex);
        
        // Slot 5 holds the auto stream url
        if (lastIndex == HuaZhiType.HUAZHI_AUTO.value()
                && isUrlEmpty(program.videoUrls[5])) {
            lastIndex = HuaZhiType.HUAZHI_GAOQING.value();
            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex AUTO empty to low level: " + lastIndex);
        }
        if (lastIndex >= QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length){
            Logger2.error(TAG, "getHuazhiIndex lastIndex > " +
                    " HUAZHI_INDEX_TO_PRIORITY length! lastIndex:" + lastIndex + " length:" +
                    QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length);
            lastIndex = QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length - 1;
        }

        int resultIndex = lastIndex;

        // Check if purchase or sign in required
        if (lastIndex >= 0) {
            // buy , need buy video is not vip or vr
            if (!program.isVR() && !program.isVip()) {
                for (int i = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex]; i >= 0; i--) {
                    final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
                    if (!needsBuy(res, program)){
                        if (lastIndex != res) {
                            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex HuazhiNeedBuy to low level: " + res);
                            // Saving the downgraded index means the next call starts from this
                            // tier rather than the one originally stored.
                            saveLastIndex(res);
                            resultIndex = res;
                        }
                        break;
                    }
                }
            }
            // May select login quality, if the user did not log on
            if (!LoginManager.instance().isLogin()) {
                for (int i = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex]; i >= 0; i--) {
                    final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
                    if (!needsLogin(res, program)) {
                        if (resultIndex != res) {
                            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex HuazhiNeedLogin to low level: " + res);
                            // The login downgrade is persisted too, so later calls start from it
                            // even once the user has logged in.
                            saveLastIndex(res);
                            resultIndex = res;
                        }
                        break;
                    }
                }
            }
        }

        if (resultIndex < 0) {
            if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex no lastIndex, set 2!");
            resultIndex = 2;
        }
        // Find quality close to lastIndex
        final int lastPriority = QualityUtils.HUAZHI_INDEX_TO_PRIORITY[resultIndex];
        for (int i = lastPriority; i >= 0; i--) {
            final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
            if (!isUrlEmpty(program.videoUrls[res])) {
                if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex priority to low level: " + res);
                return res;
            }
        }
        for (int i = lastPriority + 1; i < QualityUtils.HUAZHI_INDEX_TO_PRIORITY.length; i++) {
            final int res = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[i];
            if (!isUrlEmpty(program.videoUrls[res])) {
                if (Logger2.isDebugEnabled()) Logger2.info(TAG, "getHuazhiIndex priority to high level: " + res);
                return res;
            }
        }
        if (Logger2.isDebugEnabled()) Logger2.warn(TAG, "getHuazhiIndex no result to 0");
        return 0;
    }

    /**
     * 串联广告时间
     *
     * @param position
     *            没有广告时点播位置
     * @param list
     *            广告列表
     * @return 串联广告时间后的点播位置
     */
    public static int addAdTime(int position, List<BaricFlowAdInfo> list) {
        // A zero position, a null list or an empty list returns position unchanged, so no ad time
        // is added at position 0.
        if (position == 0 || list == null || list.size() < 1) return position;
        int oldPosition = position;
        // Walk ads in list order, pushing position forward by each ad's AL while its STA is at or
        // before the running position, which already includes earlier ads; the first later or null
        // ad ends the walk, so ads after an out-of-order one are ignored. Example: 100 with ads
        // (STA 0, AL 15), (STA 110, AL 30), (STA 200, AL 10) gives 115, then 145, then stops at
        // 145.
        for(BaricFlowAdInfo ad : list){
            if (ad != null && ad.STA <= position) {
                position += ad.AL;
            } else {
                break;
            }
        }
        if (Logger2.isDebugEnabled()) Logger2.info(TAG, "addBaricFlowAdTime oldPosition:" + oldPosition +
                " position:" +  position);
        return position;
    }

    /**
     * 去广告时间
     *
     * @param position
     *            含广告时的点播位置
     * @param list
     *            广告列表
     * @return 去除广告时间后的点播位置
     */
    public static int subtractAdTime(int position, List<BaricFlowAdInfo> list) {
        if (position == 0 || list == null || list.size() < 1) return position;
        int oldPosition = position;
        // Each ad that ends at or before the original position is removed in full; when the
        // position falls inside an ad, only the part played so far is removed, mapping it to that
        // ad's start. Example: 70 with ads (STA 0, AL 15), (STA 65, AL 30): 70 minus 15 is 55,
        // then 70 lies inside 65 to 95, so 5 more comes off, giving 50.
        for(BaricFlowAdInfo ad : list){
            if (ad == null) break;
            if (oldPosition >= (ad.STA + ad.AL)) {
                position -= ad.AL;
            } else {
                if (oldPosition > ad.STA) position -= oldPosition - ad.STA;
                break;
            }
        }
        if (Logger2.isDebugEnabled()) Logger2.info(TAG, "decBaricFlowAdTime oldPosition:" + oldPosition +
                " position:" +  position);
        return position;
    }

    /**
     * Sums AL over every non-null ad, whereas the position methods stop at the first null ad; a
     * null or empty list gives 0.
     */
    public static int totalAdDuration(List<BaricFlowAdInfo> list) {
        int duration = 0;
        if (list != null && list.size() >= 1) {
            for(BaricFlowAdInfo ad : list){
                if (ad != null) duration += ad.AL;
            }
        }
        return duration;
    }

    /**
     * True when the quality index has a purchase flag and the program sets it: indices 0 to 4 and
     * 6 to 8 each have one, while 5 and any other value give false. mRBO is dereferenced only for
     * a listed index, so it may be null otherwise.
     */
    public static boolean needsBuy(int realQuality, ProgramRBO mRBO) {
        return (realQuality == 0
                    && mRBO.needDEFFLUENCYBuy())
                || (realQuality == 1
                   && mRBO.needDEFNORMALBuy())
                || (realQuality == 2
                   && mRBO.needDEFHIGHBuy())
                || (realQuality == 3
                   && mRBO.needDEFFHDBuy())
                || (realQuality == 4
                   && mRBO.needDEF4KBuy())
                || (realQuality == 6
                   && mRBO.needDolbyBuy())
                || (realQuality == 7 && mRBO
                        .needDEF1080HDRBuy())
                || (realQuality == 8 && mRBO
                        .needDEF4KHDRBuy());
    }

    /**
     * Login counterpart of needsBuy with the same index mapping: 5 and unlisted values give false,
     * and mRBO is dereferenced only for a listed index.
     */
    public static boolean needsLogin(int realQuality, ProgramRBO mRBO) {
        return (realQuality == 0
                    && mRBO.needDEFFLUENCYLogin())
                || (realQuality == 1
                   && mRBO.needDEFNORMALLogin())
                || (realQuality == 2
                   && mRBO.needDEFHIGHLogin())
                || (realQuality == 3
                   && mRBO.needDEFFHDLogin())
                || (realQuality == 4
                   && mRBO.needDEF4KLogin())
                || (realQuality == 6
                   && mRBO.needDolbyLogin())
                || (realQuality == 7 && mRBO
                        .needDEF1080HDRLogin())
                || (realQuality == 8 && mRBO
                        .needDEF4KHDRLogin());
    }
}
