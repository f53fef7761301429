/*
 * Adapts an OTTVideoView to the ad library's AdConfig contract: the library reads playback state,
 * video quality and request parameters through this object, and reports ad events back through the
 * listener returned by getAdPlayerListener. Queries are delegated to the wrapped view. Ad request
 * data comes from the view's getAdReqParams JSON: getVideoInfo maps it into a VideoInfo, and getDE
 * rewrites its "de" entry into a string carrying the requested site types. Events from the library
 * pass through an internal listener. It logs them in debug mode, drops several of them while the
 * view's isNotPoliticsSensitive check is false, and forwards the rest to the listener set with
 * setPlayerListener.
 */
package com.yunos.tv.player.ad;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.device.AdStringUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.YkAdTopParams;

import java.util.Map;

public class AdMediaPlayer implements AdConfig {
    private static final String TAG = "AdMediaPlayer";
    /**
     * Outer listener set by setPlayerListener. It may be null: then every event is still logged
     * but dropped, and dispatchKeyEvent returns false.
     */
    private AdPlayerListener mAdPlayerListerner;
    /**
     * Listener handed to the ad library via getAdPlayerListener. Each callback null-checks the
     * outer listener at call time, so setPlayerListener may be called before or after the library
     * takes this object. It also catches any exception the outer listener throws and logs it only
     * when SLog is enabled, so the exception never reaches the caller.
     */
    private AdPlayerListener mInternalAdPlayerListener= new AdPlayerListener() {
        @Override
        public void onAdBegin(int type, int videoPos) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                   SLog.d(TAG,"onAdBegin adType="+type+" index="+videoPos);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onAdBegin(type,videoPos);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onAdBegin ",e);
                }
            }

        }

        @Override
        public void onAdCountUpdate(int count) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onAdCountUpdate i="+count);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onAdCountUpdate(count);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onAdCountUpdate ",e);
                }
            }

        }

        @Override
        public void onAdEnd(int type, int videoPos) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onAdEnd adType="+type+" index="+videoPos);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onAdEnd(type,videoPos);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onAdEnd ",e);
                }
            }

        }

        @Override
        public void onCurrentPositionChanged(int position) {
            try {
                // Gate read on each event: while isNotPoliticsSensitive returns false, position,
                // loading, loaded, video start, pause, real video start and video info events are
                // dropped. Ad begin, end, count, complete, error and the other events still pass.
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onCurrentPositionChanged i= "+position+" isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onCurrentPositionChanged(position);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onCurrentPositionChanged ",e);
                }
            }

        }

        @Override
        public void onComplete() {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onComplete ");
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onComplete();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onComplete ",e);
                }
            }

        }

        @Override
        public void onError(int code, String msg) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onError i="+code+", s="+msg);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onError(code,msg);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onError ",e);
                }
            }

        }

        @Override
        public void onLoaded() {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onLoaded  isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onLoaded();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onLoaded ",e);
                }
            }

        }

        @Override
        public void onLoading() {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onLoading  isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onLoading();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onLoading ",e);
                }
            }

        }

        @Override
        public void onPrepared() {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onPrepared");
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onPrepared();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onPrepared ",e);
                }
            }

        }

        @Override
        public void onRealVideoStart() {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onRealVideoStart  isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onRealVideoStart();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onRealVideoStart ",e);
                }
            }

        }

        @Override
        public void onSeekComplete() {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onSeekComplete");
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onSeekComplete();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onSeekComplete ",e);
                }
            }

        }

        @Override
        public void onVideoStart() {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onVideoStart  isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onVideoStart();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onVideoStart ",e);
                }
            }

        }

        @Override
        public void onVideoPause() {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onVideoPause isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onVideoPause();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onVideoPause ",e);
                }
            }

        }

        @Override
        public void onVideoQualityChanged() {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onVideoQualityChanged");
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onVideoQualityChanged();
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onVideoQualityChanged ",e);
                }
            }

        }

        @Override
        public void onOrientationChanged(boolean isVertical) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onOrientationChanged b="+isVertical);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onOrientationChanged(isVertical);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onOrientationChanged ",e);
                }
            }

        }

        @Override
        public void onPlayerSizeChange(boolean fullscreen, int w, int h) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    // Only the fullscreen flag is logged; w and h are forwarded unchanged.
                    SLog.d(TAG,"onPlayerSizeChange b="+fullscreen);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onPlayerSizeChange(fullscreen,w,h);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onPlayerSizeChange ",e);
                }
            }

        }

        @Override
        public void onRequestVideo(String reqId) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onRequestVideo s="+reqId);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onRequestVideo(reqId);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onRequestVideo ",e);
                }
            }

        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoinfo, String msg, int code) {
            try {
                boolean isNotPoliticsSensitive =  AdMediaPlayer.this.isNotPoliticsSensitive();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onVideoInfoGetted videoinfo="+videoinfo + ", s= "+msg+" isNotPoliticsSensitive = "+isNotPoliticsSensitive);
                }
                if(mAdPlayerListerner != null && isNotPoliticsSensitive){
                    mAdPlayerListerner.onVideoInfoGetted(videoinfo,msg,code);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onVideoInfoGetted ",e);
                }
            }

        }

        @Override
        public void onControllerBarVisibleChanged(boolean visible) {
            try {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,"onControllerBarVisibleChanged b="+visible);
                }
                if(mAdPlayerListerner != null){
                    mAdPlayerListerner.onControllerBarVisibleChanged(visible);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"onControllerBarVisibleChanged ",e);
                }
            }

        }

        // Unlike the other callbacks this one has no debug log, and the outer listener's result is
        // returned directly, so that listener decides whether the key is consumed.
        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            try {
                if(mAdPlayerListerner != null){
                    return mAdPlayerListerner.dispatchKeyEvent(keyEvent);
                }
            }catch (Exception e){
                if (SLog.isEnable()){
                    SLog.w(TAG,"dispatchKeyEvent ",e);
                }
            }

            // Reached when no outer listener is set or it threw, reporting the key as not handled.
            return false;
        }

    };
    /**
     * Set once by the constructor. Most queries dereference it without a null check, while
     * isFloatScreen, getAdParamsDe and isNotPoliticsSensitive tolerate null.
     */
    private OTTVideoView mVideoView;

    public AdMediaPlayer(OTTVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void setPlayerListener(AdPlayerListener adPlayerListener) {
        mAdPlayerListerner = adPlayerListener;
    }

    /**
     * Read from the OTTPlayer singleton on each call, not from the wrapped view.
     */
    public String getStoken() {
        return OTTPlayer.getInstance().getSToken();
    }

    public String getPlayerVersion(){
        return "2.1.0.82.70";
    }

    @Override
    public boolean isFullScreen() {
        return mVideoView.isFullScreen();
    }

    public boolean isControllerBarVisible() {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public boolean isPrepared() {
        return mVideoView.isPrepared();
    }
    
    public boolean isPreparing() {
        // Compares the view's raw state code with 1. isLoading compares it with 6, and
        // isRealVideoStarted compares the playing type with 3, so any change to those codes in the
        // view must be mirrored here.
        return mVideoView.getCurrentState() == 1;
    }

    public boolean isLoading() {
        return mVideoView.getCurrentState() == 6;
    }

    public boolean isRealVideoStarted() {
        return mVideoView.getPlayingType() == 3;
    }

    public boolean isReleased() {
        return mVideoView.isReleased();
    }
    
    public long getDuration() {
        return mVideoView.getDuration();
    }
    
    /**
     * Builds a new VideoInfo from the view's ad request JSON on every call. It is null when the
     * view has no request params or the conversion throws.
     */
    public VideoInfo getVideoInfo() {
        return convertVideoInfo(mVideoView.getAdReqParams());
    }

    /**
     * For example a current definition of 0 is reported as quality 1, and 2 as 3.
     */
    @Override
    public int getVideoQuality() {
        // Shift the player's definition index by one.
        return mVideoView.getCurrentDefinition() + 1;
    }

    /**
     * Constant results: isVip is false, and getUk and getAdParamsMap return null. VIP and user-key
     * values reach the library only inside the VideoInfo built by getVideoInfo.
     */
    public boolean isVip() {
        return false;
    }

    public String getUk() {
        return null;
    }

    @Override
    public String getDE(int adType) {
        // adType is passed through as the site type that fills the siteTypes field.
        return getAdParamsDe(adType);
    }

    public Map<String, String> getAdParamsMap(int siteType) {
        return null;
    }

    @Override
    public boolean isFloatScreen() {
        // A null view counts as not floating.
        return mVideoView != null ? mVideoView.isVideoFloat(): false;
    }

    /**
     * Builds the "de" string for an ad request from the view's request JSON. The result is null
     * when the view or its params are missing, when "de" yields neither an object nor a non-empty
     * string, or when any step throws (the exception is logged).
     */
    private String getAdParamsDe(int adSiteType) {
        String deJson =null;
        if (mVideoView!=null) {
            JSONObject de = mVideoView.getAdReqParams();
            if (de!=null)
                try {
                    // Object form: only siteTypes and systemInfo are written into a new hand-built
                    // JSON string, and any other keys inside the "de" object are not carried over.
                    JSONObject deObject = de.getJSONObject("de");
                    if (null != deObject){
                        KeyBuilder keyBuilder = KeyBuilder.create();
                        // Starts the text as {"siteTypes":"...", taking the value from
                        // AdStringUtils.toSiteTypes(adSiteType).
                        keyBuilder.append("{\"").append("siteTypes").append("\":\"").append(AdStringUtils.toSiteTypes(adSiteType)).append("\",");
                        String systemInfoString = deObject.getString("systemInfo");
                        // Escape quotes unless they are already escaped.
                        if (!TextUtils.isEmpty(systemInfoString)) {
                            // systemInfo is embedded as a quoted string value, so its raw quotes
                            // must be escaped: {"os":"x"} becomes {\"os\":\"x\"}. If the text
                            // already holds any \" sequence, no replacement is made at all.
                            if (!systemInfoString.contains("\\\"")) {
                                systemInfoString = systemInfoString.replace("\"", "\\\"");
                            }
                        }
                        // Closes the object, giving for example
                        // {"siteTypes":"...","systemInfo":"{\"os\":\"x\"}"}.
                        keyBuilder.append("\"").append("systemInfo").append("\":\"").append(systemInfoString).append("\"}");
                        deJson = keyBuilder.toString();
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.d(TAG,"de = " + deJson);
                        }
                    }else{
                        // String form: the existing de text is handed to
                        // YkAdTopParams.ParamsBuilder, siteTypes is put into it, and the builder's
                        // toString becomes the result.
                        String deString = de.getString("de");
                        if (!TextUtils.isEmpty(deString)) {
                            YkAdTopParams.ParamsBuilder builder = new YkAdTopParams.ParamsBuilder(deString);
                            builder.put("siteTypes", AdStringUtils.toSiteTypes(adSiteType));
                            if (OTTPlayer.getInstance().isDebug()) {
                                SLog.d(TAG,"de = " + builder.toString());
                            }
                            deJson = builder.toString();
                        }
                    }

                } catch (Exception e) {
                    if (SLog.isEnable()){
                        SLog.w(TAG,"getAdParamsDe exception ",e);
                    }
                }
        }
        return deJson;
    }

    /**
     * Maps the short keys of the ad request JSON to VideoInfo fields. Integer keys go through
     * getIntValue and String.valueOf, so "v": 1234 becomes vid "1234"; string keys are copied as
     * read. Returns null for null input or when any read throws, and in that case the stack trace
     * is printed rather than sent to SLog.
     */
    private VideoInfo convertVideoInfo(JSONObject adReqParams) {
        if (adReqParams != null) {
            if (null == adReqParams)
                return null;
            try {
                VideoInfo videoinfo = new VideoInfo();
                videoinfo.vid = String.valueOf(adReqParams.getIntValue("v"));
                videoinfo.title = adReqParams.getString("ti");
                videoinfo.videoLength = String.valueOf(adReqParams.getIntValue("vl"));
                videoinfo.ct = adReqParams.getString("ct");
                videoinfo.cs = adReqParams.getString("cs");
                videoinfo.dParam = adReqParams.getString("d");
                videoinfo.paid = String.valueOf(adReqParams.getIntValue("paid"));
                videoinfo.sParam = String.valueOf(adReqParams.getIntValue("s"));
                videoinfo.sessionId = adReqParams.getString("sid");
                // reservedK and reservedS are fixed to "0" and "" rather than read from the JSON.
                videoinfo.reservedK = "0";
                videoinfo.kParam = adReqParams.getString("k");
                videoinfo.uParam = String.valueOf(adReqParams.getIntValue("u"));
                videoinfo.vr = String.valueOf(adReqParams.getIntValue("vr"));
                videoinfo.isVert = String.valueOf(adReqParams.getIntValue("isvert"));
                videoinfo.reservedS = "";
                videoinfo.uk = adReqParams.getString("uk");
                videoinfo.vip = String.valueOf(adReqParams.getIntValue("vip"));
                videoinfo.ptoken = adReqParams.getString("ptoken");
                videoinfo.stoken = adReqParams.getString("stoken");
                videoinfo.atoken = adReqParams.getString("atoken");
                videoinfo.clientId = adReqParams.getString("client_id");
                videoinfo.vit = adReqParams.getString("vit");
                videoinfo.site =  adReqParams.getString("site");
                videoinfo.adExt=  adReqParams.getString("adext");
                // adExt is logged whenever SLog is enabled, not only in debug mode.
                if (SLog.isEnable()){
                    SLog.d(TAG,"adExt="+videoinfo.adExt);
                }
                return videoinfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the single internal wrapper created with this object, never the listener passed to
     * setPlayerListener. The ad library must be given this one so the gating and exception
     * handling above apply.
     */
    public AdPlayerListener getAdPlayerListener(){
        return mInternalAdPlayerListener;
    }

    /**
     * True when there is no view, so the event gate in the internal listener stays open.
     */
    public  boolean isNotPoliticsSensitive(){
       return  mVideoView != null? mVideoView.isNotPoliticsSensitive(): true;
    }
}
