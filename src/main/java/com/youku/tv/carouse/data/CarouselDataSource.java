/*
 * Fetches carousel data from the gateway through BusinessMTopDao and turns the "data" object's
 * array or object into entities with the shared Gson. Each public call goes through request, which
 * adds its one parameter only when the value is non-null and sends the app's mtop version and the
 * device UUID. Category and channel lists then pass through prepare, which stamps each channel and
 * sets its playing video from the clock. Only the category list is written to CarouselDataCache.
 */
package com.youku.tv.carouse.data;

import android.os.SystemClock;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The carousel's requests to the gateway: the categories with their channels, a category's
 * channels, and one channel with its schedule (its playing video set from the wall clock). A
 * failed request throws the gateway's MTopException.
 */
public class CarouselDataSource {
    public static final String API_CATEGORY_LIST = "mtop.yingshi.carousel.category.list";
    public static final String API_CHANNEL_LIST = "mtop.yingshi.carousel.channel.list";
    public static final String API_CHANNEL = "mtop.yingshi.carousel.channel.get";

    /** The categories (firstCID: the channel to open on, may be null); kept in the cache. */
    public static List<ECarouselCategory> getCategoryList(String firstCID) throws Exception {
        JSONObject data = request(API_CATEGORY_LIST, "channelId", firstCID);
        // No data, or no "categories" array, gives null here rather than an empty list.
        JSONArray array = data == null ? null : data.optJSONArray("categories");
        List<ECarouselCategory> categories = array == null ? null : BaseDNSDao.getGson().<List<ECarouselCategory>>fromJson(
                array.toString(), new TypeToken<List<ECarouselCategory>>() {
                }.getType());
        // Only a parsed list replaces the cache; on null the categories cached before stay in
        // place for readers such as CarouselDataSet.
        if (categories != null) {
            for (ECarouselCategory category : categories) {
                // Channels are prepared before the list goes into the cache, so anyone reading the
                // cache already sees belongCategoryId and currentVideo set.
                prepare(category.id, category.channels);
            }
            CarouselDataCache.getInstance().setCachedCategoryList(categories);
        }
        return categories;
    }

    public static List<ECarouselChannel> getChannelList(String categoryId) throws Exception {
        JSONObject data = request(API_CHANNEL_LIST, "categoryId", categoryId);
        JSONArray array = data == null ? null : data.optJSONArray("channels");
        List<ECarouselChannel> channels = array == null ? null : BaseDNSDao.getGson().<List<ECarouselChannel>>fromJson(
                array.toString(), new TypeToken<List<ECarouselChannel>>() {
                }.getType());
        // prepare accepts null channels; the requested categoryId becomes each channel's
        // belongCategoryId, and this list is not cached.
        prepare(categoryId, channels);
        return channels;
    }

    public static ECarouselChannel getChannel(String channelId) throws Exception {
        JSONObject data = request(API_CHANNEL, "channelId", channelId);
        JSONObject json = data == null ? null : data.optJSONObject("channel");
        if (json == null) {
            return null;
        }
        ECarouselChannel channel = BaseDNSDao.getGson().fromJson(json.toString(), ECarouselChannel.class);
        // Unlike prepare, belongCategoryId and updateTimeStamp stay unset here; a schedule whose
        // slots all lie before or after now leaves currentVideo null.
        channel.updateTimeLine(false);
        return channel;
    }

    /** True when the channel's schedule holds the video. */
    public static boolean requestChannelVideo(String channelId, String videoId) throws Exception {
        ECarouselChannel channel = getChannel(channelId);
        // An unknown channel, or one without a schedule such as a live channel, gives false; a
        // gateway failure throws instead.
        if (channel == null || !channel.hasVideoList()) {
            return false;
        }
        for (ECarouselVideo video : channel.videoList) {
            // The match is on the schedule entry's id, not its videoId field, and a null videoId
            // never matches.
            if (videoId != null && videoId.equals(video.id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject request(String api, String key, String value) throws Exception {
        JSONObject params = new JSONObject();
        // With a null value the params object goes out empty, as in getCategoryList(null).
        if (value != null) {
            params.put(key, value);
        }
        return BusinessMTopDao.requestJSONObject(api, AppConfig.mtopVersion, DeviceInfo.getUUID(), params);
    }

    /** Each channel learns its category and load time, and plays what its schedule plays now. */
    private static void prepare(String categoryId, List<ECarouselChannel> channels) {
        if (channels == null) {
            return;
        }
        for (ECarouselChannel channel : channels) {
            channel.belongCategoryId = categoryId;
            // Uptime, the same clock canUpdateChannel compares against, so changes to the wall
            // clock do not affect it.
            channel.updateTimeStamp = SystemClock.uptimeMillis();
            channel.updateTimeLine(false);
        }
    }
}
