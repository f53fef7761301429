package com.youku.tv.common;

import com.alibaba.fastjson.JSON;
import com.youku.tv.userdata.entity.ReservationInfo;
import com.youku.tv.feedback.bean.DefaultResult;
import com.youku.tv.feedback.bean.ProblemListResult;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.feedback.FeedbackManager;
import com.yunos.tv.manager.NetLiveReserveManager;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My Yingshi's server lists and cancels (the user's show and live reservations) and the feedback
 * page's requests, each a blocking request that its callers run off the UI thread; a failed request
 * throws or answers empty. The code names no API for the feedback requests: their names here are
 * made from the methods' names.
 */
public class NavButtonLoader {
    private static final String RESERVATION_LIST_API = "mtop.yunos.tvpublic.user.show.reservation.list";
    private static final String RESERVATION_CANCEL_API = "mtop.youku.vip.xtop.tv.reservation.cancel";
    private static final String LIVE_RESERVATION_LIST_API = "mtop.yunos.tvpublic.roster.reservation.list";
    private static final String JOIN_VIP_GROUP_API = "feedback.join.vip.group";
    private static final String QUIT_VIP_GROUP_API = "feedback.quit.vip.group";
    private static final String PROBLEM_LIST_API = "feedback.problem.list";
    private static final String SHORT_URL_API = "feedback.short.url";

    /** The top bar's buttons of a page type: no server API for them is known, so none load. */
    public static List<EButtonNode> loadButtons(int type) throws Exception {
        throw new UnsupportedOperationException("no top bar button API");
    }

    private static JSONArray requestList(String api, String host) throws Exception {
        JSONObject params = new JSONObject();
        params.put("pageSize", 100);
        params.put("pageNum", 1);
        JSONObject result = host != null
                ? BusinessMTopDao.requestJSONObject(api, AppConfig.MTOP_API_VERSION, DeviceInfo.getDeviceId(), host, true, params)
                : BusinessMTopDao.requestJSONObject(api, AppConfig.MTOP_API_VERSION, DeviceInfo.getDeviceId(), false, params);
        return result != null ? result.optJSONArray("result") : null;
    }

    public static List<ReservationInfo> getReservations() throws Exception {
        JSONArray list = requestList(RESERVATION_LIST_API, FeedbackManager.getMtopHost());
        return list != null ? JSON.parseArray(list.toString(), ReservationInfo.class) : new ArrayList<ReservationInfo>();
    }

    public static List<LiveReservations> loadLiveReservations() throws Exception {
        JSONArray list = requestList(LIVE_RESERVATION_LIST_API, null);
        return list != null ? JSON.parseArray(list.toString(), LiveReservations.class) : new ArrayList<LiveReservations>();
    }

    /** Cancels the shows of these program ids; true when the server answers without an error message. */
    public static Boolean cancelReservations(JSONArray ids) throws Exception {
        JSONObject req = new JSONObject();
        req.put("ids", ids);
        req.put("type", 1);
        JSONObject params = new JSONObject();
        params.put("req", req.toString());
        JSONObject result = BusinessMTopDao.requestJSONObject(RESERVATION_CANCEL_API, AppConfig.MTOP_API_VERSION,
                DeviceInfo.getDeviceId(), FeedbackManager.getMtopHost(), false, params);
        return result != null && result.length() > 0 && !result.has("msg");
    }

    /** Cancels the live reservations of these comma-separated live ids through the live reservations' manager. */
    public static Boolean deleteLiveReservations(String liveIds) {
        boolean found = false;
        List<LiveReservations> list = NetLiveReserveManager.getInstance().getReservations();
        for (String liveId : liveIds.split(",")) {
            for (LiveReservations reservation : list != null ? new ArrayList<LiveReservations>(list) : new ArrayList<LiveReservations>()) {
                if (liveId.trim().length() > 0 && liveId.trim().equals(reservation.liveId)) {
                    NetLiveReserveManager.getInstance().removeReservation(reservation);
                    found = true;
                }
            }
        }
        return found;
    }

    public static Boolean deleteLiveReservation(String liveId) {
        return deleteLiveReservations(liveId);
    }

    public static Boolean cancelLiveReservation(String liveId) {
        return deleteLiveReservations(liveId);
    }

    public static Boolean cancelLiveReservations(String liveIds) {
        return deleteLiveReservations(liveIds);
    }

    /** The whole answer of a feedback request (its data under "data"). */
    private static JSONObject requestFeedback(String api, JSONObject params) throws Exception {
        return new JSONObject(BusinessMTopDao.requestJSONObjectString(api, AppConfig.MTOP_API_VERSION,
                DeviceInfo.getUuid(), FeedbackManager.getMtopHost(), false, params));
    }

    private static <T> T requestFeedbackData(String api, JSONObject params, Class<T> type) throws Exception {
        JSONObject data = requestFeedback(api, params).optJSONObject("data");
        return data != null ? JSON.parseObject(data.toString(), type) : null;
    }

    public static DefaultResult requestJoinVipGroup() throws Exception {
        return requestFeedbackData(JOIN_VIP_GROUP_API, new JSONObject(), DefaultResult.class);
    }

    public static DefaultResult requestQuitVipGroup() throws Exception {
        return requestFeedbackData(QUIT_VIP_GROUP_API, new JSONObject(), DefaultResult.class);
    }

    /** The problems the user can report, with the user's IP and group; feedbackCode is the last feedback's id. */
    public static ProblemListResult requestProblemList(String feedbackCode) throws Exception {
        JSONObject params = new JSONObject();
        params.put("feedbackCode", feedbackCode);
        return requestFeedbackData(PROBLEM_LIST_API, params, ProblemListResult.class);
    }

    /** The answer to shortening the link (its short code in data.tiny), for a QR code this wide. */
    public static JSONObject requestShortUrl(String url, int width) throws Exception {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("width", width);
        return requestFeedback(SHORT_URL_API, params);
    }
}
