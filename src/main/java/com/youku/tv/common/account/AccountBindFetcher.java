/*
 * Looks up which third-party partner account is bound to an account id through the passport
 * service and keeps the match in memory. Both lookups key the cache by ytid and accept a stored
 * record only when its tlsite equals the requested site. A cache miss or a forced refresh clears
 * the whole map, queries by ytid alone and filters the returned list locally for the site. The
 * caller's BindCallback gets exactly one answer per fetch: the record, or null on empty arguments,
 * failure, empty data or no matching site.
 */
package com.youku.tv.common.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youku.passport.PassportManager;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.PartnerData;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.result.TResult;
import com.yunos.tv.config.BusinessConfig;

import java.util.HashMap;
import java.util.List;

/*
* 查询账号绑定的第三方合作方信息，并按 ytid 缓存
* */

public class AccountBindFetcher {
    /**
     * Receives the matching partner record, or null whenever no binding for the requested site
     * could be found or the query could not run.
     */
    public interface BindCallback {
        void bindedPartnerData(PartnerData partnerData);
    }

    private static volatile AccountBindFetcher instance;
    /**
     * Keyed by ytid only, so the site is not part of the key and every read must re-check the
     * stored record's tlsite.
     */
    private HashMap<String, PartnerData> partnerCache = new HashMap<>();

    /**
     * The instance is created lazily under the class lock, and every call takes that lock, not
     * only the first.
     */
    public static AccountBindFetcher getInstance() {
        synchronized (AccountBindFetcher.class) {
            if (instance == null) {
                instance = new AccountBindFetcher();
            }
        }
        return instance;
    }

    /**
     * Reads the cache only and never queries the server. For example, if the cache holds ytid "A"
     * bound to site "x", then ("A", "x") returns that record and ("A", "y") returns null.
     */
    public PartnerData getCachedPartnerData(String ytid, String tlSite) {
        PartnerData partner = null;
        if (!TextUtils.isEmpty(ytid) && !TextUtils.isEmpty(tlSite)) {
            partner = partnerCache.get(ytid);
            // The stored tlsite can be compared without a null check because onBindSuccess caches
            // only records whose tlsite is non-empty.
            if (partner != null && partner.tlsite.equals(tlSite)) {
                if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "return queryPartnerInfoSync cache tuid");
            } else {
                partner = null;
            }
        } else {
            if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "ytid or tlSite is null");
        }
        return partner;
    }

    /**
     * Answers from the cache when allowed and possible; otherwise it queries the passport service
     * and replies from the asynchronous callback. With forceRefresh set, the cache is skipped even
     * when it holds a match.
     */
    public void fetchPartnerData(final String ytid, final String tlSite, boolean forceRefresh,
                                 final BindCallback callback) {
        // Empty arguments are answered at once with null on the caller's stack, and the cache is
        // not touched.
        if (TextUtils.isEmpty(ytid) || TextUtils.isEmpty(tlSite)) {
            if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "ytid or tlSite is null");
            if (callback != null) {
                callback.bindedPartnerData(null);
            }
            return;
        }
        if (!forceRefresh && partnerCache != null) {
            PartnerData partnerData = partnerCache.get(ytid);
            if (partnerData != null && partnerData.tlsite.equals(tlSite)) {
                if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "return cache tuid");
                if (callback != null) {
                    callback.bindedPartnerData(partnerData);
                }
                return;
            }
        }
        // Clearing drops the entries for every ytid, not just this one. So any cache miss,
        // including one for the same ytid with another site, leaves the cache empty until the
        // query succeeds.
        if (partnerCache != null) {
            partnerCache.clear();
        }
        // The request names only the account; filtering by site happens in onBindSuccess.
        PartnerParam param = buildPartnerParam(ytid);
        PassportManager.getInstance().queryPartnerInfo(param, new ICallback<TResult<List<PartnerData>>>() {
            /**
             * 查询成功的回调
             *
             * @param tResult 结果
             */
            @Override
            public void onSuccess(@NonNull TResult<List<PartnerData>> tResult) {
                onBindSuccess(tResult);
            }

            /**
             * 查询失败的回调
             *
             * @param tResult 结果
             */
            @Override
            public void onFailure(@NonNull TResult<List<PartnerData>> tResult) {
                onBindFailure(tResult);
            }

            // Walks the returned list in order and keeps the first record whose tlsite equals the
            // requested site. It caches that record under the requested ytid, not under the
            // record's own ytid field, and stops at the first hit.
            public void onBindSuccess(@NonNull TResult<List<PartnerData>> result) {
                if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "checkBindSuccess");
                PartnerData ptdata = null;
                boolean isBindTaoBao = false;
                // A null result or null data gives null to the caller. An empty list, or a list
                // with no record for the site, also gives null, through the loop finding nothing.
                if (result != null && result.data != null) {
                    for (PartnerData partnerData : result.data) {
                        if (!TextUtils.isEmpty(partnerData.tlsite)
                                && partnerData.tlsite.equals(tlSite)) {
                            if (BusinessConfig.DEBUG) {
                                Log.i("AccountBindFetcher",
                                        "ytid:" + partnerData.ytid + ";\ntuid:" + partnerData.tuid
                                                + ";\ntlsite:" + partnerData.tlsite
                                                + ";\nthirdpartyNickname:"
                                                + partnerData.thirdpartyNickname);
                            }
                            ptdata = partnerData;
                            // This flag is used only by the debug logs below.
                            isBindTaoBao = true;
                            if (partnerCache != null) {
                                partnerCache.put(ytid, partnerData);
                            }
                            break;
                        }
                    }
                    if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "checkBindSuccess:isBindTaoBao=====:" + isBindTaoBao);
                    if (callback != null) {
                        callback.bindedPartnerData(ptdata);
                    }
                } else {
                    if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "checkBindSuccess:isBindTaoBao++++" + isBindTaoBao);
                    if (callback != null) {
                        callback.bindedPartnerData(null);
                    }
                }
            }

            // On failure the caller gets null, and the cache stays empty because it was cleared
            // before the query.
            public void onBindFailure(@NonNull TResult<List<PartnerData>> result) {
                if (BusinessConfig.DEBUG) Log.i("AccountBindFetcher", "checkBindFailed");
                if (callback != null) {
                    callback.bindedPartnerData(null);
                }
            }
        });
    }

    private PartnerParam buildPartnerParam(String ytid) {
        PartnerParam param = new PartnerParam();
        param.ytid = ytid;
        return param;
    }
}
