/*
 * Lazily created singleton that downloads an HLS playlist and its .ts segments and turns them into
 * one cached clip file. `cacheClip` returns at once if a merged file already exists. Otherwise it
 * calls `parsePlaylist`, which recurses into nested playlists or passes segment URLs to
 * `downloadSegments`, and each `downloadSegment` writes one file and registers it with the key's
 * `ClipCache`. When enough segments are registered, `cacheClip` merges them, passes the result to
 * the disk cache and drops the per-key cache. The volatile cancelled flag and the two request
 * fields are shared with `cancelDownload`, which can stop this work from another thread.
 */
package com.yunos.tv.player.videoclip;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.TsProxyMemory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoClipManager {
    private static volatile VideoClipManager instance = null;
    /**
     * One ClipCache per clip key, created on first use by getClipCache and removed after a
     * successful merge.
     */
    private ConcurrentHashMap <VideoClipKey, ClipCache>clipCacheMap = new ConcurrentHashMap<VideoClipKey, ClipCache>();
    private ClipDiskCache clipDiskCache;
    /**
     * The most recent segment request and playlist request, kept so cancelDownload can close them.
     */
    HttpNetTool.Request lastRequest;
    HttpNetTool.Request currentRequest;

    public static VideoClipManager getInstance() {
        if (instance == null) {
            synchronized(VideoClipManager.class) {
                if (instance == null) {
                    instance = new VideoClipManager();
                }
            }
        }
        return instance;
    }

    private VideoClipManager() {
        initCache();
    }

    /**
     * The config value is in megabytes, and the check against defaultCacheSize happens before
     * scaling: a configured 200 becomes 200 * 1024 * 1024 = 209715200, while 0 or a value below
     * the default selects defaultCacheSize.
     */
    private void initCache() {
        int cloudDiskCacheSize = CloudPlayerConfig.getInstance().getConfigIntValue("video_clip_cache_size", 0);
        int localDiskCacheSize = HttpNetTool.CacheConfig.defaultCacheSize ;
        if(cloudDiskCacheSize == 0 || cloudDiskCacheSize < HttpNetTool.CacheConfig.defaultCacheSize) {
            cloudDiskCacheSize = localDiskCacheSize;
        } else {
            cloudDiskCacheSize = cloudDiskCacheSize * 1024 * 1024 ;
        }
        clipDiskCache = new ClipDiskCacheImpl(cloudDiskCacheSize);
    }

    /**
     * Hands the merged file to the disk cache's update; an IOException is printed and not passed
     * on.
     */
    public void removeFile(File key) {
        try {
            if(key != null && clipDiskCache != null) {
                clipDiskCache.update(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and stores the per-key cache on first use, which also sets the shared clip directory
     * and makes sure it exists.
     */
    protected ClipCache getClipCache(VideoClipKey clipKey) {
        ClipCache cache = null;
        if (clipCacheMap == null || clipKey == null) {
            return null;
        }

        cache = clipCacheMap.get(clipKey);
        if (cache == null) {
            cache = new ClipCache(clipKey);
            clipCacheMap.put(clipKey, cache);
        }

        return cache;
    }

    public String getClipCachePath(VideoClipKey clipKey) {
        String path = "";
        ClipCache cache = getClipCache(clipKey);
        if (cache != null) {
            path = cache.getCacheFilePath();
        }

        return path;
    }

    public File getSegmentFile(VideoClipKey clipKey, int index) {
        ClipCache cache = getClipCache(clipKey);

        return cache == null ? null : cache.getSegmentFile(index);
    }

    public void deleteFile(String path) {
        File f;
        try{
            f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }

    }

    public void addSegmentFile(VideoClipKey clipKey, int index, File segFile) {
        ClipCache cache = getClipCache(clipKey);
        if (cache != null) {
            cache.addCacheFile(index, segFile);
        }
    }

    /**
     * 合并碎片
     */
    public File mergeSegments(VideoClipKey clipKey, int cacheCount) {
        File destFile = null;
        ClipCache cache = getClipCache(clipKey);
        if (cache != null) {
            destFile = cache.mergeFiles(cacheCount);
        }

        return destFile;
    }

    public int getSegmentCount(VideoClipKey clipKey) {
        int count = 0;
        ClipCache cache = getClipCache(clipKey);
        if (cache != null) {
            count = cache.getCacheFileCount();
        }

        return count;
    }

    public void removeClipCache(VideoClipKey clipKey) {
        if (clipCacheMap != null) {
            clipCacheMap.remove(clipKey);
        }
    }

    /**
     * Cleared at the start of each cacheClip and set by cancelDownload; every download loop and
     * request step checks it.
     */
    private volatile boolean cancelled = false;
    public void cacheClip(String m3u8Path, Map<String, String> header, VideoClipKey clipKey) {
        cancelled = false;
        // A merged file of non-zero length already exists for this key, so nothing is downloaded.
        if (!TextUtils.isEmpty(getClipCachePath(clipKey))) {
            if (SLog.isEnable()) {
                SLog.d("VideoClipManager", "File already exits");
            }
            return;
        }

        // segCount is the number of .ts entries in the playlist passed in; entries reached through
        // nested playlists are not included in it.
        ArrayList<String> segments = parsePlaylist(m3u8Path, header, clipKey);
        int segCount =  segments.size() ;
        // Merges only when that count is non-zero and at least that many segment files have been
        // registered, which includes files kept from an earlier run.
        if (segCount > 0 && getSegmentCount(clipKey) >= segCount) {
            File destFile = mergeSegments(clipKey, segCount);
            if (destFile != null) {
                // Only a successful merge is registered with the disk cache and frees the per-key
                // ClipCache.
                removeFile(destFile);
                removeClipCache(clipKey);
            }
        }
    }

    /**
     * Reads the playlist line by line and builds absolute URLs with resolveUrl; nested playlists
     * are parsed recursively, otherwise this level's segments are downloaded.
     */
    public ArrayList<String> parsePlaylist(String m3u8, Map<String, String> header, VideoClipKey clipKey) {
        ArrayList<String> m3u8List = new ArrayList<String>();
        ArrayList<String> tsList = new ArrayList<String>();
        currentRequest = HttpNetTool.openRequest(m3u8, header);
        // A cancel that arrives while the request opens closes it and skips both parsing and
        // downloading, so an empty list is returned.
        if (cancelled) {
            HttpNetTool.closeRequest(currentRequest);
        } else {
            if (HttpNetTool.isSuccessful(currentRequest)) {
                InputStream inputStream = HttpNetTool.getInputStream(currentRequest);
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while((line = reader.readLine()) != null) {
                        // Tag and comment lines are skipped, and a URI line counts only if it
                        // contains ".m3u8?" or ".ts?", that is, a query string after the
                        // extension.
                        if(line.startsWith("#")) {
                            continue;
                        }

                        if(line.length() > 0 && line.contains(".m3u8?")) {
                            m3u8List.add(resolveUrl(m3u8, line) + line);
                        } else if(line.length() > 0 && line.contains(".ts?")) {
                            tsList.add(resolveUrl(m3u8, line)  + line);
                        }
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    HttpNetTool.closeRequest(currentRequest);
                }
            } else {
                HttpNetTool.closeRequest(currentRequest);
            }

            // Nested playlists take priority: if any are found, .ts lines at this level are
            // returned but not downloaded here.
            if(m3u8List != null && m3u8List.size() > 0) {
                for(int i = 0; i < m3u8List.size() && !cancelled; i++) {
                    parsePlaylist(m3u8List.get(i), header, clipKey);
                }
            } else if(tsList != null && tsList.size() != 0) {
                downloadSegments(tsList, header, clipKey);
            }
        }
        return tsList;
    }

    public void downloadSegments(ArrayList<String>tsList, Map<String, String> header, VideoClipKey clipKey) {
        if (tsList == null || tsList.isEmpty()) {
            return;
        }
        for(int i = 0; i < tsList.size() && !cancelled; i++) {
            downloadSegment(i, tsList.get(i), header, clipKey);
        }
    }

    /**
     * Writes one segment to "<name>_<index>"; a return inside the try still runs the finally
     * block, which decides whether the file is kept and registered.
     */
    public void downloadSegment(int index, String url, Map<String, String> header, VideoClipKey clipKey) {
        boolean succ = true;
        FileOutputStream os = null;
        File file = null;
        InputStream inputStream = null;

        try {
            if (header != null) {
                file = getSegmentFile(clipKey, index);
                // A segment file is opened only when a header map is given and the file does not
                // exist yet.
                if (file != null && (!file.exists()) && file.length() <= 0) {
                    os = new FileOutputStream(file);
                }
            }

            // When the file already exists, the finally block still touches it and registers it,
            // so a segment from an earlier run is reused without downloading it again.
            if (os == null) {
                return;
            }

            lastRequest = HttpNetTool.openRequest(url, header);
            if (cancelled) {
                succ = false;
                HttpNetTool.closeRequest(lastRequest);
            } else {
                if (HttpNetTool.isSuccessful(lastRequest)) {
                    inputStream = HttpNetTool.getInputStream(lastRequest);
                    byte[] bs = null;
                    // The 4 KB buffer comes from the TsProxyMemory pool when that flag is on, and
                    // after the loop it is handed to add4KBLocalMem in either case.
                    if (TsProxyMemory.OTT_PLAYERSDK_CARD_FRAME) {
                        bs = TsProxyMemory.getInstance().get4KBMemFromLocal();
                    } else {
                        bs = new byte[4 * 1024];
                    }

                    int n = 0;

                    while ((n = inputStream.read(bs)) >= 0) {
                        // a cancel during the download marks the segment as failed
                        if (cancelled) {
                            succ = false;
                            break;
                        }
                        os.write(bs, 0, n);
                    }
                    TsProxyMemory.getInstance().add4KBLocalMem(bs);
                } else {
                    succ = false;
                    HttpNetTool.closeRequest(lastRequest);
                }
            }
        } catch (Throwable err) {
            succ = false;
            err.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                HttpNetTool.closeRequest(lastRequest);
            }
            if (clipKey != null) {
                try {
                    if (os != null) {
                        os.flush();
                        try {
                            // Syncs the written bytes to storage before closing, so a merge later
                            // reads the complete segment.
                            os.getFD().sync();
                        }catch(IOException e){
                            e.printStackTrace();
                        }
                        HttpNetTool.IoUtils.closeQuietly(os);
                    }

                    // A successful segment is touched and registered for merging; a failed or
                    // cancelled one is deleted so that a later run downloads it again.
                    if (succ) {
                        if (file != null) {
                            HttpNetTool.FileUtils.touch(file);
                            addSegmentFile(clipKey, index, file);
                        }
                    } else {
                        HttpNetTool.IoUtils.deleteFile(file);
                    }

                    PLg.d("VideoClipManager", index + " save file success : " + (file == null ? "null" : file.getPath()));
                } catch (Throwable err) {
                    err.printStackTrace();
                }
            }
        }
    }

    String resolveUrl(String playlistUrl, String line){
        try {
            if (TextUtils.isEmpty(playlistUrl)) {
                return "";
            }
            // An absolute line needs no prefix, so an empty string is returned and the line is
            // used unchanged.
            if(TextUtils.isEmpty(line) || line.startsWith("http://") || line.startsWith("https://")) {
                return "";
            }
            if(playlistUrl.startsWith("http://") || playlistUrl.startsWith("https://")) {
                Uri uri = Uri.parse(playlistUrl);
                if(line.startsWith("/")) {
                    return uri.getScheme() + "://" + uri.getEncodedAuthority();
                } else if(line.startsWith("?")) {
                    return uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath();
                } else if (line.startsWith("../")){
                    String host = uri.getScheme() + "://" + uri.getEncodedAuthority();
                    String path = uri.getEncodedPath();
                    int idx = path.lastIndexOf("/");
                    // A playlist at the root, such as "/index.m3u8", has its last slash at
                    // position 0, so only the host and "/" are used.
                    if(idx > 0) {
                        path = path.substring(0, idx);
                        host = host + path;
                    }
                    return host + "/";
                } else {
                    String host = uri.getScheme() + "://" + uri.getEncodedAuthority();
                    String path = uri.getEncodedPath();
                    int idx = path.lastIndexOf("/");
                    if(idx > 0) {
                        path = path.substring(0, idx);
                        host = host + path;
                    }
                    return host + "/";
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the flag that the loops check and also closes the most recently opened segment and
     * playlist requests.
     */
    public void cancelDownload() {
        cancelled = true;
        if (lastRequest != null) {
            HttpNetTool.closeRequest(lastRequest);
        }
        if (currentRequest != null) {
            HttpNetTool.closeRequest(currentRequest);
        }
    }
}
