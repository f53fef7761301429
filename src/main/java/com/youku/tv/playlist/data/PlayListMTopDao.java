/*
 * Static helpers that send MTop requests for the playlist screen and turn the replies into
 * entities. The two playlist loaders build a property object and send it through ApiFaultConfig.
 * They throw MTopException when the reply is empty or lacks the success marker text; otherwise
 * they parse the whole reply with Gson into Result<PlayListInfo> and return its data. The catalog
 * loader goes through BusinessMTopDao instead and keeps only PHOTO entries, while getVideoInfo
 * returns the raw reply string.
 */
package com.youku.tv.playlist.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.carouse.utils.CarouselTimingTracker;
import com.youku.tv.common.api.ApiFaultConfig;
import com.youku.tv.common.api.FireworksConfig;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.youku.tv.playlist.entity.Result;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.playvideo.quality.PlayConstants;
import com.yunos.tv.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListMTopDao
{
    public final static String TAG = "PlayListMTopDao";
    public static final String API_GET_PLAYLIST = "mtop.wenyu.video.playlist.ottnav.get";
    public static final String API_GET_PLAYLIST_CHANNEL = "mtop.wenyu.video.playlist.categorynav.get";
    public static final String API_GET_PLAYLIST_REC = "mtop.wenyu.video.playlist.rec.get";
    public static final String API_APPUPGRADE_RESOURCE_UPDATE = "mtop.alitv.appupgrade.resource.update";
    public final static int SERVER_ONLINE = 0;
    public final static int SERVER_PRE = 1;
    public final static int SERVER_DAILY = 2;

    private static int retryCount = 3;
    /**
     * Version sent by getPlayListData; the category request uses PlayConstants.apiVersion instead.
     */
    private static String apiVersion = "3.0";


    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns a list, possibly empty, when the reply has a result key. Returns null when the reply
     * is null, lacks that key, or the request throws, since the exception is caught and printed.
     * Entries that fail to parse, or whose displayMode is not PHOTO, are skipped.
     */
    public static List<PlayListCatalogRecInfo> getPlayListCatalogRecInfo(String catalogId) throws Exception
    {
        List<PlayListCatalogRecInfo> finallist = new ArrayList<>();
        //query
        JSONObject dataQuery = new JSONObject();
        dataQuery.put("playListId",catalogId);
        JSONObject jsonObject = null;
        try
        {
            jsonObject = BusinessMTopDao.requestJSONObject("mtop.wenyu.video.playlist.pitmeta.get", AppConfig.mtopVersion, DeviceInfo.getUserToken(), true,dataQuery);
            if(jsonObject!=null && jsonObject.has("result"))
            {
                if(BusinessConfig.DEBUG)
                {
                    Logger2.d(TAG,"getPlayListCatalogRecInfo ="+jsonObject.toString());
                }
                JSONArray resultArray = jsonObject.optJSONArray("result");
                if (resultArray != null && resultArray.length() > 0)
                {
                    for (int i = 0; i < resultArray.length(); i ++)
                    {
                        PlayListCatalogRecInfo recInfo = PlayListCatalogRecInfo.parseFromJson(resultArray.optJSONObject(i));
                        if (recInfo != null && "PHOTO".equals(recInfo.displayMode))
                        {
                            finallist.add(recInfo);
                        }
                    }
                }
                return finallist;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw reply text, or null when building or sending the request throws.
     */
    public static String getVideoInfo(String videoId, String playListId)
    {
        JSONObject property = new JSONObject();
        String result = null;
        try
        {
            property.put("vid", videoId);
            property.put("programId", playListId);
            result = ApiFaultConfig.request("mtop.wenyu.video.show.playlist.videoinfo", FireworksConfig.apiVersion, property, "property");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Throws MTopException with MTOP_DATA_ERROR on an empty reply, and with MTOP_MESSAGE_FAIL,
     * carrying the reply, when the success marker is absent. The returned data may still be null
     * if the reply carries none.
     */
    public static PlayListInfo getPlayListChannelData(String playListId, String channelId, List<String> playListNav, PerfTracker tracker, String aggregation) throws Exception
    {
        JSONObject property = new JSONObject();
        // Without a navigation path, the request uses a one-step path made of the channel id
        // alone.
        if (playListNav == null)
        {
            playListNav = new ArrayList<String>();
            playListNav.add(channelId);
        }
        property.put("playListId", playListId);
        property.put("playListCategoryIdNav", playListNav);
        property.put("playListCategoryId",channelId);
        property.put("aggregation",aggregation);
        if(BusinessConfig.DEBUG) {
            Logger2.d(TAG, " play list property: " + property);
        }
        // Added after the debug log, so the logged property leaves out the system parameters.
        property.put("systemInfo", BusinessConfig.buildParams(true).toString());
        String result = ApiFaultConfig.request(API_GET_PLAYLIST_CHANNEL, PlayConstants.apiVersion, property, "property");
        Logger2.d(TAG, "getPlayListChannelData: result = " + result);
        // The tracker is optional; the presenter passes null, and then both marks are skipped.
        if (tracker != null)
        {
            tracker.mark("loadDataFromNet");
        }
        if (TextUtils.isEmpty(result))
        {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
        // Success is judged by a substring of the raw text, not by parsing a status field.
        if (result.contains("SUCCESS::调用成功"))
        {
            // An anonymous TypeToken subclass keeps the generic argument, so Gson builds a
            // PlayListInfo for the data field instead of a map.
            Type type = new TypeToken<Result<PlayListInfo>>()
            {
            }.getType();
            Result<PlayListInfo> mtopResult = BaseDNSDao.getGson().fromJson(result, type);
            if (tracker != null)
            {
                tracker.mark("loadDataFromJson");
            }
            Logger2.d(TAG, "getPlayListChannelData: result data= ");
            return mtopResult.data;
        }
        else
        {
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }

    }

    /**
     * Same contract as getPlayListChannelData, but addressed by playlist id and navigation path,
     * and sent with apiVersion.
     */
    public static PlayListInfo getPlayListData(String playListId, List<String> playListNav, PerfTracker tracker) throws Exception
    {
        // Times the network call under motpData; if the request throws, the stop below is never
        // reached.
        CarouselTimingTracker.getInstance().start("motpData");
        JSONObject property = new JSONObject();
        property.put("playListId", playListId);
        // A null path becomes a one-step path holding the playlist id.
        if (playListNav == null)
        {
            playListNav = new ArrayList<String>();
            playListNav.add(playListId);
        }
        property.put("playListNav", playListNav);
        String result = ApiFaultConfig.request(API_GET_PLAYLIST, apiVersion, property, "property");
        CarouselTimingTracker.getInstance().stop("motpData");
        Logger2.d(TAG, "getPlayListData: result = " + result);
        if (tracker != null)
        {
            tracker.mark("loadDataFromNet");
        }
        if (TextUtils.isEmpty(result))
        {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
        if (result.contains("SUCCESS::调用成功"))
        {
            // Times only the Gson parse, kept apart from the network time above.
            CarouselTimingTracker.getInstance().start("motpDataResult");
            Type type = new TypeToken<Result<PlayListInfo>>()
            {
            }.getType();
            Result<PlayListInfo> mtopResult = BaseDNSDao.getGson().fromJson(result, type);
            if (tracker != null)
            {
                tracker.mark("loadDataFromJson");
            }
            CarouselTimingTracker.getInstance().stop("motpDataResult");
            Logger2.d(TAG, "getPlayListData: result data= ");
            return mtopResult.data;
        }
        else
        {
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }
    }
}
