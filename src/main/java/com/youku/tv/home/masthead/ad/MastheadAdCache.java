/*
 * A shared disk cache for two JSON files in the app's cache folder: the channels' ad control list
 * and the last ad. Each typed load or save passes through one read or write helper. Both helpers
 * are synchronized on the single instance, so a read never sees a write half done.
 */
package com.youku.tv.home.masthead.ad;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.youku.tv.home.entity.EChannelAdControlList;
import com.yunos.tv.common.log.Logger2;
import com.zalmefen.ad.pojo.AdInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The masthead ad's disk cache: the channels' ad control and the last ad, each as JSON in a file
 * of the app's cache folder.
 */
public class MastheadAdCache {
    private static final String TAG = "MastheadAdCache";
    public static final String FILE_AD_CONTROL = "masthead_ad_control";
    public static final String FILE_AD_INFO = "masthead_ad_info";

    private static MastheadAdCache instance;

    /**
     * Lazily creates the one instance; the method is synchronized so two threads cannot each
     * create one.
     */
    public static synchronized MastheadAdCache getInstance() {
        if (instance == null) {
            instance = new MastheadAdCache();
        }
        return instance;
    }

    public EChannelAdControlList loadAdControl(Context context) {
        return read(context, FILE_AD_CONTROL, EChannelAdControlList.class);
    }

    public void saveAdControl(Context context, EChannelAdControlList controlList) {
        write(context, FILE_AD_CONTROL, controlList);
    }

    public void deleteAdControl(Context context) {
        file(context, FILE_AD_CONTROL).delete();
    }

    public AdInfo loadAdInfo(Context context) {
        return read(context, FILE_AD_INFO, AdInfo.class);
    }

    public void saveAdInfo(Context context, AdInfo adInfo) {
        write(context, FILE_AD_INFO, adInfo);
    }

    public void deleteAdInfo(Context context) {
        file(context, FILE_AD_INFO).delete();
    }

    private File file(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * Returns null when the file is absent, when reading fails or when the JSON cannot be parsed;
     * failures are logged, not thrown.
     */
    private synchronized <T> T read(Context context, String name, Class<T> cls) {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // One read call may return fewer bytes than asked for, so the loop keeps reading until
            // the buffer is full. For a 120-byte file, reads of 80 and then 40 bytes give read =
            // 120.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, only the bytes actually read are parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return JSON.parseObject(new String(bytes, 0, read, StandardCharsets.UTF_8), cls);
        } catch (Exception e) {
            Logger2.w(TAG, "read " + name, e);
            return null;
        }
    }

    private synchronized void write(Context context, String name, Object value) {
        // Saving null deletes the file, so a later load returns null.
        if (value == null) {
            file(context, name).delete();
            return;
        }
        // The stream overwrites any earlier file. A write error is only logged, which can leave
        // the file partly written.
        try (OutputStream out = new FileOutputStream(file(context, name))) {
            out.write(JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.w(TAG, "write " + name, e);
        }
    }
}
