/*
 * Manages the downloaded segment files of one clip key and joins them into a single cached file in
 * a "clip" folder under the app cache directory. Segment files are named after the key's query
 * string plus "_" and their index. `addCacheFile` records them in call order, and `mergeFiles`
 * joins them in that order. It then deletes every recorded segment and clears the list.
 * `getCacheFilePath` returns the merged path only once that file exists with content.
 */
package com.yunos.tv.player.videoclip;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

class ClipCache {
    private static String TS_SUFFIX = ".ts";

    /**
     * Segments in the order addCacheFile was called, which is the order mergeFiles joins them in;
     * the index passed in is not used for ordering.
     */
    ArrayList<File> cacheFiles = new ArrayList<File>();
    /**
     * Static and shared by all instances: each constructor sets it again, and if the cache
     * directory comes back empty it keeps whatever an earlier instance set.
     */
    public static String clipDirectory;
    VideoClipKey clipKey;
    public ClipCache(VideoClipKey key) {
        this.clipKey = key;
        initCachePath();
    }

    private void initCachePath() {
        String videoClipPath = "";
        videoClipPath = HttpNetTool.IoUtils.getCacheDir(OTTPlayer.getInstance().getAppContext());
        if (!TextUtils.isEmpty(videoClipPath)) {
            if (videoClipPath.endsWith("/")) {
                clipDirectory = videoClipPath + "clip";
            } else {
                clipDirectory = videoClipPath + File.separator + "clip";
            }
        }
        if (PLg.isEnable()) {
            PLg.d("ClipCache", "ClipCache init path " + clipDirectory);
        }
        // Makes the clip folder exist before any segment or merged file is opened inside it.
        HttpNetTool.FileUtils.ensureDir(clipDirectory);
    }

    /**
     * 获取切片文件路径
     */
    public String getCacheFilePath() {
        String path = "";

        if (clipKey == null) {
            return path;
        }

        String fileName = HttpNetTool.IoUtils.getFileName(clipKey.toQueryString());
        KeyBuilder keyBuilder = KeyBuilder.obtain().append(clipDirectory);
        keyBuilder.append(File.separator).append(fileName);

        path = keyBuilder.toString();

        File curFile = new File(path);
        // An empty string means no merged file of non-zero length exists yet; callers treat it as
        // "not cached".
        if (curFile == null || !curFile.exists() || curFile.length() <= 0) {
            return "";
        }

        return path;
    }

    /**
     * 获取切片片段文件
     */
    public File getSegmentFile(int index) {
        File file = null;
        if (clipKey == null || index < 0) {
            return file;
        }

        // 文件名
        String fileName = HttpNetTool.IoUtils.getFileName(clipKey.toQueryString());
        KeyBuilder keyBuilder = KeyBuilder.obtain().append(clipDirectory);
        // Only builds the path, for example "<clip dir>/<name>_3" for index 3; the file is not
        // created here.
        keyBuilder.append(File.separator).append(fileName).append("_").append(index);

        file = new File(keyBuilder.toString());

        return file;
    }

    /**
     * The index appears only in the log line, and a null file is ignored.
     */
    public void addCacheFile(int index, File segFile) {
        if (cacheFiles == null || segFile == null) {
            return;
        }

        cacheFiles.add(segFile);

        if (SLog.isEnable()) {
            SLog.d("ClipCache",
                "addCacheFile :  index : " + index + (segFile == null ? "null" : segFile.getPath()));
        }
    }

    /**
     * 将下载的碎片合并文件
     */
    public File mergeFiles(int segCount) {
        // With no recorded segments there is nothing to join, so it returns null and leaves the
        // list untouched.
        if (cacheFiles.isEmpty()) {
            return null;
        }

        String clipfileName = HttpNetTool.IoUtils.getFileName(clipKey.toQueryString());
        KeyBuilder keyBuilder = KeyBuilder.obtain().append(clipDirectory);
        keyBuilder.append(File.separator).append(clipfileName);

        File destFile = new File(keyBuilder.toString());

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Removing an old merged file first means the output never keeps stale bytes after the
            // new content.
            if (destFile.exists()) {
                destFile.delete();
            }

            fos = new FileOutputStream(destFile);

            int byteread = 0;

            for (int i = 0; i < cacheFiles.size(); i++) {
                fis = new FileInputStream(cacheFiles.get(i));
                // The buffer is sized from what the stream reports as available, and the read loop
                // keeps going until read returns no more bytes.
                byte[] buffer = new byte[fis.available()];
                while ((byteread = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteread);
                }

                fos.flush();
                fis.close();
                // Stops after segCount files: with segCount 3 and five recorded files, only the
                // first three are joined, but all five are still deleted below.
                if (i + 1 >= segCount) {
                    break;
                }
            }

            fos.close();

            if (SLog.isEnable()) {
                SLog.i("ClipCache", "mergeFile：" + destFile.getName() + " has saved on path ："
                    + destFile.getAbsolutePath());
            }

        }catch (Exception e) {
            e.printStackTrace();
            HttpNetTool.IoUtils.closeQuietly(fis);
            HttpNetTool.IoUtils.closeQuietly(fos);
            destFile.delete();
            destFile = null;
        }

        // Segment files are deleted and the list is cleared on both success and failure, so a
        // failed merge needs a fresh download.
        for (File f: cacheFiles) {
            if (f.exists()) {
                f.delete();
            }
        }

        cacheFiles.clear();

        return destFile;
    }

    public int getCacheFileCount() {
        return cacheFiles == null ? 0 : cacheFiles.size();
    }

}
