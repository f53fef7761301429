package com.yunos.tv.entity;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A program as its detail page and player have it: the show, how it is charged, its videos in
 * groups (see VideoGroup), the buttons and art of the page, and where the user stands in it (the
 * last file played, its position and times), which the player fills in.
 * <p>
 * The videos: GENERAL is the list of episodes, AROUND the side videos, EXTRA the trailers and
 * extras; ALL is what the player plays through: the episodes followed by the side videos, or, for
 * a variety show (zongyi) whose episode was chosen with setZongyiData, that episode followed by
 * the side videos loaded for it.
 */
public class ProgramRBO implements Serializable {
    /** How many side videos a page asks for. */
    public static final int PAGE_SIZE_AROUND = 20;
    /** How many episodes a group of the episode picker holds. */
    public static int JUJI_GROUP_NUM = 30;

    /** Definitions by the player's quality index: 0 fluency, 1 normal, 2 high, 3 FHD, 4 4K, 6 Dolby, 7 1080 HDR, 8 4K HDR. */
    private static final int DEF_FLUENCY = 0, DEF_NORMAL = 1, DEF_HIGH = 2, DEF_FHD = 3, DEF_4K = 4,
            DEF_DOLBY = 6, DEF_1080HDR = 7, DEF_4KHDR = 8;

    public String programId;
    public int belong;
    public ShowFullRBO show;
    public Charge charge;
    public List<VideoGroup> videoGroup;
    public List<PersonRBO> teachers;
    public CompetitionInfo competitionInfo;
    public PayButton payButton;
    public PayButton interactiveButton;
    public LoadingInfo loadingInfo;
    public FocusInfo focusInfo;
    public boolean isTrial;
    /** Whether the user keeps the program among the favourites. */
    public boolean isFavorite;
    public boolean free4k;
    public int try4k;
    public boolean freeAd;
    public String drmToken;
    public long price;
    public long primeCost;
    public String firstPlay;
    /** Bits by quality index (see DEF_*) of the definitions that must be bought, or need a login. */
    public int definitionNeedBuy;
    public int definitionNeedLogin;

    public String fileId;
    public String lastFileId;
    public String lastplayFileName;
    public int lastplayPosition;
    public String lastTsInfo;
    public long duration;
    public int startTime;
    public int endTime;
    public long playStartTime;
    public long playEndTime;
    public long dbDate;
    public int huazhiIndex;
    public String strJson;
    public String user;
    /** The play URL of each definition, one slot for each of the nine quality indexes. */
    public String[] videoUrls = new String[9];

    private transient List<SequenceRBO> videoListGeneral;
    private transient List<VideoGroup> aroundAndScgVideoGroup;
    private transient SparseArray<VideoGroup> zongyiArounds;
    private transient int zongyiIndex = -1;

    /** The page's picture and ad id shown while the video loads. */
    public static class LoadingInfo implements Serializable {
        public String picUrl;
        public String putId;
    }

    /** Which button of the detail head takes the focus first (2, 3: the server's choice). */
    public static class FocusInfo implements Serializable {
        public int firstFocus;
        /** The spm of the part that takes the first focus (reported with the buy buttons). */
        public String spm;
    }

    public String getProgramId() {
        if (!TextUtils.isEmpty(programId)) {
            return programId;
        }
        return getShow_showId();
    }

    public int getBelong() {
        return belong;
    }

    public String getShow_showId() {
        return show == null ? null : show.showId;
    }

    public String getShow_showStrId() {
        return show == null ? null : show.showStrId;
    }

    public String getshow_showLongId() {
        return show == null ? null : show.showLongId;
    }

    public String getShow_extShowId() {
        return show == null ? null : show.extShowId;
    }

    public String getShow_showName() {
        return show == null ? null : show.showName;
    }

    public String getShow_showThumbUrl() {
        return show == null ? null : show.showThumbUrl;
    }

    public String getShow_showVthumbUrl() {
        return show == null ? null : show.showVthumbUrl;
    }

    public int getShow_from() {
        return show == null ? 0 : show.from;
    }

    public String getShow_CopyrightText() {
        return show == null ? null : show.copyrightText;
    }

    public int getShow_showType() {
        return show == null ? 0 : show.showType;
    }

    public int getShow_showCategory() {
        return show == null ? 0 : show.showCategory;
    }

    public int getSubShowCategory() {
        return show == null ? 0 : show.subShowCategory;
    }

    public void setSubShowCategory(int subShowCategory) {
        if (show == null) {
            show = new ShowFullRBO();
        }
        show.subShowCategory = subShowCategory;
    }

    public int getShow_episodeTotal() {
        return show == null ? 0 : show.episodeTotal;
    }

    public long getShow_lastSequence() {
        return show == null ? 0 : show.lastSequence;
    }

    public boolean isShow_isDynTotal() {
        return show != null && show.isDynTotal;
    }

    public List<String> getShow_genre() {
        return show == null ? null : show.genre;
    }

    public int getShow_subscribe() {
        return show == null ? 0 : show.subscribe;
    }

    public String getShow_recReason() {
        return show == null ? null : show.recReason;
    }

    public String getShow_recReasonSam() {
        return show == null ? null : show.recReasonSam;
    }

    public String getShow_showDesc() {
        return show == null ? null : show.showDesc;
    }

    public java.util.Date getShow_releaseDate() {
        return show == null ? null : show.releaseDate;
    }

    public String getShow_updateNotice() {
        return show == null ? null : show.updateNotice;
    }

    public long getShow_showTotalVv() {
        return show == null ? 0 : show.showTotalVv;
    }

    public String getShow_Score() {
        return show == null ? null : show.score;
    }

    public List<String> getShow_performer() {
        return show == null ? null : show.performer;
    }

    public List<String> getShow_host() {
        return show == null ? null : show.host;
    }

    public List<String> getShow_guest() {
        return show == null ? null : show.guest;
    }

    public List<String> getShow_area() {
        return show == null ? null : show.area;
    }

    public String getShow_audiolang() {
        return show == null ? null : show.audiolang;
    }

    public List<EActor> getShow_persons() {
        return show == null ? null : show.persons;
    }

    public int getShow_AgeMonthMin() {
        return show == null ? 0 : show.ageMonthMin;
    }

    public int getShow_AgeMonthMax() {
        return show == null ? 0 : show.ageMonthMax;
    }

    public String getShow_recTopicId() {
        return show == null ? null : show.recTopicId;
    }

    public String getViewTag() {
        return show == null ? null : show.viewTag;
    }

    public boolean isGolive() {
        return show != null && "golive".equalsIgnoreCase(show.cpName);
    }

    public boolean isMango() {
        return show != null && "mango".equalsIgnoreCase(show.cpName);
    }

    public List<PersonRBO> getTeachers() {
        return teachers;
    }

    public boolean isChargeProgram() {
        return charge != null && charge.isPay;
    }

    public boolean isBoughtState() {
        return charge != null && charge.isPurchased;
    }

    public boolean isVip() {
        return charge != null && charge.isVip;
    }

    /**
     * Takes a charge newly read after a purchase or a login change. Signed out, nothing counts as
     * bought.
     */
    public void updateCharge(Charge newCharge, boolean isLogin) {
        if (newCharge == null) {
            return;
        }
        if (!isLogin) {
            newCharge.isPurchased = false;
        }
        charge = newCharge;
    }

    public boolean isVR() {
        return show != null && show.isVR;
    }

    /** Whether the video of this id is a VR video (or the whole show is). */
    public boolean isVR(String fileId) {
        SequenceRBO s = getSequenceRBO(fileId);
        return (s != null && s.isVR) || isVR();
    }

    private boolean needs(int bits, int def) {
        return (bits & (1 << def)) != 0;
    }

    private boolean needBuy(int def) {
        return needs(definitionNeedBuy, def) && !isBoughtState();
    }

    public boolean needDEFFLUENCYBuy() {
        return needBuy(DEF_FLUENCY);
    }

    public boolean needDEFNORMALBuy() {
        return needBuy(DEF_NORMAL);
    }

    public boolean needDEFHIGHBuy() {
        return needBuy(DEF_HIGH);
    }

    public boolean needDEFFHDBuy() {
        return needBuy(DEF_FHD);
    }

    public boolean needDEF4KBuy() {
        return needBuy(DEF_4K);
    }

    public boolean needDolbyBuy() {
        return needBuy(DEF_DOLBY);
    }

    public boolean needDEF1080HDRBuy() {
        return needBuy(DEF_1080HDR);
    }

    public boolean needDEF4KHDRBuy() {
        return needBuy(DEF_4KHDR);
    }

    public boolean needDEFFLUENCYLogin() {
        return needs(definitionNeedLogin, DEF_FLUENCY);
    }

    public boolean needDEFNORMALLogin() {
        return needs(definitionNeedLogin, DEF_NORMAL);
    }

    public boolean needDEFHIGHLogin() {
        return needs(definitionNeedLogin, DEF_HIGH);
    }

    public boolean needDEFFHDLogin() {
        return needs(definitionNeedLogin, DEF_FHD);
    }

    public boolean needDEF4KLogin() {
        return needs(definitionNeedLogin, DEF_4K);
    }

    public boolean needDolbyLogin() {
        return needs(definitionNeedLogin, DEF_DOLBY);
    }

    public boolean needDEF1080HDRLogin() {
        return needs(definitionNeedLogin, DEF_1080HDR);
    }

    public boolean needDEF4KHDRLogin() {
        return needs(definitionNeedLogin, DEF_4KHDR);
    }

    /** The first group of this type, or null. */
    public VideoGroup getVideoGroup(int groupType) {
        if (videoGroup != null) {
            for (VideoGroup g : videoGroup) {
                if (g != null && g.groupType == groupType) {
                    return g;
                }
            }
        }
        return null;
    }

    private static List<SequenceRBO> videosOf(VideoGroup g) {
        return g == null || g.video == null ? null : g.video.data;
    }

    public boolean isVideoGroupHasNext(int groupType) {
        VideoGroup g = getVideoGroup(groupType);
        return g != null && g.video != null && g.video.hasNext;
    }

    public boolean isAroundHasNext() {
        return isVideoGroupHasNext(VideoGroup.GROUP_AROUND);
    }

    public List<SequenceRBO> getVideoSequenceRBO_GENERAL() {
        if (videoListGeneral != null) {
            return videoListGeneral;
        }
        return videosOf(getVideoGroup(VideoGroup.GROUP_GENERAL));
    }

    public void setVideoListGeneral(List<SequenceRBO> list) {
        videoListGeneral = list;
    }

    public List<SequenceRBO> getVideoSequenceRBO_AROUND() {
        return videosOf(getVideoGroup(VideoGroup.GROUP_AROUND));
    }

    public List<SequenceRBO> getVideoSequenceRBO_EXTRA() {
        return videosOf(getVideoGroup(VideoGroup.GROUP_EXTRA));
    }

    /** The episodes that can be played (no invalid reason). */
    public List<SequenceRBO> getVideoSequenceRBO_VALID() {
        List<SequenceRBO> valid = new ArrayList<SequenceRBO>();
        List<SequenceRBO> general = getVideoSequenceRBO_GENERAL();
        if (general != null) {
            for (SequenceRBO s : general) {
                if (s != null && TextUtils.isEmpty(s.getInvalid())) {
                    valid.add(s);
                }
            }
        }
        return valid;
    }

    /** The around and collection groups, as the around list shows them. */
    public List<VideoGroup> getAroundAndScgVideoGroup() {
        if (aroundAndScgVideoGroup != null) {
            return aroundAndScgVideoGroup;
        }
        List<VideoGroup> groups = new ArrayList<VideoGroup>();
        if (videoGroup != null) {
            for (VideoGroup g : videoGroup) {
                if (g != null && (g.groupType == VideoGroup.GROUP_AROUND || g.groupType == VideoGroup.GROUP_SCG)) {
                    groups.add(g);
                }
            }
        }
        return groups;
    }

    public void setAroundAndScgVideoGroup(List<VideoGroup> groups) {
        aroundAndScgVideoGroup = groups;
    }

    private boolean hasZongyiData() {
        List<SequenceRBO> general = getVideoSequenceRBO_GENERAL();
        return zongyiIndex >= 0 && general != null && zongyiIndex < general.size();
    }

    /** What the player plays through, in order (see the class comment); null without videos. */
    public List<SequenceRBO> getVideoSequenceRBO_ALL() {
        List<SequenceRBO> general = getVideoSequenceRBO_GENERAL();
        List<SequenceRBO> all = new ArrayList<SequenceRBO>();
        if (hasZongyiData()) {
            all.add(general.get(zongyiIndex));
            List<SequenceRBO> arounds = zongyiArounds == null ? null : videosOf(zongyiArounds.get(zongyiIndex));
            if (arounds != null) {
                all.addAll(arounds);
            }
            return all;
        }
        if (general != null) {
            all.addAll(general);
        }
        List<SequenceRBO> around = getVideoSequenceRBO_AROUND();
        if (around != null) {
            all.addAll(around);
        }
        return general == null && around == null ? null : all;
    }

    /** The video at this index of ALL, or null. */
    public SequenceRBO getSequenceRBO(int index) {
        List<SequenceRBO> all = getVideoSequenceRBO_ALL();
        return all == null || index < 0 || index >= all.size() ? null : all.get(index);
    }

    /** The video of this id among ALL and the extras, or null. */
    public SequenceRBO getSequenceRBO(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        List<SequenceRBO> all = getVideoSequenceRBO_ALL();
        List<SequenceRBO> extra = getVideoSequenceRBO_EXTRA();
        for (List<SequenceRBO> list : new List[] {all, extra}) {
            if (list != null) {
                for (SequenceRBO s : list) {
                    if (s != null && videoId.equals(s.getVideoId())) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /** Whether a video of the list comes in this enhanced form. */
    public boolean hasEnhanceVideo(EnhanceVideoType type) {
        List<SequenceRBO> all = getVideoSequenceRBO_ALL();
        if (all != null && type != null) {
            for (SequenceRBO s : all) {
                if (s != null && s.getEnhanceVideoType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The index-th video of ALL that comes in this enhanced form, or null. */
    public SequenceRBO getEnhanceSequenceRBO(EnhanceVideoType type, int index) {
        List<SequenceRBO> all = getVideoSequenceRBO_ALL();
        if (all != null && index >= 0) {
            int n = 0;
            for (SequenceRBO s : all) {
                if (s != null && s.getEnhanceVideoType() == type && n++ == index) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The enhanced form of the video last played (ORIGIN when none). */
    public EnhanceVideoType getCurrentEnhanceVideoType() {
        SequenceRBO s = getSequenceRBO(lastFileId);
        return s == null ? EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN : s.getEnhanceVideoType();
    }

    /** Gives the picked episode of a variety show and its side videos (null until they load). */
    public void setZongyiData(int index, VideoGroup arounds) {
        zongyiIndex = index;
        if (zongyiArounds == null) {
            zongyiArounds = new SparseArray<VideoGroup>();
        }
        zongyiArounds.put(index, arounds);
    }

    public int getZongyiIndex() {
        return zongyiIndex;
    }

    public SparseArray<VideoGroup> getZongyiArounds() {
        return zongyiArounds;
    }

    /** How many entries at the head of ALL are episodes: the picked one for a variety show. */
    public int getZongyiJujiSize() {
        if (hasZongyiData()) {
            return 1;
        }
        List<SequenceRBO> general = getVideoSequenceRBO_GENERAL();
        return general == null ? 0 : general.size();
    }

    /**
     * Adds a page of side videos loaded for the variety show's episode at this index, and returns
     * where in ALL they went in (-1 when none did).
     */
    public int addZongyiAround(int index, VideoGroup page) {
        if (page == null || page.video == null || page.video.data == null || page.video.data.isEmpty()) {
            return -1;
        }
        if (zongyiArounds == null) {
            zongyiArounds = new SparseArray<VideoGroup>();
        }
        VideoGroup have = zongyiArounds.get(index);
        if (have == null || have.video == null || have.video.data == null) {
            zongyiArounds.put(index, page);
            return index == zongyiIndex ? 1 : -1;
        }
        int at = 1 + have.video.data.size();
        have.video.data.addAll(page.video.data);
        have.video.pageNo = page.video.pageNo;
        have.video.hasNext = page.video.hasNext;
        return index == zongyiIndex ? at : -1;
    }

    /**
     * Adds a page of videos to the group of this type and id (the group is added if missing), and
     * returns where in ALL they went in (-1 when none did).
     */
    public int addSequenceByPage(VideoGroup.VideoPage page, int groupType, String groupId) {
        if (page == null || page.data == null || page.data.isEmpty()) {
            return -1;
        }
        VideoGroup group = null;
        if (videoGroup == null) {
            videoGroup = new ArrayList<VideoGroup>();
        }
        for (VideoGroup g : videoGroup) {
            if (g != null && g.groupType == groupType && TextUtils.equals(g.groupId, groupId)) {
                group = g;
            }
        }
        if (group == null) {
            group = new VideoGroup();
            group.groupType = groupType;
            group.groupId = groupId;
            videoGroup.add(group);
        }
        if (group.video == null || group.video.data == null) {
            group.video = page;
            page.data = new ArrayList<SequenceRBO>(page.data);
        } else {
            group.video.data.addAll(page.data);
            group.video.pageNo = page.pageNo;
            group.video.hasNext = page.hasNext;
        }
        List<SequenceRBO> all = getVideoSequenceRBO_ALL();
        return all == null ? -1 : all.indexOf(page.data.get(0));
    }

    /**
     * What a share app is given for this program: its id, name, picture and the file to start at,
     * as JSON text ("" when it can't be built).
     */
    public String createShareJsonData(String fileName) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("programId", getProgramId());
            json.put("name", getShow_showName());
            json.put("picUrl", getShow_showVthumbUrl());
            json.put("fileName", fileName == null ? "" : fileName);
            return json.toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** The history record of this program. */
    public Program getProgram() {
        Program p = new Program();
        p.id = getProgramId();
        p.name = getShow_showName();
        p.picUrl = getShow_showVthumbUrl();
        p.showType = getShow_showType();
        p.from = getShow_from();
        p.fileId = fileId;
        p.lastFileId = lastFileId;
        p.lastplayFileName = lastplayFileName;
        p.lastplayPosition = lastplayPosition;
        p.lastSequence = getShow_lastSequence();
        p.fileCount = getShow_episodeTotal();
        p.lastTsInfo = lastTsInfo;
        p.duration = duration;
        p.dbDate = dbDate;
        p.playStartTime = playStartTime;
        p.playEndTime = playEndTime;
        p.huazhiIndex = huazhiIndex;
        p.user = user;
        p.strJson = strJson;
        return p;
    }

    /** A program to play from a history record (its show and where the user stopped). */
    public static ProgramRBO toProgramRBO(Program p) {
        if (p == null) {
            return null;
        }
        ProgramRBO rbo = new ProgramRBO();
        rbo.programId = p.id;
        rbo.show = new ShowFullRBO();
        rbo.show.showId = p.id;
        rbo.show.showName = p.name;
        rbo.show.showVthumbUrl = p.picUrl;
        rbo.show.showType = p.showType;
        rbo.show.from = p.from;
        rbo.show.lastSequence = p.lastSequence;
        rbo.show.episodeTotal = p.fileCount;
        rbo.fileId = p.fileId;
        // no episodes: the player plays the program's own fileId
        rbo.setVideoListGeneral(new ArrayList<SequenceRBO>());
        rbo.lastFileId = p.lastFileId;
        rbo.lastplayFileName = p.lastplayFileName;
        rbo.lastplayPosition = p.lastplayPosition;
        rbo.lastTsInfo = p.lastTsInfo;
        rbo.duration = p.duration;
        rbo.dbDate = p.dbDate;
        rbo.playStartTime = p.playStartTime;
        rbo.playEndTime = p.playEndTime;
        rbo.huazhiIndex = p.huazhiIndex;
        rbo.user = p.user;
        rbo.strJson = p.strJson;
        return rbo;
    }
}
