/*
 * Turns player error codes into user-facing messages. One shared instance holds a table downloaded
 * from an MTOP API on a background task. getErrorMessage looks the code and its extra up in that
 * table and otherwise falls back to built-in messages. requestFeedbackMessages limits how often
 * the table is downloaded. The public methods and the table update all synchronize on the
 * instance, so a download replacing the table never interleaves with a lookup.
 */
package com.yunos.tv.playvideo.manager;

import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.playvideo.quality.PlayConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口错误码转换为错误提示信息，优先从服务器获取
 * 
 */
public class PlayerErrorCodeManager {
    /**
     * requestCount counts every download started and only grows; lastRequestTime marks the last
     * forced download.
     */
    private int requestCount = 0;
    private long lastRequestTime = 0;
    private HashMap<String, ErrorEntry> errorEntries = new HashMap<String, ErrorEntry>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PlayerErrorCodeManager INSTANCE = new PlayerErrorCodeManager();
    }

    public static PlayerErrorCodeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Example: the first call is forced and sets requestCount to 1; a second call the same day
     * while the table is empty downloads again (count 2); a third call that day starts nothing.
     */
    public synchronized void requestFeedbackMessages() {
        boolean bForceRequest = false;
        long ctm = System.currentTimeMillis();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. lastRequestTime starts at 0, so the first
        // call is always forced.
        if(ctm - lastRequestTime > 24 * 60 * 60 * 1000) {
            bForceRequest = true;
            lastRequestTime = ctm;
        }
        // A forced download runs while fewer than 10 downloads have started; an unforced one only
        // while the table is empty and fewer than 2 have started.
        if((bForceRequest && requestCount < 10) || (errorEntries.size() <=0 && requestCount < 2)) {
            requestCount++;
            Logger2.info("PlayerErrorCodeManager", "tryRequestPlayFeedbackMessageInfo:" + requestCount + ", bForceRequest:" + bForceRequest);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jIn = new JSONObject();
                        // Runs on the TaskExecutor thread; only the data.result array is used, and
                        // any exception is printed with the table left as it was.
                        String result = BusinessMTopDao.requestJSONObjectString("mtop.youku.ott.play.feedback.message.get", PlayConstants.MTOP_API_VERSION, null, jIn);
                        JSONObject jRet = new JSONObject(result);
                        JSONObject jdata = jRet.optJSONObject("data");
                        if(null != jdata && jdata.has("result")) {
                            JSONArray jresult = jdata.optJSONArray("result");
                            if(null != jresult) {
                                processFeedbackMessages(jresult);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Lookup order: server reminder for the code and extra, then the server default for the code,
     * then the built-in message; for example code 201001001 with no server entry returns the
     * built-in 201001001 text.
     */
    public synchronized String getErrorMessage(int errorCode, int errorCodeExt) {
        String newErrorCode = String.valueOf(errorCode);
        String newExtra = String.valueOf(errorCodeExt);
        String msg = null;
        if(!TextUtils.isEmpty(newErrorCode)) {
            ErrorEntry e = errorEntries.get(newErrorCode);
            if(null != e) {
                msg = e.getReminder(newExtra);
            }
            if(TextUtils.isEmpty(msg)) {
                msg = getDefaultErrorMessage(errorCode, errorCodeExt);
            }
        }
        return msg;
    }
    /**
     * Codes not listed here return null.
     */
    private String getDefaultErrorMessage(int errorCode, int errorCodeExt) {
        String errorMessage = null;
        if(errorCode == 100000400 || errorCode == 101000110) {
            errorMessage = "遇到点小故障，重启下设备试试看";
        } else if(errorCode == 200028109 || errorCode == 200028110) {
            errorMessage = "挤爆了，请稍后重试";
        } else if(errorCode == 201001000) {
            errorMessage = "该视频转码中，请观看其他视频，谢谢";
        } else if(errorCode == 201001001) {
            errorMessage = "该视频审核中，请观看其他视频，谢谢";
        }else if(errorCode == 201001002 || errorCode == 201001004 || errorCode == 201003003) {
            errorMessage = "该视频已下线，请观看其他视频，谢谢";
        } else if(errorCode == 201004001) {
            errorMessage = "抱歉，该视频受版权限制暂无法在您所在地区播放，请您观看其他视频";
        } else if(errorCode == 201004005) {
            errorMessage = "该视频暂时无法播放，请观看其他视频";
        } else if(errorCode == 110000001 || errorCode == 110000100
                 || errorCode == 111001004 || errorCode == 111000038
                 || errorCode == 111001007) {
            errorMessage = "卡卡...卡...卡住了，正在切换播放器";
        }
        return errorMessage;
    }
    /**
     * The table is cleared only when the array is non-empty, so an empty response keeps the old
     * one. Entries lacking a code or reminder are skipped. The first reminder seen for a code
     * becomes its default; each later entry is kept only under its extra. An exception part way
     * leaves the entries added so far.
     */
    private synchronized void processFeedbackMessages(JSONArray jmsgs) {
        try {
            int iSize = jmsgs.length();
            if(iSize > 0) {
                errorEntries.clear();
            }
            for(int i = 0; i < iSize; i++) {
                JSONObject jEntry = jmsgs.getJSONObject(i);
                String errorCode = null;
                String extra = null;
                String defaultReminder = null;
                if (jEntry.has("sdkErrorNumber"))
                    errorCode = jEntry.getString("sdkErrorNumber");
                if (jEntry.has("newExtra"))
                    extra = jEntry.getString("newExtra");
                if (jEntry.has("errorPlayerReminder"))
                    defaultReminder = jEntry.getString("errorPlayerReminder");
                if(!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(defaultReminder)) {
                    ErrorEntry e = null;
                    if(errorEntries.containsKey(errorCode)) {
                        e = errorEntries.get(errorCode);
                    } else {
                        e = new ErrorEntry(errorCode, defaultReminder);
                        errorEntries.put(errorCode, e);
                    }
                    if(null != e) {
                        e.putReminder(extra, defaultReminder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("PlayerErrorCodeManager", "processPlayFeedbackMessageInfo, error:" + e.toString());
        }
    }
    /**
     * Per error code, a default reminder plus a map from extra value to reminder.
     */
    public class ErrorEntry {
        private String errorCode;
        private String defaultReminder;
        private HashMap<String, String> extras = new HashMap<String, String>();;
        public ErrorEntry(String code, String msg) {
            errorCode = code;
            defaultReminder = msg;
        }
        public void putReminder(String extra, String msg) {
            // Entries with an empty extra or message are not stored; a repeated extra replaces the
            // earlier message.
            if(!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(msg)) {
                extras.put(extra, msg);
            }
        }
        public String getReminder(String extra) {
            String retstr = null;
            // An empty extra yields null, not the default; an extra with no match yields the
            // default reminder.
            if(!TextUtils.isEmpty(extra)) {
                retstr = extras.get(extra);
                if(TextUtils.isEmpty(retstr)) {
                    retstr = defaultReminder;
                }
            }
            return retstr;
        }
    }
}
