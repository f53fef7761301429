/*
 * Broadcasts favorite and watch-history changes for a program to other apps on the device, but
 * only while AccountManager reports dmode enabled. Each of the four send methods builds an Intent
 * and picks one of two action sets and extras layouts, depending on whether AccountManager reports
 * a TCL device. It then adds the common video fields and sends the Intent through the application
 * context. Every failure is caught and printed, so callers never see an exception. The class keeps
 * no per-instance state, only static action strings and a URI path, and is reached through a
 * holder-based singleton.
 */
package com.yunos.tv.manager;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.ShowFullRBO;

import org.json.JSONObject;

public class DmodeDataManager {

    /**
     * The JVM initializes SingletonHolder once, on the first call here, so the instance is created
     * lazily and thread-safely without explicit locking.
     */
    public static DmodeDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The four plain actions are used on TCL devices and the ali* variants on all others. Each
     * value must match the action that receivers filter on.
     */
    public static String favAddAction = "com.tv.favorite.add";

    public static String favDelAction = "com.tv.favorite.del.tolauncher";

    public static String hisAddAction = "com.tv.history.add";

    public static String hisDelAction = "com.tv.history.del.tolauncher";

    /**
     * Sent under the key "srcApp" only in TCL mode. The non-TCL delete methods instead send the
     * running app's own package under the lowercase key "srcapp".
     */
    public static String srcAppPackage = "com.tv.yingshi.detail";

    public static String aliFavAddAction = "com.tv.ali.favorite.add";

    public static String aliFavDelAction = "com.tv.ali.favorite.del.tolauncher";

    public static String aliHisAddAction = "com.tv.ali.history.add";

    public static String aliHisDelAction = "com.tv.ali.history.del.tolauncher";


    private static class SingletonHolder {
        private static final DmodeDataManager instance = new DmodeDataManager();
    }

    // 是否使用tcl广播协议
    public boolean isTclMode(){
        // Queried again on every send, so the protocol can switch between calls if
        // AccountManager's answer changes.
        return AccountManager.getInstance().isTclDevice();
    }

    /**
     * Returns without sending for a null program or when dmode is off. The TCL branch sends only
     * id, name, vertical image and srcApp. The other branch also sends a deep-link uri, a
     * horizontal image, the play position and the duration.
     */
    public void sendFavAdd(ProgramRBO pro) {
        Log.i("DmodeDataManager", "===sendFavAdd=====");
        try {
            if (pro == null) {
                Log.i("DmodeDataManager", "===sendFavAdd=return null====");
                return;
            }

            if (!AccountManager.getInstance().isDmodeEnabled()) {

                Log.i("DmodeDataManager", "===sendFavAdd=return no dmode====");
                return;
            }
            Intent it = new Intent();
            if (isTclMode()){
                Log.i("DmodeDataManager", "===sendFavAdd= tcl====");
                it.setAction(favAddAction);
                it.putExtra("srcApp", srcAppPackage);
            }else{
                Log.i("DmodeDataManager", "===sendFavAdd= all====");
                it.setAction(aliFavAddAction);
                it.putExtra("uri", AccountManager.getInstance().getDmodeScheme() + this.detailUriPath + pro.getProgramId());
                it.putExtra("videoHImgUrl", pro.getShow_showThumbUrl());
                it.putExtra("currentPosition", pro.lastplayPosition);
                // Sent as an int extra. The cast narrows whatever numeric type duration is stored
                // as.
                it.putExtra("duration", (int)pro.duration);
            }
            it.putExtra("videoId", pro.getProgramId());
            it.putExtra("videoName", pro.getShow_showName());
            it.putExtra("videoImgUrl", pro.getShow_showVthumbUrl());
            // From API 12, broadcasts skip apps in the stopped state by default. This flag
            // delivers to them as well.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
                it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            BusinessConfig.getApplication().sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also requires pro.show, because show fields are read unconditionally below. The broadcast
     * goes out only when duration is positive; otherwise the method only logs.
     */
    public void sendHisAdd(ProgramRBO pro) {
        Log.i("DmodeDataManager", "===sendHisAdd=====");
        try {
            if (pro == null || pro.show == null) {
                Log.i("DmodeDataManager", "===sendHisAdd=return null====");
                return;
            }
            if (!AccountManager.getInstance().isDmodeEnabled()) {
                Log.i("DmodeDataManager", "===sendHisAdd=return no dmode====");
                return;
            }
            String vipVideo = "0";
            Intent it = new Intent();
            if (isTclMode()){
                Log.i("DmodeDataManager", "===sendHisAdd=tcl====");
                it.setAction(hisAddAction);
                it.putExtra("srcApp", srcAppPackage);
                // In TCL mode, cmdInfo carries the JSON text {"isFull":true}. episodeId comes from
                // lastplayFileName here, but from the program's fileId in the other branch.
                JSONObject jo = new JSONObject();
                jo.put("isFull", true);
                it.putExtra("cmdInfo", jo.toString());
                it.putExtra("episodeId", pro.lastplayFileName);
            }else{
                Log.i("DmodeDataManager", "===sendHisAdd=all====");
                it.setAction(aliHisAddAction);
                it.putExtra("uri", AccountManager.getInstance().getDmodeScheme() + this.detailUriPath + pro.getProgramId());
                it.putExtra("videoHImgUrl", pro.getShow_showThumbUrl());
                it.putExtra("episodeId", pro.getProgram().fileId);
            }
            ShowFullRBO show = pro.show;
            it.putExtra("videoId", pro.getProgramId());
            it.putExtra("videoName", pro.getShow_showName());
            it.putExtra("videoImgUrl", pro.getShow_showVthumbUrl());
            it.putExtra("currentPosition", pro.lastplayPosition);
            it.putExtra("duration", (int)pro.duration);
            // currentPlayCount carries lastplayFileName, the same value the TCL branch uses as
            // episodeId.
            it.putExtra("currentPlayCount", pro.lastplayFileName);
            it.putExtra("fileCount", pro.getShow_episodeTotal());
            it.putExtra("tips", show.getTips());
            it.putExtra("lastSequence", show.lastSequence);
            it.putExtra("showType", show.showCategory);
            it.putExtra("episodeName", pro.getProgram().lastplayFileName);
            it.putExtra("videoType", String.valueOf(show.showCategory));
            it.putExtra("episodeCount", pro.getProgram().fileCount);
            // Marks a preview only for a paid, unpurchased program with a positive duration and
            // show.showType 1. previewRange is duration/1000 as an int, so 360000 gives 360. Note
            // that preview is sent as a string while previewRange is an int.
            if (pro.charge != null && pro.charge.isPay && pro.charge.isPurchased==false && pro.duration>0 && show.showType==1){
                if(BusinessConfig.debugEnabled){
                    Log.i("DmodeDataManager", "===sendHisAdd==p previewRang,previewRange=="+(int)(pro.duration/1000));
                }
                it.putExtra("preview", "1");
                it.putExtra("previewRange", (int)(pro.duration/1000));
            }else{
                it.putExtra("preview", "0");
                it.putExtra("previewRange", 0);
            }
            // A chargeType of 5 sets vipVideo to the string "1"; any other charge, or no charge,
            // leaves it "0".
            if(pro.charge != null && pro.charge.chargeType==5){
                vipVideo="1";
            }
            it.putExtra("vipVideo", vipVideo);
            // A zero duration also takes the else branch, even though the log text there says "<
            // 0".
            if (pro.duration > 0){
                Log.i("DmodeDataManager", pro.lastplayPosition+"===sendHisAdd==p===" + (int)pro.duration);
                if(BusinessConfig.debugEnabled){
                    Log.i("DmodeDataManager", pro.lastplayFileName+"===sendHisAdd==p filecount===" + show.episodeTotal +",tip=="+show.tips+",showtype="+show.showType+",showCategory="+show.showCategory+",vipVideo="+vipVideo);
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
                    it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                BusinessConfig.getApplication().sendBroadcast(it);
            }else{
                Log.i("DmodeDataManager", "===sendHisAdd==duration < 0===" + pro.duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only an id, which is not checked, so a null id is put as is. Both branches send
     * videoId, but the source-package key differs in case: "srcApp" for TCL, "srcapp" otherwise.
     */
    public void sendFavDel(String proId){
        Log.i("DmodeDataManager", "===sendFavDel=====");
        try {
            if (!AccountManager.getInstance().isDmodeEnabled()){
                Log.i("DmodeDataManager", "===sendFavDel=return no dmode====");
                return;
            }

            Intent it = new Intent();
            if (isTclMode()){
                Log.i("DmodeDataManager", "===sendFavDel=tcl====");
                it.setAction(favDelAction);
                it.putExtra("srcApp", srcAppPackage);
            }else{
                Log.i("DmodeDataManager", "===sendFavDel=all====");
                it.setAction(aliFavDelAction);
                it.putExtra("srcapp", BusinessConfig.getApplication().getPackageName());
            }
            it.putExtra("videoId", proId);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
                it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            BusinessConfig.getApplication().sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placed between getDmodeScheme() and the program id in the uri built by both add methods.
     */
    private static String detailUriPath = "://yingshi_detail/?id=";
    /**
     * Mirrors sendFavDel, but uses the history delete actions.
     */
    public void sendHisDel(String proId){
        Log.i("DmodeDataManager", "===sendHisDel=====");
        try {
            if(!AccountManager.getInstance().isDmodeEnabled()){
                Log.i("DmodeDataManager", "===sendHisDel=return no dmode====");
                return;
            }
            Intent it = new Intent();
            if (isTclMode()){
                Log.i("DmodeDataManager", "===sendHisDel=tcl====");
                it.setAction(hisDelAction);
                it.putExtra("srcApp", srcAppPackage);
            }else{
                Log.i("DmodeDataManager", "===sendHisDel=all====");
                it.setAction(aliHisDelAction);
                it.putExtra("srcapp", BusinessConfig.getApplication().getPackageName());
            }
            it.putExtra("videoId", proId);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
                it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            BusinessConfig.getApplication().sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
