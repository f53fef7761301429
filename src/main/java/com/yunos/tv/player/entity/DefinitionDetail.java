/*
 * Extends Definition with what the player needs to choose and play one stream: the H.264 and H.265
 * urls and their backups, stream types, DRM keys and licence url, bandwidth, duration and VR mode.
 * Two static helpers work on lists of Definition by number: includeDefinition tests membership,
 * and getLittleDefinition finds the next lower one to step down to. The comparator sorts by the
 * same number, and setH265Url keeps isH265 in step with the url.
 */
package com.yunos.tv.player.entity;

import java.util.Comparator;
import java.util.List;

/**
 * A definition as the play service answers it: the H.264 and H.265 urls and their backups, the
 * stream types, size, bandwidth and duration, the DRM of the stream (drmType 2 copyright DRM,
 * 4 China DRM, 8 Widevine) and, for the auto definition (5), the variant lists.
 */
public class DefinitionDetail extends Definition {
    /** Orders definitions by their number, lowest first. */
    public static final Comparator<Definition> comparator = new Comparator<Definition>() {
        @Override
        public int compare(Definition lhs, Definition rhs) {
            // Returns -1, 0 or 1 from direct comparisons, so sorting definitions 4, 1, 3 gives 1,
            // 3, 4.
            return lhs.definition < rhs.definition ? -1 : (lhs.definition == rhs.definition ? 0 : 1);
        }
    };

    public int width;
    public int height;
    /**
     * Public and also written by setH265Url, so assigning it directly can leave it out of step
     * with h265Url.
     */
    public boolean isH265;
    public String h264StreamType;
    public String h265StreamType;
    public int drmType;
    public String drmKey;
    public String widevineDrmKey;
    public String drmLicenceUrl;
    public String autoHlsList;
    public String h264AutoHlsList;
    private String backup_url;
    private String h265Url;
    private String h265Backup_url;
    private int bandWidth;
    private int milliseconds_video;
    private int vrMode;
    private boolean upsMaster;

    /** Whether the list holds the given definition. */
    public static boolean includeDefinition(List<Definition> definitions, int definition) {
        if (definitions != null) {
            for (Definition item : definitions) {
                // Null entries are skipped, and a null list gives false.
                if (item != null && item.definition == definition) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The highest definition of the list below the given one, -1 when there is none. */
    public static int getLittleDefinition(List<Definition> definitions, int definition) {
        int result = -1;
        if (definitions != null) {
            for (Definition item : definitions) {
                // Keeps the largest number below the given one. With a list of 0, 2 and 4 and
                // definition 3 the result is 2; with definition 0 nothing qualifies and -1 stays.
                if (item != null && item.definition < definition && item.definition > result) {
                    result = item.definition;
                }
            }
        }
        return result;
    }

    public String getBackup_url() {
        return backup_url;
    }

    public void setBackup_url(String backupUrl) {
        this.backup_url = backupUrl;
    }

    public String getH265Url() {
        return h265Url;
    }

    public void setH265Url(String h265Url) {
        this.h265Url = h265Url;
        // A non-empty url sets isH265, and null or "" clears it, so the flag always follows the
        // last url set here.
        this.isH265 = h265Url != null && h265Url.length() > 0;
    }

    public String getH265Backup_url() {
        return h265Backup_url;
    }

    public void setH265Backup_url(String h265BackupUrl) {
        this.h265Backup_url = h265BackupUrl;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public int getMilliseconds_video() {
        return milliseconds_video;
    }

    public void setMilliseconds_video(int milliseconds) {
        this.milliseconds_video = milliseconds;
    }

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public String getDrmKey() {
        return drmKey;
    }

    public void setDrmKey(String drmKey) {
        this.drmKey = drmKey;
    }

    public String getWidevineDrmKey() {
        return widevineDrmKey;
    }

    public void setWidevineDrmKey(String widevineDrmKey) {
        this.widevineDrmKey = widevineDrmKey;
    }

    public String getDrmLicenceUrl() {
        return drmLicenceUrl;
    }

    public void setDrmLicenceUrl(String drmLicenceUrl) {
        this.drmLicenceUrl = drmLicenceUrl;
    }

    public int getVrMode() {
        return vrMode;
    }

    public void setVrMode(int vrMode) {
        this.vrMode = vrMode;
    }

    public boolean isUpsMaster() {
        return upsMaster;
    }

    public void setUpsMaster(boolean upsMaster) {
        this.upsMaster = upsMaster;
    }

    public void setAutoHlsList(String autoHlsList) {
        this.autoHlsList = autoHlsList;
    }

    public void setH264AutoHlsList(String h264AutoHlsList) {
        this.h264AutoHlsList = h264AutoHlsList;
    }
}
