/*
 * Keeps one shared JSONObject of tag values, built by turning a tag-key map (JSON shaped
 * {"tagMap":{key:source}}) into values through TagMapConverter. init registers TagValueProvider,
 * loads the key map from SharedPreferences or a built-in default, builds the cache synchronously,
 * then schedules a repeated server fetch. Each fetch asks the server for its key map, merges it
 * into the full map, persists it and rebuilds the cache; after 10 hours a run instead rebuilds
 * from the full map without calling the server. Readers get the cache through
 * getTagPropertyObject, which starts init on first use, and copy it into request params as fields
 * or as one "property" string; cacheLock guards swapping and serialising the cache.
 */
package com.yunos.tv.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yunos.tag.provider.TagProviderRegistry;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.common.log.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从根据tag配置接口获取tag的值, tag的参数
 */
public class TagPropertyManager {
    private static final String TAG = "TagPropertyManager";
    /**
     * Set last inside init under the class lock, so a reader that sees false blocks on that lock
     * until setup is done.
     */
    private static boolean initialized = false;
    /**
     * Replaced as a whole under cacheLock; getTagPropertyObject also mutates it in place.
     */
    static JSONObject cachedProperty;
    private static final Object cacheLock = new Object();
    private static volatile TagPropertyManager instance;
    /**
     * Time of the last full rebuild; starts at load time so the 10-hour rule counts from startup.
     */
    private static long lastFetchTime = 0;
    /**
     * JSON string of the full, persisted tag map; server maps are merged into it.
     */
    private static String allTagKeys;
    /**
     * Last key map accepted from the server, or the full map after a reset.
     */
    private static String deltaTagKeys;
    private static boolean tagMapReady;

    /**
     * Steps run in order: provider registered, keys loaded and cache built on this thread, then
     * the fetch schedule started. Uses the same class monitor as getInstance, which is reentrant,
     * so calling getInstance inside works.
     */
    public static void init() {
        synchronized(TagPropertyManager.class)
        {
            if(!initialized) {
                TagProviderRegistry.register(new TagValueProvider());
                // load tag keys first
                loadTagKeys();
                getInstance().startServerFetch();
                initialized = true;
            }
        }
    }

    private static void loadTagKeys() {
        //read cached tag keys directly instead of fetching them from server at start
        allTagKeys = readGlobalProperty();
        deltaTagKeys = allTagKeys;
        updateTagMap();
        tagMapReady = true;
        lastFetchTime = System.currentTimeMillis();
    }

    private TagPropertyManager() {
    }

    public static TagPropertyManager getInstance() {
        //延迟加载的singleton实现方式
        if (instance == null) {
            synchronized(TagPropertyManager.class)
            {
                if (instance == null) {
                    instance = new TagPropertyManager();
                }
            }
        }
        return instance;
    }
    

    
    public static JSONObject getTagProperty(boolean headerInfoOnly){
        return getTagPropertyObject(headerInfoOnly);
    }

    /**
     * Picks the key set, converts it outside the lock, then swaps the cache inside cacheLock. The
     * "yingshi_property_force_full" config defaults to true, so by default the full map is used
     * rather than the delta; the debug property forces the same.
     */
    public static void updateTagMap(){
        String tagMapJson = null;
        String curTagKeys = deltaTagKeys;
        //配置强制使用全量key
        if(DeviceInfo.getConfigBoolean("yingshi_property_force_full", true)){
            if(Logger2.isLoggable(Log.VERBOSE)){
                Logger2.verbose(TAG, "updateTagMapJson use allTagKeys");
            }
            curTagKeys = allTagKeys;
        }
        if(BusinessConfig.debugEnabled && DeviceInfo.getSystemPropertyBoolean("debug.property.no_cache", false)){
            //开启debug时不使用cache，刷新都用allkeys
            curTagKeys = allTagKeys;
        }
        if (!TextUtils.isEmpty(curTagKeys)) {
            if (BusinessConfig.debugEnabled && Logger2.isLoggable(Log.VERBOSE)) {
                Logger2.verbose(TAG, "updateTagMapJson mDeltaTagKeys=" + curTagKeys);
            }
            tagMapJson = TagMapConverter.getInstance().convert(BusinessConfig.getApplication(), curTagKeys, null);
            if(TextUtils.isEmpty(tagMapJson)) {
            }

            if (BusinessConfig.debugEnabled && Logger2.isLoggable(Log.VERBOSE)) {
                Logger2.info(TAG, "updateTagMapJson after convert tagMap="
                        + tagMapJson);
            }
        } else {
            if(Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "getTagMapString mCurTagKeys empty");
            }
            tagMapJson = null;
        }
        // A missing or unparsable conversion becomes an empty object, so after this the cache is
        // never null.
        synchronized (cacheLock){
            JSONObject newProperty;
            if (TextUtils.isEmpty(tagMapJson)) {
                newProperty = new JSONObject();
            } else {
                try {
                    newProperty = new JSONObject(tagMapJson);
                } catch (JSONException e) {
                    newProperty = new JSONObject();
                }
            }
            //notify
            JsonCallbackManager.getInstance().dispatch(newProperty);
            cachedProperty = newProperty;
        }
    }

    /**
     * Returns the shared cached object itself, not a copy, so callers that change it change the
     * cache. Each call first writes user params into it under cacheLock; only a still-null cache
     * is replaced by an empty object instead.
     */
    public static JSONObject getTagPropertyObject(boolean headerInfoOnly) {
        if( ! initialized) {
            synchronized (TagPropertyManager.class) {
                if(!initialized) {
                    init();
                }
            }
        }
        if (cachedProperty == null) {
            synchronized (cacheLock){
                // Rechecked under the lock because another thread may have set the cache after the
                // unlocked check.
                if (cachedProperty == null) {
                    cachedProperty = new JSONObject();
                }else{
                    BusinessConfig.fillUserParams(cachedProperty,true);
                }
            }
        }else{
            synchronized (cacheLock){
                BusinessConfig.fillUserParams(cachedProperty,true);
            }
        }
        return cachedProperty;
    }

    /**
     * Serialises under cacheLock so a concurrent fillUserParams cannot change the object
     * mid-toString.
     */
    private static String getTagPropertyString(boolean headerInfoOnly){
        JSONObject json = getTagPropertyObject(headerInfoOnly);
        synchronized (cacheLock){
            return json.toString();
        }
    }

    /**
     * copy property values into params for keys it does not have yet
     * @param params
     */
    public static void fillPropertyObject(JSONObject params) {
        if (params == null) {
            return;
        }
        JSONObject json = getTagPropertyObject(true);
        if (json == null) {
            return;
        }
        synchronized (cacheLock){
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                try {
                    if(! params.has(key)) {
                        Object value = json.get(key);
                        params.put(key, value);
                        if (BusinessConfig.debugEnabled) {
                            Log.i(TAG, "fillPropertyObject key: " + key + ",value:" + value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 填充属性
     * @param params
     */
    public static void fillPropertyMap(Map<String, String> params){
        if(params != null){
            String tagProperty = getTagPropertyString(true);
            if(!TextUtils.isEmpty(tagProperty)){
                params.put("property", tagProperty);
            }
        }
    }
    /**
     * Same "property" string as fillPropertyMap, written into objMain; any exception is printed
     * and objMain is left without it.
     */
    public static void putTagProperty(JSONObject objMain, boolean headerInfoOnly) {
        if (objMain != null) {
            try {
                String property = getTagPropertyString(headerInfoOnly);
                if(!TextUtils.isEmpty(property)){
                    objMain.put("property", property);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Converts the full key map fresh instead of reading the cache; the fetch sends this as its
     * request body. An empty conversion also clears the stored map, so the next startup falls back
     * to the built-in default.
     */
    private static void fillAllPropertyValue(JSONObject objMain) {
        try{
            if(objMain != null){
                if(TextUtils.isEmpty(allTagKeys)){
                    return;
                }
                if(Logger2.isLoggable(Log.VERBOSE)){
                    Logger2.verbose(TAG, "fillAllPropertyValue mAllTagKeys="+ allTagKeys);
                }
                String tagMap = TagMapConverter.getInstance().convert(BusinessConfig.getApplication(), allTagKeys,null);
                if(Logger2.isLoggable(Log.VERBOSE)){
                    Logger2.verbose(TAG, "fillAllPropertyValue after convert tagMap="+ tagMap);
                }
                JSONObject json;
                if (TextUtils.isEmpty(tagMap)) {
                    saveGlobalProperty("");
                    json = new JSONObject();
                } else {
                    try {
                        json = new JSONObject(tagMap);
                    } catch (JSONException e) {
                        json = new JSONObject();
                    }
                }
                String property = json.toString();
                if(!TextUtils.isEmpty(property)){
                    objMain.put("property", property);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously; failures are swallowed and the previous stored value stays.
     */
    private static void saveGlobalProperty(String strProperty){
        try {
            SharedPreferences prefs = BusinessConfig.getApplication().getSharedPreferences("tagmap_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("global_property", strProperty);
            edit.commit();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the stored map, or the built-in default map when nothing (or an empty string) is
     * stored.
     */
    private static String readGlobalProperty(){
        String property = "";
        SharedPreferences prefs = BusinessConfig.getApplication().getSharedPreferences("tagmap_pref",
                Context.MODE_PRIVATE);
        property = prefs.getString("global_property", "");
        if(TextUtils.isEmpty(property)){
            property = "{\"tagMap\":{\"app_package\":\"hardware_info\",\"package_name\":\"hardware_info\",\"ykPid\":\"hardware_info\",\"device_model\":\"hardware_info\",\"device_system_version\":\"hardware_info\",\"device_sn\":\"hardware_info\",\"device_firmware_version\":\"hardware_info\",\"firmware\":\"hardware_info\",\"charge_type\":\"hardware_info\",\"sw\":\"hardware_info\",\"version_code\":\"hardware_info\",\"yingshi_version\":\"hardware_info\",\"ccode\":\"hardware_info\",\"device_media\":\"hardware_info\",\"mac\":\"hardware_info\",\"ethmac\":\"hardware_info\",\"license\":\"hardware_info\",\"bcp\":\"hardware_info\",\"card_no\":\"hardware_info\",\"v_model\":\"hardware_info\",\"chip\":\"hardware_info\",\"layout_version\":\"hardware_info\",\"age_month\":\"server_field\",\"app_package\":\"server_field\",\"area_code\":\"server_field\",\"com.ali.tv.pointsmall\":\"app_package\",\"com.cibn.tv\":\"app_package\",\"com.cibn.tv.edu\":\"app_package\",\"com.yunos.tv.appstore\":\"app_package\",\"com.yunos.tv.edu\":\"app_package\",\"com.yunos.tv.homeshell\":\"app_package\",\"com.yunos.tv.newactivity\":\"app_package\",\"com.yunos.tv.notification\":\"app_package\",\"com.yunos.tv.probe\":\"app_package\",\"com.yunos.tv.yingshi.boutique\":\"app_package\",\"com.youku.taitan.tv\":\"app_package\",\"device_memory\":\"hardware_info\",\"first_launch_time\":\"server_field\",\"ip\":\"server_field\",\"is_first_launch\":\"server_field\",\"mac_pkg\":\"server_field\",\"member_id\":\"server_field\",\"member_upgrade\":\"server_field\",\"package_name\":\"app_package\",\"receive_status\":\"server_field\",\"ro.build.version.sdk\":\"system_property\",\"tbo_member\":\"server_field\",\"terminal_type\":\"server_field\",\"stoken\":\"hardware_info\",\"uuid\":\"hardware_info\",\"utdid\":\"hardware_info\",\"from\":\"server_field\",\"device_level\":\"server_field\",\"is_lite\":\"server_field\"}}";
        } else {
            // A stored map is parsed and re-serialised to add is_lite; if parsing throws, the
            // stored string is returned unchanged.
            try { //缓存的key中补上is_lite
                TagMap tagMap = JSON.parseObject(property, TagMap.class);
                if(null != tagMap && null != tagMap.tagMap) {
                    tagMap.tagMap.put("is_lite", "server_field");

                }
                property = JSON.toJSONString(tagMap);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return property;
    }

    private void startServerFetch(){
        if(Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "getTagPropertyFromServer run start");
        }
        long time = BusinessConfig.debugEnabled ? 60000L : 600000L; //1min / 10min

        // Runs fetchAndCacheTagsFromServer through TaskExecutor with 0 and the interval above, in
        // milliseconds, as timing arguments.
        TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                fetchAndCacheTagsFromServer();
            }
        }, 0L, time, TimeUnit.MILLISECONDS);
    }

    private void fetchAndCacheTagsFromServer() {
        if(Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, "Begin fetchAndCacheTagsFromServer");
        }
        long curTime = System.currentTimeMillis();
        // 每10小时用全量key刷新一次tag map
        if(curTime - lastFetchTime > (10*60*60*1000)) {
            deltaTagKeys = allTagKeys;
            updateTagMap();
            lastFetchTime = curTime;
            return;
        }

        Map<String, String> tagMap = null;

        try {
            JSONObject jsonObject = new JSONObject();
            fillAllPropertyValue(jsonObject);
            tagMap = BusinessMTopDao.getTagMapKeys(jsonObject);
            if(tagMap != null) {
                // is_lite is added to every server result so it stays among the keys.
                tagMap.put("is_lite", "server_field");
            }

        } catch (Exception e) {
            tagMap = null;
        }

        if (tagMap != null) {
            TagMap remoteTagMapObj = new TagMap();
            remoteTagMapObj.tagMap = tagMap;
            String remoteTagMapString = JSON.toJSONString(remoteTagMapObj);

            if(Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "getTagPropertyFromServer success, tagMap keys="
                        + remoteTagMapString);
            }

            // Accepts the server map only if its serialised form differs from the current delta
            // and it converts to non-empty values; otherwise the stored keys and cache are left as
            // they are.
            if (!TextUtils.equals(remoteTagMapString, deltaTagKeys)
                    && !TextUtils.isEmpty(TagMapConverter.getInstance().convert(BusinessConfig.getApplication(), remoteTagMapString, null))) {
                //get tag keys success
                deltaTagKeys = remoteTagMapString;
                //merge new tag and local tag
                allTagKeys = mergeTagKeys(allTagKeys, deltaTagKeys);
                //save all tag keys to SharePreference
                saveGlobalProperty(allTagKeys);
                // With force-full on by default, this rebuild uses the merged full map.
                updateTagMap();
            }
        } else if(Logger2.isLoggable(Log.ERROR)) {
            Logger2.error(TAG, "api success but result is null");
        }
        if(Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, "fetchAndCacheTagsFromServer finished.");
        }
    }


    /**
     * Server entries override old ones with the same key, and the app's own package name is added
     * with source "app_package". Example: old {"a":"x","b":"y"} and delta {"b":"z","c":"w"} give
     * {"a":"x","b":"z","c":"w",<package>:"app_package"}. If either side lacks a tagMap or parsing
     * throws, curAllTags is returned unchanged.
     */
    private String mergeTagKeys(String curAllTags, String deltaTags) {
        String mergeKeys = curAllTags;
        try {
            if(Logger2.isLoggable(Log.VERBOSE)) {
                Logger2.trace(TAG, "mergeTagKeys before merge currentAll=" + curAllTags);
                Logger2.trace(TAG, "mergeTagKeys before merge delta=" + deltaTags);
            }
            TagMap oldTagMap = JSON.parseObject(curAllTags, TagMap.class);
            TagMap newTagMap = JSON.parseObject(deltaTags, TagMap.class);
            if (oldTagMap != null && oldTagMap.tagMap != null && newTagMap != null && newTagMap.tagMap != null) {
                oldTagMap.tagMap.putAll(newTagMap.tagMap);
                oldTagMap.tagMap.put(BusinessConfig.getAppContext().getPackageName(), "app_package");
                mergeKeys = JSON.toJSONString(oldTagMap);
            } else {
                mergeKeys = curAllTags;
            }

            if(Logger2.isLoggable(Log.VERBOSE)) {
                Logger2.trace(TAG, "mergeTagKeys after merge currentAll=" + mergeKeys);
            }
        } catch (Exception e) {
            if(Logger2.isLoggable(Log.WARN)) {
                Logger2.warn(TAG, "mergeTagKeys error", e);
            }
        }
        return mergeKeys;

    }

    // bean for json string
    private static class TagMap {
        /**
         * Field name must stay tagMap because fastjson maps it to the "tagMap" key of the stored
         * and sent JSON.
         */
        public Map<String, String> tagMap;
    }
}
