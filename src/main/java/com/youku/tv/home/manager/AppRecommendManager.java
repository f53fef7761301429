/*
 * Fetches the app recommendation list through AppRecommendApi and keeps the last good list in
 * static state. requestAppRecommend replaces appList only when the response yields a wrapper with
 * a non-null list, and returns whether it did. A run of failures is counted before lastUpdateTime
 * is stamped.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.entity.ECatAppItem;
import com.youku.tv.home.entity.ECatAppListWrapper;
import com.youku.uikit.model.entity.EResult;

import java.util.List;

public class AppRecommendManager {
    public static final String TAG = "AppRecommendManager";
    /**
     * Null until the first successful request.
     */
    private static List<ECatAppItem> appList;
    private static long lastUpdateTime = 0; // 更新时间
    private static int failCount = 0; // 失败刷新的数量

    public static List<ECatAppItem> getAppList(){
        return appList;
    }

    public static boolean requestAppRecommend(){
        boolean result = false;
        try {
            String res = AppRecommendApi.requestAppRecommend();
            if (BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "requestAppRecommend, result = " + res);
            }

            ECatAppListWrapper catAppList = EResult.deserializeResult(
                    res, new TypeReference<EResult<ECatAppListWrapper>>(){});
            if(catAppList != null && catAppList.appList != null){
                appList = catAppList.appList;
                result = true;
            }else {
                result = false;
                Logger2.e(TAG, "updateAppRecommendList, failed to get valid data.");
            }
            // Failures raise failCount to 1, 2, then 3. A success, or a fourth failure in a row,
            // stamps lastUpdateTime and resets the count to 0.
            if (!result && failCount < 3) {
                failCount++;
            } else {
                lastUpdateTime = System.currentTimeMillis();
                failCount = 0;
            }
        } catch (Exception e) {
            Logger2.w(TAG, "updateAppRecommendList error", e);
        }

        return result;
    }
}
