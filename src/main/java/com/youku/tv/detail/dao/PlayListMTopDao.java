/*
 * Wraps the MTop calls used by the detail and playback screens: playback URL lookup, TV advert
 * info, related videos, order creation, video snapshots, "see ta" artist segments, tip-off
 * reports, and gateway host selection. Two helpers normalize replies. requestPlayJSONObject maps
 * data.result.errCode values and ret messages to MTopException codes. requestMTopData returns data
 * when the serialized reply contains SUCCESS. Both turn every other exception into
 * MTOP_NETWORK_ERROR, so their callers see failures only as MTopException. loadSeeTaArtists runs
 * on BackgroundExecutor and hands its list to the main thread through the shared mainHandler,
 * while the other methods return their results directly to the caller.
 */
package com.youku.tv.detail.dao;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.entity.SeeTaArtistResult;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.entity.Result;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.media.data.VideoSnapshot;
import com.yunos.tv.playvideo.quality.PlayConstants;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemInfoUtils;
import com.yunos.tv.util.SystemPropertyUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListMTopDao {
    public static final String TAG = "PlayListMTopDao";
    /**
     * These are the values of the debug.yingshi.server_type property read by getAcsHost. Online
     * (0) is the default when the property is unset.
     */
    public static final int SERVER_ONLINE = 0;
    public static final int SERVER_PRE = 1;
    public static final int SERVER_DAILY = 2;


    /**
     * Bound to the main looper, so callbacks posted from loadSeeTaArtists run on the UI thread. It
     * is created once, when the class loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 获取播放地址
     * @param strVideoId
     * @throws Exception
     */
    public static String getPlaybackUrl(String strVideoId)throws Exception
    {
        JSONObject objectParams = new JSONObject();
        objectParams.put("userId", DeviceInfo.getUUID());
        objectParams.put("key", strVideoId);
        JSONObject objectJson = requestPlayJSONObject("yingshi_playbackUrl", PlayConstants.API_PLAYBACK_URL, objectParams);

        String pushUrl = null;
        // An empty or missing httpUrl in the returned result object is reported as
        // MTOP_GETURL_FAIL rather than returned.
        if (objectJson != null) {
            // 获取播放地址
            pushUrl = objectJson.optString("httpUrl");
            if (TextUtils.isEmpty(pushUrl)) {
                throw new MTopException(ErrorCodes.MTOP_GETURL_FAIL);
            }
        }
        return pushUrl;
    }


    private static int retryCount = 3;
    /**
     * 整个mtop请求返回在message字段进行错误描述，这里先进行一步转换，再抛出最简单的message。
     * 1)errCode 1~6 转换为对应的 MTopException
     * 2)如果errCode为null，直接返回result，不验证httpUrl
     */
    private static JSONObject requestPlayJSONObject(String logName, String strApi, JSONObject objectParams) throws Exception {
        try {
            // The success path needs data.result to be a JSON object. The errCode values "1" to
            // "6" each throw their own code. Any other errCode, for example "0", returns the
            // result object unchanged.
            String strResult = BusinessMTopDao.requestJSONObjectString(strApi, PlayConstants.API_VERSION, null, objectParams);
            JSONObject objectResultJson = new JSONObject(strResult);
            JSONObject objectJson = objectResultJson.optJSONObject("data");

            if (objectJson != null && objectJson.has("result")) {
                Logger2.debug(TAG, String.format("requestPlayJSONObject end, success"));
                JSONObject objectResult = objectJson.optJSONObject("result");
                if (objectResult != null) {
                    if (objectResult.has("errCode")) {
                        String errCode = objectResult.optString("errCode");
                        if (errCode.equals("1")) {
                            throw new MTopException(ErrorCodes.MTOP_VideoNotExist);
                        } else if (errCode.equals("2")) {
                            throw new MTopException(ErrorCodes.MTOP_VideoOffline);
                        } else if (errCode.equals("3")) {
                            throw new MTopException(ErrorCodes.MTOP_NoOnlineResource);
                        } else if (errCode.equals("4")) {
                            throw new MTopException(ErrorCodes.MTOP_NoSupportedResource);
                        } else if (errCode.equals("5")) {
                            throw new MTopException(ErrorCodes.MTOP_NoSupportedTrialResource);
                        } else if (errCode.equals("6")) {
                            throw new MTopException(ErrorCodes.MTOP_NoSupportedNormalResource);
                        }
                    }
                    return objectResult;
                } else {
                    // data.result is present but is not an object, for example a plain string, so
                    // it is reported as a URL failure.
                    throw new MTopException(ErrorCodes.MTOP_GETURL_FAIL);
                }
            } else {
                //处理mtop接口返回信息中标识错误是结构=》ret
                if(objectResultJson!=null && objectResultJson .has("ret")){
                    // Without data.result, the error is taken from the mtop ret array. Only its
                    // first entry is examined.
                    Logger2.error(TAG, " error! objectResult==:" + objectResultJson.toString());
                    JSONArray retArray = objectResultJson.optJSONArray("ret");
                    if(retArray!=null && retArray .length()>0){
                        Object obj= retArray.opt(0);
                        String message=obj.toString();
                        if(message!=null && message.length() >0){
                            Logger2.error(TAG, " error! message==:" + message);
                            // A message containing NO_AUTHORITY gets its own code. Any other
                            // non-empty message is passed on as MTOP_MESSAGE_FAIL.
                            if(message.contains("NO_AUTHORITY")){
                                throw new MTopException(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY);
                            }else{
                                // Only the text after the last colon is kept, so "X::some text"
                                // becomes "some text". With no colon, lastIndexOf gives -1 and the
                                // whole message stays.
                                int messageStartIndex=message.lastIndexOf(":");
                                message =message.substring(messageStartIndex+1, message.length() );
                                throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL,message);
                            }
                        }
                    }
                }

                // Reached when there is no ret key or the ret array is empty. Both cases are
                // reported as MTOP_NODATA.
                Logger2.warn(TAG, "requestPlayJSONObject() error! objectResult is null!");
                throw new MTopException(ErrorCodes.MTOP_NODATA);
            }
        }catch (final Exception e){
            // MTopException is rethrown unchanged so the codes above reach the caller. JSON parse
            // errors and request failures are wrapped as MTOP_NETWORK_ERROR, carrying the
            // exception text.
            if(e instanceof MTopException){
                throw e;
            }
            Logger2.debug(TAG, "requestPlayJSONObject() MTOP_NETWORK_ERROR?", e);
            throw new MTopException(ErrorCodes.MTOP_NETWORK_ERROR,e.toString());
        }
    }


    /**
     * 获取广告商品信息
     * @param showId
     * @param videoStartId
     * @throws Exception
     */
    public static ProgramAdvertInfo getTvTaoBaoAdvertInfo(String showId, String videoStartId) throws Exception {

        JSONObject systemInfo = BusinessConfig.buildParams(true);

        // Both ids go through String.valueOf, so a null id is sent as the string "null".
        JSONObject object=new JSONObject();
        object.put("systemInfo", systemInfo.toString());
        object.put("programId", String.valueOf(showId));
        object.put("sequence", String.valueOf(videoStartId));

        Logger2.info(TAG, "getTvTaoBaoAdvertInfo: programId = " + showId + ", sequence = " + videoStartId);
        String result = BusinessMTopDao.requestJSONObjectString(PlayConstants.API_TV_TAOBAO_ADVERT, PlayConstants.API_VERSION, DeviceInfo.getUUID(), object, true);
        Logger2.info(TAG, "getTvTaoBaoAdvertInfo: result = " + result);

        // The reply is parsed only when the raw text contains the success marker. Otherwise null
        // is returned, and a Gson parse failure is printed and also ends in null.
        if(!TextUtils.isEmpty(result) && result.contains("SUCCESS::调用成功")) {
            Type type = new TypeToken<Result<ProgramAdvertInfo>>(){}.getType();
            try {
                Result<ProgramAdvertInfo> resultMtop = JsonHelper.gson.fromJson(result, type);
                return resultMtop.data;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Asks for up to 50 related entries for the show around the given video. Returns null when the
     * reply is empty, has no result key, or its result is not an array.
     */
    public static JSONArray getReservationInfoList(String showId, String strCurrentShowVideoStartId) throws Exception {
        JSONObject bodyObject = new JSONObject();
        bodyObject.put("pageSize", 50);
        bodyObject.put("showId", showId);
        bodyObject.put("videoId", strCurrentShowVideoStartId);
        bodyObject.put("systemInfo", SystemInfoUtils.getSystemInfo().toString());

        Logger2.info(TAG, "getReservationInfoList =" + showId);

        JSONObject object = BusinessMTopDao.requestJSONObject("mtop.wenyu.video.relate", AppConfig.MTOP_API_VERSION, DeviceInfo.getUUID(), false, bodyObject);
        if (object != null && object.length() > 0 && object.has("result")) {
            if(BusinessConfig.debugEnabled)
                Logger2.verbose(TAG, "=getReservationInfoList=objectJson==" + object.toString());
            JSONArray result = object.optJSONArray("result");
            if(result != null)
                return result;
        }

        return null;
    }

    /**
     * 创建主订单
     */
    public static JSONObject createOrder(String token, String subjectId, String couponNo, String license, String channel, boolean bOpenAutoRenewal) throws Exception {
        JSONObject objectParams = new JSONObject();

        objectParams.put("token", token);
        // The coupon is optional and is sent only when non-empty. The other fields are always
        // written, even when null.
        if (!TextUtils.isEmpty(couponNo)) {
            objectParams.put("couponNo", couponNo);
        }
        objectParams.put("subjectId", subjectId);
        objectParams.put("license", license);
        objectParams.put("channel", channel); // 渠道号
        objectParams.put("openAutoRenewal", bOpenAutoRenewal);
        JSONObject systemInfo = BusinessConfig.buildParams(true);
        objectParams.put("systemInfo", systemInfo.toString());
        if (BusinessConfig.cardNoEnabled) {
            Logger2.info(TAG, "getMTOPCreateOrder cardid="+ DeviceInfo.getCardId());
        }
        String userId = DeviceInfo.getUUID();;
        // With card numbers enabled, the identity token becomes "UUID|cardId" instead of the bare
        // UUID.
        if (BusinessConfig.cardNoEnabled) {
            userId = DeviceInfo.getUUID()+"|"+DeviceInfo.getCardId();
        }
        JSONObject jsonObject = requestMTopData(userId, "yingshi_create_order", PlayConstants.API_CREATE_ORDER, AppConfig.ORDER_API_VERSION, objectParams, ErrorCodes.MTOP_CREATEORDER_FAIL);
        // requestMTopData returns optJSONObject("data"), which can be null, and this method then
        // returns null. An empty data object is treated as an order failure instead.
        if (jsonObject != null) {
            if (jsonObject.length() > 0) {
                return jsonObject;
            }
            throw new MTopException(ErrorCodes.MTOP_CREATEORDER_FAIL);
        }
        return null;
    }


    public static VideoSnapshot getVideoSnapshot(String videoId) throws Exception {
        JSONObject bodyObject = new JSONObject();
        bodyObject.put("videoId", videoId);
        // The snapshot request goes to the host chosen by getAcsHost rather than the default
        // gateway.
        String strResult = BusinessMTopDao.requestJSONObjectString("mtop.youku.mediaapi.video.sec2.snapshot.get", AppConfig.MTOP_API_VERSION, DeviceInfo.getUUID(), getAcsHost(), false, bodyObject);
        Logger2.info(TAG, "getVideoSnapshotResult:" + strResult);
        if (!TextUtils.isEmpty(strResult)) {
            Type type = new TypeToken<Result<VideoSnapshot>>(){}.getType();
            Result<VideoSnapshot> result = JsonHelper.gson.fromJson(strResult, (type));
            // A reply needs a non-empty ret array. isRequestSuccess then chooses between returning
            // data and throwing the mapped error code. An empty body or a missing ret gives
            // MTOP_DATA_ERROR. A malformed body throws from Gson, since nothing here catches it.
            if (result != null && result.ret != null && result.ret.length > 0) {
                if (result.isRequestSuccess()) {
                    return result.data;
                } else {
                    throw new MTopException(result.errorToMtopErrorCode());
                }
            } else {
                throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
            }
        } else {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
    }

    /**
     * 请求MTOP-json
     *
     * @param strToken
     *            MTOP载荷需要的身份识别标识
     * @param logName
     *            记录日志
     * @param strApi
     *            MTOP接口
     * @param strApiVersion
     *            MTOP接口版本
     * @param objectParams
     *            MTOP请求参数
     * @param strFailCode
     *            请求失败的错误代码
     */
    public static JSONObject requestMTopData(String strToken, String logName, String strApi, String strApiVersion, JSONObject objectParams, ErrorCodes strFailCode) throws Exception {
        try{
            String strResult = BusinessMTopDao.requestJSONObjectString(strApi, strApiVersion, strToken, objectParams);
            JSONObject objectResult = new JSONObject(strResult);
            // Only a reply without a ret key raises the caller-supplied strFailCode.
            if (objectResult!=null && objectResult.has("ret") ) {
                String retStr = objectResult.toString();
                // Success is a substring test on the whole serialized reply, so "SUCCESS"
                // appearing anywhere, even inside data, counts. The data object, possibly null, is
                // then returned.
                if(retStr.contains("SUCCESS")){
                    return objectResult.optJSONObject("data");
                }else{
                    Logger2.error(TAG, logName + "==retStr:" + retStr);
                    // The failure message carries the entire reply text, not just the ret entry.
                    throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, retStr);
                }

            } else {
                Logger2.warn(TAG, logName + " error! objectResult is null");
                throw new MTopException(strFailCode);
            }
        }catch(final Exception e){
            if(e instanceof MTopException){
                throw e;
            }
            throw new MTopException(ErrorCodes.MTOP_NETWORK_ERROR,e.toString());
        }
    }

    public static void loadSeeTaArtists(final String videoStrId, final AccsBindCallback callback) {
        // Runs off the caller's thread. The callback is the only way the result comes back.
        BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                List<SeeTaArtistData> data = null;
                try {
                    JSONObject bodyObject = new JSONObject();
                    bodyObject.put("videoStrId", videoStrId);

                    String result = BusinessMTopDao.syncMTopRequest("mtop.wenyu.video.see.ta", PlayConstants.API_VERSION, DeviceInfo.getUUID(), bodyObject, null, false, false);
                    Log.d(TAG, "seeta, getSeeTaArtistData,videoStrId = " + videoStrId + ", result = " + result);

                    // Gson parsing is attempted only when the raw reply contains the success
                    // marker. Any other reply leaves data null.
                    if(!TextUtils.isEmpty(result) && result.contains("SUCCESS::调用成功")) {
                        Type type = new TypeToken<Result<SeeTaArtistResult>>(){}.getType();

                        Result<SeeTaArtistResult> result_data = BaseDNSDao.getGson().fromJson(result, type);
                        if (result_data != null && result_data.data != null && result_data.data.result != null) {
                            Log.d(TAG, "seeta, data is " + result_data.data.toString());
                            for (SeeTaArtistData tmp : result_data.data.result) {
                                int length = 0;
                                // Each artist's duration is the sum of (to - from) over its
                                // segments. For example, segments 0–30000 and 60000–95000 total
                                // 65000. A null segments list throws here, and the catch below
                                // then leaves the whole list null.
                                for (SeeTaArtistData.SeeTaSegment segment : tmp.segments) {
                                    length += (segment.to-segment.from);
                                }

                                tmp.duration = length;
                               // format reads the Long as epoch milliseconds in UTC, so 65000
                               // gives "01:05", and minutes wrap after 59.
                               SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
                               durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                               tmp.durationStr = durationFormat.format(tmp.duration);
                            }

                            data = result_data.data.result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The list is copied to a final local so the anonymous Runnable can capture
                    // it. It is null after any exception or non-success reply.
                    final List<SeeTaArtistData> tmp = data;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The code passed is always 200, whether or not the load
                                // succeeded. Callers must treat a null list as failure.
                                callback.onResult(200, tmp);
                            }
                        }
                    });
                }

            }
        });
    }

    public static String reportTipOff(String video_id, String title,String video_str_id, String show_id, String orderId) throws Exception {
        JSONObject bodyObject = new JSONObject();
        // Most fields are fixed report values. The order id goes in appInfo and the title in
        // outterUserNick.
        bodyObject.put("apptype", "ott_android");
        bodyObject.put("content", "无");
        bodyObject.put("contact", "");
        bodyObject.put("appInfo", orderId);
        bodyObject.put("fromUser", "");
        bodyObject.put("outterUserNick", title);
        bodyObject.put("utdid", DeviceInfo.getUUID());
        bodyObject.put("imageAddrs", "[]");
        bodyObject.put("bizIdentifiersLevel1", "[]");
        bodyObject.put("bizIdentifiers", "[\"impeachillegal\"]");
        bodyObject.put("fromPage", "ott_举报");
        // The three ids are placed into a JSON-array string: show_id as vid, video_id as playId,
        // and video_str_id as ytid.
        String strExtra = String.format("[{\"vid\":\"%s\"},{\"playId\":\"%s\"},{\"ytid\":\"%s\"}]", show_id, video_id, video_str_id);
        bodyObject.put("extra", strExtra);

        String ret = BusinessMTopDao.requestJSONObjectString("mtop.alibaba.abird.user.feedback", AppConfig.MTOP_API_VERSION, DeviceInfo.getUUID(), getAcsHost(), false, bodyObject);
        Logger2.info(TAG, "reportTipOffInfo:" + ret);

        // The raw reply string is returned unparsed, so judging success is left to the caller.
        return ret;
    }

    public static String getAcsHost() {
        String strHost;
        // The property is read on every call. Online (0) resolves its host through
        // DeviceInfo.resolveHost, pre (1) and daily (2) use fixed names, and any other value falls
        // back to the unresolved online host name.
        switch (SystemPropertyUtil.getInt("debug.yingshi.server_type", SERVER_ONLINE)) {
            case SERVER_ONLINE:
                strHost = DeviceInfo.resolveHost("gateway.example");
                break;
            case SERVER_PRE:
                strHost = "pre-gateway.example";
                break;
            case SERVER_DAILY:
                strHost = "daily-gateway.example";
                break;
            default:
                strHost = "gateway.example";
                break;
        }

        return strHost;
    }
}
