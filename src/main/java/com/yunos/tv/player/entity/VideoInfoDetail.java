/*
 * Holds the playback data for one video: a map from language code to its list of definitions
 * (clarity levels with URLs and DRM data), the audio language list, the UPS response reached
 * through the inherited extra field, and an optional PlaybackInfo. Lookups pick a language and a
 * definition code from these and return the matching URL, backup URL, DRM key or licence URL. The
 * methods that take a PlaybackInfo correct it in place by writing "language", "definition" or
 * "filed_id" into it. Durations and trial times come from the UPS response in milliseconds, with
 * Integer.MAX_VALUE meaning unknown. When the playbackInfo field is set, its language takes
 * precedence over the language passed to getDefinitions(String) and getDefinition.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.model.UpsExtraInfo;
import com.youku.ups.data.CkeyInfo;
import com.youku.ups.data.CookieInfo;
import com.youku.ups.data.ExtraInfo;
import com.youku.ups.data.SecurityInfo;
import com.youku.ups.data.StreamList;
import com.youku.ups.data.WaterMarkInfo;
import com.youku.ups.data.YksInfo;
import com.youku.ups.UpsResponse;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.OttUtManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fields extra, isVip, isPreview, previewTime, headTime, tailTime and psid used below are
 * inherited; extra carries the UPS response only when it is an UpsExtraInfo, and every UPS-based
 * method returns its default otherwise.
 */
public class VideoInfoDetail extends OttVideoInfo{
    /**
     * Keys are language codes and are matched exactly with containsKey, so "EN" and "en" are
     * different entries here even though getDefinitions() matches audio language codes ignoring
     * case.
     */
    public Map<String, LanguageInfo> languageMap = null;
    List<MidPoint> midPoints = null;
    /**
     * When non-null, its language overrides the lang argument of getDefinitions(String) (only if
     * that language is a key of languageMap) and of getDefinition (whenever it is non-empty).
     */
    PlaybackInfo playbackInfo;
    private AdvInfo mAdInfo = null;
    private List<Audiolang> audiolangs;// 语言列表
    /**
     * Also marks whether isPoliticsSensitive has run: null means not yet computed, so if the
     * stream header has no types the check runs again on every call.
     */
    private List<String> mTypes = null;
    private boolean isPoliticsSensitive = false;//政治敏感
    private String mvideoId;
    VideoExtraInfo videoExtraInfo;
    /**
     * Its clarity code is translated into a player definition code by getUpsControlDefinition and
     * convertUpsDefinitionToPlayInfo.
     */
    private CkeyInfo mDefinitionController = null;
    private List<WaterMarkInfo> mWaterMarkInfoList = null;
    /** The registration and licence numbers the water marks show, and how long each shows (ms). */
    public String registerNum;
    public int registerNumShowDuration;
    public String licenseNum;
    public int licenseNumShowDuration;
    /** Whether the info is being refreshed (a preloaded info is used as it is). */
    private boolean update;

    public void setUpdate(boolean update) {
        this.update = update;
    }
    public String pauseParams;
    public VideoInfoDetail(){
    }
    @Override
    public List<Audiolang> getAudiolangs() {
        return this.audiolangs;
    }

    @Override
    public boolean isVipLimit(){
        // Returns false when no extra info has been set.
        return (this.getVideoExtraInfo() != null)? this.getVideoExtraInfo().isVipShareLimited():false;
    }

    @Override
    public String getUserInfoNote() {
    	// Returns "" when extra is not an UpsExtraInfo or the response has no security info; any
    	// exception is printed and swallowed, leaving result as it stood.
    	String result = "";
        try{
            if(this.extra instanceof UpsExtraInfo){
                UpsResponse response = ((UpsExtraInfo)(this.extra)).getUpsResponse();
                result = (response != null && response.getSecurity() != null)? response.getSecurity().note:"";
                SLog.d("OttVideoInfo", "getNote:" + result);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<BaricFlowAdInfo> getBFAdInfo(){
        // Returns null, not an empty list, when no extra info has been set.
        return (this.videoExtraInfo != null)? this.videoExtraInfo.getSimpleSortedBFAdInfo():null;
    }

    public void setAudiolangs(List<Audiolang> audiolangs) {
        this.audiolangs = audiolangs;
    }

    public void setVideoExtraInfo(VideoExtraInfo videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    public VideoExtraInfo getVideoExtraInfo() {
        return this.videoExtraInfo;
    }

    @Override
    public List<Definition> getDefinitions() {
        // Without a playbackInfo the starting language is "default"; it is then checked
        // case-insensitively against the audio language codes, and an empty language never
        // matches.
        String lang = playbackInfo == null ? "default" : playbackInfo.getLanguage();
        if(audiolangs != null && audiolangs.size() > 0){
            boolean matched = false;
            for(int i = 0;i < audiolangs.size();i++){
                if(!TextUtils.isEmpty(lang) && lang.equalsIgnoreCase(audiolangs.get(i).langcode)){
                    matched = true;
                    break;
                }
            }
            // fall back to the first audio language when the current one is not offered
            if(!matched){
                // Example: lang "en" with audio languages [guoyu, yue] becomes "guoyu";
                // getDefinitions(String) may still replace it with the playbackInfo language if
                // that language is a key of languageMap.
                lang = audiolangs.get(0).langcode;
            }
        }
        return getDefinitions(lang);
    }

    String[] mVideoTypes = null;

    public void setVideoTypes(String[] videoTypes) {

        this.mVideoTypes = videoTypes;

    }

    public String[] getVideoTypes() {

        return this.mVideoTypes;

    }


    String mTaotvTags = null;

    public void setTaotvTags(String taotvTags) {

        this.mTaotvTags = taotvTags;

    }

    public String getTaotvTags() {

        return this.mTaotvTags;

    }


    @Override
    public List<Definition> getDefinitions(String lang) {
        // The playbackInfo language wins only when it is non-empty and present in languageMap;
        // otherwise the argument stands.
        String url_lang = playbackInfo == null ? lang : playbackInfo.getLanguage();
        if(!TextUtils.isEmpty(url_lang) && languageMap != null && languageMap.containsKey(url_lang)){
            lang = url_lang;
        }
        // An empty language resolves to the first audio language's code, or to "default" when
        // there are no audio languages.
        if(TextUtils.isEmpty(lang)){
            lang = "default";
            if(audiolangs != null && audiolangs.size() > 0){
                lang = audiolangs.get(0).langcode;
            }
        }
        // Returns the map's own definitions list, so changes made by a caller show up in
        // languageMap; an unknown language gives a fresh empty list, never null.
        return   (languageMap!=null && languageMap.containsKey(lang))?languageMap.get(lang).definitions:new ArrayList<Definition>();
    }

    public void setUrlMap( Map<String, LanguageInfo> urlMap) {
        this.languageMap =  urlMap;
    }

    public Map<String, LanguageInfo> getLanguageMap(){
        return languageMap;
    }

    public String getPauseParams() {
        return pauseParams;
    }

    public void setPauseParams(String pauseParams) {
        this.pauseParams = pauseParams;
    }
    @Override
    public String toString() {
        // Produces lines separated by "\r\n"; each language prints its definition codes each
        // prefixed by "=", e.g. "language=default definition size=2[=3=2]".
        KeyBuilder builder = KeyBuilder.obtain().append("OttVideoInfo:");

        builder.append("\r\n").append("isvip=").append(isVip);
        builder.append("\r\n").append("isPreview=").append(isPreview).append(" previewTime=").append(previewTime);
        builder.append("\r\n").append("head=").append(headTime).append(" tail=").append(tailTime);

        if(languageMap != null && languageMap.size()>0){
            Set<String> languages = languageMap.keySet();
            for(java.util.Iterator iter = languages.iterator();iter.hasNext();){
                String language = (String)iter.next();
                List<Definition> definitions = languageMap.get(language).definitions;
                builder.append("\r\n").append("language=").append(language).append(" definition size=").append(definitions.size()).append("[");
                for (int i = 0;i < definitions.size();i++){
                    builder.append("=").append(definitions.get(i).definition);
                }
                builder.append("]");
            }
        }else{
            builder.append("\r\n").append("definition empty");
        }
        builder.append("\r\n").append("psid=").append(psid);
        return builder.toString();
    }
    public boolean hasVideoPlayUrl(String language){
        // False when the language is not an exact key of languageMap.
        return   (languageMap!=null && languageMap.containsKey(language))?languageMap.get(language).definitions.size()>0:false;
    }


    public CkeyInfo getDefinitionController() {
        return mDefinitionController;
    }

    public void setDefinitionController(CkeyInfo definitionController) {
        this.mDefinitionController = definitionController;
    }

    public List<WaterMarkInfo> getWatermarkInfoList() {
        return mWaterMarkInfoList;
    }

    public void setWatermarkInfoList(List<WaterMarkInfo> watermarkInfoList) {
        this.mWaterMarkInfoList = watermarkInfoList;
    }

    @Override
    public DefinitionDetail getDefinition(String lang, int definition) {
        // An empty lang becomes "default", but a non-empty playbackInfo language then replaces it
        // even if languageMap lacks that key, in which case the method returns null.
        if(TextUtils.isEmpty(lang)){
            lang = "default";
        }
        String url_lang = playbackInfo == null ? lang : playbackInfo.getLanguage();
        if(!TextUtils.isEmpty(url_lang)){
            lang = url_lang;
        }
        if(languageMap!=null && languageMap.containsKey(lang)){
            List<Definition> definitions = languageMap.get(lang).definitions;
            for (int i = 0; i< definitions.size(); i++){
                if(definitions.get(i).definition == definition ){
                    // The matching entry must be a DefinitionDetail or this cast throws
                    // ClassCastException; the first entry with the code wins.
                    return (DefinitionDetail)definitions.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void correctVidAndLanguage(PlaybackInfo playbackInfo) {
        // Does nothing unless extra is an UpsExtraInfo and playbackInfo is non-null; it aligns the
        // playbackInfo language and file id with the DRM language list.
        if(this.getExtra() instanceof UpsExtraInfo){
            UpsResponse upsResponse = ((UpsExtraInfo)this.getExtra()).getUpsResponse();
            List<ExtraInfo.LanguageItem> list = upsResponse != null && upsResponse.getDrmInfo() != null
                    ? upsResponse.getDrmInfo().getLanguageList() : null;
            if(playbackInfo != null){
                String lang;
                boolean isLangMatched = false;
                // Tried in order: the current language selects a file id; failing that, the
                // current file id selects a language; failing both, the first list item's language
                // code is used.
                if(list != null && list.size() > 0){//校准lang,vid
                    lang = playbackInfo.getLanguage();
                    // An empty or "default" language skips the language match, so the file id
                    // alone decides.
                    if(!TextUtils.isEmpty(lang) && !"default".equals(lang)){
                        for(int ix = 0; ix < list.size();ix++) {
                            if (lang.equals(((ExtraInfo.LanguageItem) list.get(ix)).language)) {
                                playbackInfo.putString("filed_id", (((ExtraInfo.LanguageItem) list.get(ix)).getFileId()));
                                isLangMatched = true;
                                if (SLog.isEnable()) {
                                    SLog.d("OttVideoInfo", "correctVidAndLanguage update vid:" + (((ExtraInfo.LanguageItem) list.get(ix)).getFileId()));
                                }
                                break;
                            }
                        }
                    }
                    // Read after the language match, so when that match succeeded this is already
                    // the newly written file id; it is used only for logging and the file-id
                    // match.
                    String vid = playbackInfo.getFiledId();
                    if (SLog.isEnable()) {
                        SLog.d("OttVideoInfo", "correctVidAndLanguage lang=" + lang + " vid=" + vid);
                    }
                    boolean isVidMatched = false;
                    if(!isLangMatched) {
                        if(!TextUtils.isEmpty(vid)){
                            for(int ix = 0; ix < list.size();ix++) {
                                if (vid.equals(((ExtraInfo.LanguageItem) list.get(ix)).fileId)) {
                                    playbackInfo.putString("language", (((ExtraInfo.LanguageItem) list.get(ix)).language));
                                    isVidMatched = true;
                                    if (SLog.isEnable()) {
                                        SLog.d("OttVideoInfo", "correctVidAndLanguage update lang:" + (((ExtraInfo.LanguageItem) list.get(ix)).language));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if(!isLangMatched && !isVidMatched){
                        // This fallback writes getLanguageCode(), whereas the two matches above
                        // compare against the language and fileId fields.
                        playbackInfo.putString("language",(((ExtraInfo.LanguageItem)list.get(0)).getLanguageCode()));
                        if (SLog.isEnable()) {
                            SLog.d("OttVideoInfo", "correctVidAndLanguage update lang:" + (((ExtraInfo.LanguageItem)list.get(0)).getLanguageCode()));
                        }
                    }

                }else{
                    // With no DRM language list the language is always reset to "default".
                    playbackInfo.putString("language","default");
                    if (SLog.isEnable()) {

                        SLog.d("OttVideoInfo", "correctVidAndLanguage update lang:default");

                    }
                }


            }
        }
    }

    /**
     * Uses audioLang exactly as given, with no playbackInfo override and no "default"
     * substitution; null when the language or code is absent.
     */
    public String getPlayUrl(String audioLang,int definition){

        if(languageMap!=null && languageMap.containsKey(audioLang)){

            List<Definition> definitions = languageMap.get(audioLang).definitions;

            for (int i = 0; i< definitions.size(); i++){

                if(definitions.get(i).definition == definition ){

                    return definitions.get(i).getUrl();
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getPlayUrl but returns the backup URL; the matched entry must be a
     * DefinitionDetail.
     */
    public String getVideoBakUpUrl(String audioLang,int definition){

        if(languageMap!=null && languageMap.containsKey(audioLang)){

            List<Definition> definitions = languageMap.get(audioLang).definitions;

            for (int i = 0; i< definitions.size(); i++){

                if(definitions.get(i).definition == definition ){

                    return ((DefinitionDetail)definitions.get(i)).getBackup_url();
                }
            }
        }

        return null;
    }

    public String getDrmKey(String lang, int definition){

        // Goes through getDefinition, so the playbackInfo language overrides lang here too.
        DefinitionDetail definitionDetail = getDefinition(lang,definition);
        if(definitionDetail!=null){
            return definitionDetail.getDrmKey();
        }
        return null;

    }

    public String getDrmLicenceUrl(String lang, int definition){
        DefinitionDetail definitionDetail = getDefinition(lang,definition);
        if(definitionDetail!=null){
            return definitionDetail.getDrmLicenceUrl();
        }
        return null;
    }

    @Override
    public void updateDefinitionIfNeed(PlaybackInfo playbackInfo) {
        String lang = playbackInfo.getLanguage();
        if(TextUtils.isEmpty(lang)){
            lang = "default";
        }
        int def = playbackInfo.getDefinition();
        // diffDef keeps the largest non-positive idef-def, i.e. the highest definition not above
        // the request; diffIndex starts at 0, so if every definition is above the request the
        // first entry is used. Example: def 4 with [1,2,5] gives differences -3,-2,1 and picks 2.
        int diffDef = Integer.MIN_VALUE;
        int diffIndex = 0;
        boolean hasCurrentDef = false;
        boolean printIfLog = OTTPlayer.getInstance().isDebug();
        int idef = -1;
        int tempdef = 0;
        List<Definition> maxdefs = new ArrayList<Definition>();
        String url;
        if(languageMap != null && languageMap.containsKey(lang)){
            List<Definition> definitions = languageMap.get(lang).definitions;
            for (int i = 0; i< definitions.size(); i++){
                idef = definitions.get(i).definition;
                if(printIfLog && SLog.isEnable()){
                    SLog.d("playVideoContent","0 playVideoContent def ="+idef);
                }
                if(idef-def <=0 && diffDef< (idef-def)){
                    diffDef = idef-def;
                    diffIndex = i;
                }
                maxdefs.add(definitions.get(i));
                if(definitions.get(i).definition == def ){
                    hasCurrentDef = true;
                }
                url = definitions.get(i).getUrl();
                // For requested codes 6, 7 and 8, an entry whose URL is non-empty and does not
                // start with "http" is dropped from maxdefs and resets hasCurrentDef; a later
                // entry with the requested code sets it again.
                if(def == 7 || def == 6 || def == 8){
                    if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                        hasCurrentDef = false;
                        maxdefs.remove(definitions.get(i));
                        if(SLog.isEnable()) {
                            SLog.i("OttVideoInfo", " definition is dolby,but user don't login"+ url);
                        }
                    }
                }
            }
            if(!hasCurrentDef && definitions.size()>0){
                playbackInfo.putString("language", lang);
                if(printIfLog && SLog.isEnable()){
                    SLog.d("playVideoContent","1 playVideoContent diffIndex="+diffIndex);
                }
                // When entries were dropped, the nearest code is chosen again among the remaining
                // ones, skipping code 4. Example: def 7 with [2,4,7] where 7 has a non-http URL
                // leaves [2,4] and picks 2.
                if(maxdefs.size() < definitions.size()) {
                    if(SLog.isEnable()) {
                        SLog.i("OttVideoInfo", " string: " + maxdefs.toString());
                    }
                    tempdef = def;
                    diffDef = Integer.MIN_VALUE;
                    diffIndex = 0;
                    for (int i = 0; i< maxdefs.size(); i++) {
                        idef = maxdefs.get(i).definition;
                        if(idef-tempdef <=0 && diffDef < (idef-tempdef) && idef !=4){
                            diffDef = idef-tempdef;
                            diffIndex = i;
                        }
                    }
                    if(SLog.isEnable()) {
                        SLog.i("OttVideoInfo", " target definition: " + maxdefs.get(diffIndex).definition);
                    }
                    playbackInfo.putInt("definition", maxdefs.get(diffIndex).definition);
                } else {
                    // Nothing was dropped, so the first pass's choice is used as it stands.
                    playbackInfo.putInt("definition", definitions.get(diffIndex).definition);
                }
                return;
            }
        }
        // nothing usable for the requested language: take the first language that has definitions
        if(!hasCurrentDef && languageMap != null){
            Iterator<Map.Entry<String, LanguageInfo>> it = languageMap.entrySet().iterator();

            while(it.hasNext()){
                Map.Entry<String, LanguageInfo> entry = it.next();
                lang = entry.getKey();
                LanguageInfo info = entry.getValue();
                if(info.definitions.size() > 0){
                    Definition dinfo = null;
                    for (int i = 0; i< info.definitions.size(); i++){
                        if(printIfLog && SLog.isEnable()){
                            SLog.d("playVideoContent","0 playVideoContent def ="+idef+" lang : "+lang);
                        }
                        idef = info.definitions.get(i).definition;
                        if(idef- def <=0 && diffDef< (idef- def)){
                            diffDef = idef- def;
                            diffIndex = i;
                        }
                        if(info.definitions.get(i).definition == def ){
                            dinfo = info.definitions.get(i);
                        }
                    }
                    // The language is written before the definition is chosen; an exact code match
                    // wins, otherwise the nearest code not above the request, otherwise that
                    // language's first entry.
                    playbackInfo.putString("language", lang);
                    if(dinfo != null) {
                        playbackInfo.putInt("definition", dinfo.definition);
                        return;
                    }
                    if(printIfLog && SLog.isEnable()) {
                        SLog.d("playVideoContent", "2 playVideoContent diffIndex="+diffIndex);
                    }
                    playbackInfo.putInt("definition", info.definitions.get(diffIndex).definition);
                    break;


                }
            }
        }
    }

    public List<MidPoint> getMidPointsList(){

        return  midPoints;
    }
    public void setMidPointsList(List<MidPoint> list){

        midPoints = list;
    }

    private boolean isDataFromMemory = false;
    public boolean isDataFromMemory() {
        return isDataFromMemory;
    }
    public void setDataFromMemory(boolean flag) {
        isDataFromMemory = flag;
    }

    public void setAdInfo(AdvInfo advInfo) {
        mAdInfo = advInfo;
    }

    public AdvInfo getAdInfo() {return mAdInfo;}

    // maps the UPS clarity code to a player definition, -1 if there is none
    public int getUpsControlDefinition(){
        // Clarity 2 to 6 maps to definitions 0 to 4, 11 or 12 to 7, 13 or 14 to 8, 30 to 6 and 99
        // to 5; any other clarity, or no controller, gives -1. Example: clarity 4 gives 2.
        int finalDefinition = -1;
        if(getDefinitionController() != null) {
            int defCtrl = getDefinitionController().clarity;
            if(defCtrl >= 2 && defCtrl <= 6) {
                finalDefinition = defCtrl - 2;
            }

            if(defCtrl == 11 || defCtrl == 12) {
                finalDefinition = 7;
            }

            if(defCtrl == 13 || defCtrl == 14) {
                finalDefinition = 8;
            }

            if(defCtrl == 30) {
                finalDefinition = 6;
            }
            if(defCtrl == 99) {
                finalDefinition = 5;
            }
            if(SLog.isEnable()) {
                SLog.i("OttVideoInfo", " start clarity: " + defCtrl + " target definition: " + finalDefinition);
            }
        }
        return finalDefinition;
    }

    @Override
    public void convertUpsDefinitionToPlayInfo(PlaybackInfo playbackInfo) {
        if(getDefinitionController() != null && playbackInfo != null) {
            int defCtrl = getDefinitionController().clarity;
            int curDef = playbackInfo.getDefinition();
            int defControl = curDef;
            if(defCtrl >= 2 && defCtrl <= 6) {
                defControl = defCtrl - 2;
            }
            if(defCtrl == 11 || defCtrl == 12) {
                defControl = 7;
            }

            if(defCtrl == 13 || defCtrl == 14) {
                defControl = 8;
            }

            if(defCtrl == 30) {
                    defControl = 6;
            }

            // Clarity 99 gives definition 5 only when the current language's definitions include
            // 5; otherwise the current definition stays.
            if(defCtrl == 99) {
                // use definition 5 only if the current language offers it
                boolean hasFullHD = false;
                if(languageMap != null && languageMap.get(playbackInfo.getLanguage()) != null) {
                    List<Definition> definitions = languageMap.get(playbackInfo.getLanguage()).definitions;
                    for (int i = 0; i < definitions.size(); i++) {
                        if (definitions.get(i) != null && 5 == definitions.get(i).definition) {
                            hasFullHD = true;
                            if(SLog.isEnable()){
                                SLog.i("OttVideoInfo", " contain definition");
                            }
                            break;
                        }
                    }
                }
                if(hasFullHD) {
                    defControl = 5;
                }
            }
            // Reports only when clarity is at least 2 and the result differs from the current
            // definition. Example: clarity 99, no definition 5, current 3 gives 3 and no report.
            if(defCtrl >= 2 && curDef != defControl) {
                if(SLog.isEnable()) {
                    SLog.i("OttVideoInfo", " upload data track for ups definition control");
                }
                OttUtManager.getInstance().reportUpsDefinitionControl(defCtrl, curDef);
            }
            if(SLog.isEnable()) {
                SLog.i("OttVideoInfo", " start clarity: " + defCtrl + " target definition: " + defControl);
            }
            // The definition is written even when unchanged, but only when a controller exists.
            playbackInfo.putInt("definition", defControl);
        }
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public PlaybackInfo getPlaybackInfo() {
        return this.playbackInfo;
    }

    public int getVideoDuration(){
        // The UPS header duration is in seconds and is converted to milliseconds, e.g. 90.5
        // becomes 90500; Integer.MAX_VALUE means unknown.
        int time = Integer.MAX_VALUE;
        if(this.extra instanceof UpsExtraInfo){
            UpsResponse response = ((UpsExtraInfo)(this.extra)).getUpsResponse();
            StreamList streamList = response == null ? null : response.getHeader();
            time = streamList != null ? (int)(streamList.duration * 1000.0F) : Integer.MAX_VALUE;
        }
        return time;
    }

    public SecurityInfo getTrailInfo(){
        // Returns the response's getAdInfo() result, or null when extra is not an UpsExtraInfo or
        // has no response.
        return (!(this.extra instanceof UpsExtraInfo)) ? null : ((UpsExtraInfo)(this.extra)).getUpsResponse() == null ? null : ((UpsExtraInfo)(this.extra)).getUpsResponse().getAdInfo();
    }

    public int getTrailTime(){
        int time = Integer.MAX_VALUE;
        SecurityInfo trailInfo = this.getTrailInfo();
        // Only a "time" type counts; its value is seconds, so "360" becomes 360000 ms, and an
        // unparsable value keeps Integer.MAX_VALUE.
        if(trailInfo != null && "time".equals(trailInfo.type)){
            try {
                time = Integer.valueOf(trailInfo.value) * 1000;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return time;
    }

    public int getDuration() {
        // The trial time takes priority; the full duration is used only when no trial time is
        // known, and Integer.MAX_VALUE remains when neither is.
        int time = getTrailTime();
        if(time >= Integer.MAX_VALUE) {
            time = getVideoDuration();
            time = time >= Integer.MAX_VALUE ? Integer.MAX_VALUE : time;
        }
        return time;
    }
    public boolean isPoliticsSensitive() {
        // Computed once and cached in isPoliticsSensitive; the debug key can force true, and any
        // type containing "politics_sensitive" also gives true.
        if (mTypes == null) {
            String politicsSensitive = "politics_sensitive";
            String politicsSensitiveDebugKey = "debug.ottsdk_politics_sensitive";
            boolean result = DebugConfig.getBoolean(politicsSensitiveDebugKey, false);
            if (this.extra instanceof UpsExtraInfo) {
                UpsResponse response = ((UpsExtraInfo) (this.extra)).getUpsResponse();
                StreamList streamList = response == null ? null : response.getHeader();
                if (streamList != null) {
                    mTypes = streamList.types;
                    if (mTypes != null) {
                        for (java.util.Iterator iter = mTypes.iterator(); iter.hasNext(); ) {
                            String type = (String) iter.next();
                            if (OTTPlayer.getInstance().isDebug()) {
                                SLog.d("OttVideoInfo", "mTypes " + type);
                            }
                            if (type != null && type.contains(politicsSensitive)) {
                                result = true;
                                break;
                            }

                        }
                    }
                }
            }
            isPoliticsSensitive = result;

        }
        if (OTTPlayer.getInstance().isDebug())
            SLog.w("OttVideoInfo", "isPoliticsSensitive  result =" + isPoliticsSensitive);
        return isPoliticsSensitive;

    }

    public int getCurrentDefinition4Master() {
        return mCurrentDefinition4Master;
    }

    public void setCurrentDefinition4Master(int currentDefinition4Master) {
        this.mCurrentDefinition4Master = currentDefinition4Master;
    }

    /**
     * -1 until setCurrentDefinition4Master is called.
     */
    private int mCurrentDefinition4Master = -1;
    @Override
    public int getPassportYksCode(){
        // Returns 0 when extra is not an UpsExtraInfo or when the response, its extras or the YKS
        // info is missing.
        int result = 0;
        if(this.extra instanceof UpsExtraInfo){
            UpsResponse response = ((UpsExtraInfo) (this.extra)).getUpsResponse();
            CookieInfo cookieInfo = response == null ? null : response.getExtras();
            if(cookieInfo != null){
                YksInfo yksInfo = cookieInfo == null ? null : cookieInfo.getYksInfo();
                result = yksInfo == null ? 0 : yksInfo.getCode();
            }
        }
        return result;
    }
    @Override
    public Object getOtherExtendValue(String key) {
        Object result = null;
        // Only "passport_yks", matched ignoring case, is handled; it returns the boxed YKS code,
        // and every other key gives null.
        if("passport_yks".equalsIgnoreCase(key)){
            result = getPassportYksCode();
        }
        return result;

    }


}
