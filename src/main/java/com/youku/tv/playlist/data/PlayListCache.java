/*
 * Keeps recently loaded playlists in memory, each stamped with its save time, under a size limit
 * and a lifetime. savePlayListInfo appends to the end of cacheList after dropping any older entry
 * for the same id and, once the list is longer than the limit, the oldest entry at index 0.
 * getPlayListInfo returns an entry only while its age is within the lifetime, and removes it once
 * it has expired. Both limits are read on every call from device settings, then app config, then
 * built-in defaults.
 */
package com.youku.tv.playlist.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.tv.playlist.entity.CachePlaylistInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListCache

{
    private final String tag = "PlayListDataCache";
    private static PlayListCache instance = null;
    private List<CachePlaylistInfo> cacheList;
    private Map<String, PlayListInfo> playListMap;


    private PlayListCache()
    {
        cacheList = new ArrayList<>();
        playListMap = new HashMap<String, PlayListInfo>();
    }

    public static PlayListCache getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        else
        {
            instance = new PlayListCache();
            return instance;
        }
    }

    /**
     * Empty ids and playlists without videos add nothing. The limit check comes first, though, so
     * a limit of zero or less clears the cache even in those cases. Exceptions are swallowed, so
     * callers get no sign of failure.
     */
    public void savePlayListInfo(String curPlayListId, @NonNull PlayListInfo playListInfo)
    {
        Logger2.d(tag,curPlayListId + "=savePlayListInfo: RecSize = " +playListMap.size());
        try
        {
            if(TextUtils.isEmpty(curPlayListId))
            {
                return;
            }
            if (cacheList == null)
            {
                cacheList = new ArrayList<>();
            }
            final int cacheSize = PlayListCache.getCacheSize();
            if (cacheSize <= 0)
            {
                cacheList.clear();
                Logger2.e(tag,"=savePlayListInfo: cachesize 0 return = ");
                return;
            }
            // Looked up before any removal, so the index is shifted below when index 0 is dropped
            // first.
            int index = indexOfPlayList(curPlayListId);
            Logger2.d(tag,curPlayListId+"=savePlayListInfo:index="+index);
            if(playListInfo==null || playListInfo.videos ==null || playListInfo.videos.size() <=0)
            {
                return;
            }

            Logger2.d(tag,"=savePlayListInfo: data = ");
            final int listSize = cacheList.size();
            boolean bRemove = false;
            // At most one entry is dropped, and only when the list is already longer than the
            // limit. With a limit of 15, a list of 16 loses index 0 and then grows back to 16 with
            // the new entry.
            if (listSize > cacheSize)
            {
                Logger2.e(tag,"=savePlayListInfo: remove 0 = ");
                cacheList.remove(0);
                bRemove = true;
            }
            //如果已经包含
            if (index == 0 && bRemove)
            {

            }
            else if(index>=0)
            {
                // Removing the old entry for this id keeps each id in the list once and moves it
                // to the end. After an eviction, a found index of 3 becomes 2. Found index 0 skips
                // this branch because that entry was the one just evicted.
                Logger2.e(tag,"=savePlayListInfo: remove index="+index);
                cacheList.remove(bRemove ? index - 1 : index);
            }

            Logger2.d(tag,curPlayListId + "=savePlayListInfo: listSize = " + listSize + ",cacheNume=" + cacheSize);
            CachePlaylistInfo info = new CachePlaylistInfo();
            info.cacheTime = SystemClock.uptimeMillis();
            info.curPlayListId = curPlayListId;
            info.playListInfo = playListInfo;
            //保存数据
            cacheList.add(info);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * A hit neither refreshes the timestamp nor moves the entry, so the lifetime counts from the
     * last save.
     */
    public PlayListInfo getPlayListInfo(String playListId)
    {
        Logger2.d(tag,playListId+ "=getPlayListInfo: RecSize = " +playListMap.size());
        PlayListInfo playListInfo = null;
        try
        {
            if (!TextUtils.isEmpty(playListId))
            {
                if (cacheList == null)
                {
                    cacheList = new ArrayList<>();
                }
                //校验数量
                int cacheSize = getCacheSize();
                if (cacheSize <= 0)
                {
                    Logger2.d(tag,"=getPlayListInfo: clear = ");
                    cacheList.clear();
                    return playListInfo;
                }

                int index = indexOfPlayList(playListId);
                if(index >=0)
                {
                    CachePlaylistInfo cachePlaylistInfoInfo = cacheList.get(index);
                    final int cacheTime = getCacheTime();
                    // With the default 300000 ms, an entry saved 200000 ms ago is returned. One
                    // saved 400000 ms ago is removed, and null comes back.
                    long spaceTime = SystemClock.uptimeMillis() - cachePlaylistInfoInfo.cacheTime;
                    Logger2.d(tag,index+ "=getPlayListInfo: spaceTime= " + spaceTime + ",cacheTime=" + cacheTime);
                    if (spaceTime <= cacheTime)
                    {
                        return cacheList.get(index).playListInfo;
                    }
                    else {
                        cacheList.remove(index);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return playListInfo;
    }

    /**
     * Matches through List.indexOf on a probe holding only the id, so the result depends on
     * CachePlaylistInfo's equals. Returns -1 on no match or on an exception.
     */
    private int indexOfPlayList(String playListId)
    {

        int index = -1;
        try {
            CachePlaylistInfo temp = new CachePlaylistInfo();
            temp.curPlayListId = playListId;
            index = cacheList.indexOf(temp);

        }catch (Exception e)
        {

        }
        return index;
    }

    /**
     * Config is read only when the device value is empty. A non-numeric value throws inside the
     * try and keeps the default of 15 without trying config.
     */
    private static int getCacheSize()
    {
        int cacheSize = 15;
        try
        {
            String deviceSize = DeviceInfo.getString("cache_playlist_new", "");
            if (!TextUtils.isEmpty(deviceSize))
            {
                cacheSize = Integer.valueOf(deviceSize);
            }
            else
            {
                final String configSize = ConfigManager.getInstance().getString("cache_playlist_new", "");
                if (!TextUtils.isEmpty(configSize))
                {
                    cacheSize = Integer.valueOf(configSize);
                }
            }
        }
        catch (Exception e)
        {
        }

        return cacheSize;
    }

    /**
     * The value is in milliseconds, since it is compared with uptimeMillis differences. Empty or
     * unparsable values give 300000 ms.
     */
    private static int getCacheTime()
    {
        try
        {
            final String deviceTime = DeviceInfo.getString("cache_playlist_time", "");
            if (!TextUtils.isEmpty(deviceTime))
            {
                return Integer.valueOf(deviceTime);
            }
            else
            {
                final String configTime = ConfigManager.getInstance().getString("cache_playlist_time", "");
                if (!TextUtils.isEmpty(configTime))
                {
                    return Integer.valueOf(configTime);
                }
            }
        }
        catch (Exception e)
        {

        }
        return 5 * 60 * 1000;
    }

}
