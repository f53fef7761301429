/*
 * Holds one watch-history or favorite record parsed from a server JSON object and copies its
 * fields onto a Program. parseFromJson fills the instance from JSON, including a nested Program
 * when one is present. The two static builders then choose a file id and write duration, play
 * position, file name, timestamp, tag and source onto that Program. For the file id they prefer
 * fileId and fall back to extVideoStrId, skipping empty or "0" values. buildProgramFromHistory
 * differs only in also copying ext into lastTsInfo.
 */
package com.youku.tv.userdata.entity;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Program;

import java.io.Serializable;

import org.json.JSONObject;

public class FavoriteData implements Serializable{
    public long duration;
    public String ext;
    public String extVideoStrId;
    public String fileId;
    public String fileName;
    public long lastTime;
    public String name;
    /**
     * Play position in the record. The builders narrow it to int, so a value above
     * Integer.MAX_VALUE keeps only its low 32 bits.
     */
    public long point;
    public Program program;
    public String programId;
    public String source;
    public String sw;
    public String tag;

    /**
     * Fills the given program in place and returns it; program must be non-null. Play position
     * comes from point, as in buildProgramFromHistory.
     */
    public static Program buildProgramFromFav(Program program, FavoriteData fav) {
        // Stays empty when both ids are empty or "0". For example, fileId "0" with extVideoStrId
        // "abc" yields "abc", and fileId "12" wins over any extVideoStrId.
        String fileId = "";
        if (!TextUtils.isEmpty(fav.fileId) && !"0".equals(fav.fileId)) {
            fileId = fav.fileId;
        } else if(!TextUtils.isEmpty(fav.extVideoStrId) && !"0".equals(fav.extVideoStrId)) {
            fileId = fav.extVideoStrId;
        }
        program.duration = fav.duration;
        program.lastFileId = fileId;
        program.lastplayPosition = (int)fav.point;
        program.lastplayFileName = fav.fileName;
        program.dbDate = fav.lastTime;
        program.tag = fav.tag;
        program.source = fav.source;
        program.fileId = fileId;
        return program;
    }
    public static Program buildProgramFromHistory(Program program, FavoriteData fav) {
        String fileId = "";
        if (!TextUtils.isEmpty(fav.fileId) && !"0".equals(fav.fileId)) {
            fileId = fav.fileId;
        } else if(!TextUtils.isEmpty(fav.extVideoStrId) && !"0".equals(fav.extVideoStrId)) {
            fileId = fav.extVideoStrId;
        }
        program.duration = fav.duration;
        program.lastFileId = fileId;
        program.lastplayPosition = (int)fav.point;
        program.lastplayFileName = fav.fileName;
        program.dbDate = fav.lastTime;
        program.tag = fav.tag;
        program.source = fav.source;
        // Reads back the id chosen above, so fileId and lastFileId end up equal, as in
        // buildProgramFromFav.
        program.fileId = program.lastFileId;
        // Only the history builder stores ext here. Programs built from favorites keep whatever
        // lastTsInfo they already had.
        program.lastTsInfo = fav.ext;
        return program;
    }
    /**
     * Mutates and returns this; a null json leaves every field unchanged. Missing keys become an
     * empty string through optString and 0 through optLong, not null.
     */
    public FavoriteData parseFromJson(JSONObject json) {
        JSONObject jsonObj = json;
        if (jsonObj != null) {
            if (BusinessConfig.DEBUG) {
                Log.d("FavoriteData", "FavoriteData===" + json.toString());
            }
            this.duration = jsonObj.optLong("duration");
            this.ext = jsonObj.optString("ext");
            this.extVideoStrId = jsonObj.optString("extVideoStrId");
            
            this.fileId = jsonObj.optString("fileId");
            this.fileName = jsonObj.optString("fileName");
            this.lastTime = jsonObj.optLong("lastTime");
            this.name = jsonObj.optString("name");
            this.programId = jsonObj.optString("programId");
            this.source = jsonObj.optString("source");
            this.tag = jsonObj.optString("tag");
            this.point = jsonObj.optLong("point");
            JSONObject programObj = jsonObj.optJSONObject("program");
            // Without a nested program object, this.program keeps its previous value, which is
            // null on a fresh instance.
            if (programObj != null) {
                this.program = Program.parseFromJson(programObj);
            }
        }
        return this;
    }
}
