/*
 * Keeps one shared registry that maps integer video types to VideoHolderCreator objects and hands
 * holder creation, holder-class lookup and data conversion to the creator registered for a type.
 * Creators must be registered before createHolder, getHolderClass or toVideoList can find them.
 * For an unknown type, createHolder yields an EmptyVideoHolder and the other two return null.
 */
package com.youku.uikit.item.impl.video.factory;

import com.yunos.tv.common.log.Logger2;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.item.impl.video.holder.EmptyVideoHolder;
import com.yunos.tv.config.BusinessConfig;

/**
 * 视频容器工厂
 *
 * 注册、创建 VideoHolder
 *
 */
public class VideoHolderFactory {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so all callers share one
     * set of creators.
     */
    private static VideoHolderFactory sInstance = null;

    private SparseArray<VideoHolderCreator> mCreators = new SparseArray();

    private VideoHolderFactory() {
    }

    public static VideoHolderFactory getInstance() {
        if (sInstance == null) {
            sInstance = new VideoHolderFactory();
        }
        return sInstance;
    }

    /**
     * 注册 VideoHolderCreator
     */
    public void register(int type, VideoHolderCreator creator) {
        // Negative types and null creators are dropped without notice, and registering a type
        // again replaces the earlier creator.
        if (type >= 0 && creator != null) {
            mCreators.put(type, creator);
        }
    }

    /**
     * 创建 VideoHolder
     */
    public VideoHolder createHolder(RaptorContext context, int type, ViewGroup parent) {
        // Each failure path returns a fresh EmptyVideoHolder instead of null: a null context, a
        // negative or unregistered type, or a creator that rejects this context.
        if (context == null || type < 0) {
            return new EmptyVideoHolder();
        }
        VideoHolderCreator creator = mCreators.get(type);
        if (creator == null) {
            return new EmptyVideoHolder();
        }
        if (!creator.isSupported(context)) {
            if (BusinessConfig.DEBUG) {
                Logger2.d("VideoHolderFactory", " creator do not support video type: " + type);
            }
            return new EmptyVideoHolder();
        }
        return creator.createHolder(context, parent);
    }

    /**
     * Returns null when no creator is registered for the type.
     */
    public Class getHolderClass(int type) {
        VideoHolderCreator creator = mCreators.get(type);
        if (creator == null) {
            return null;
        }
        return creator.getHolderClass();
    }

    /**
     * 将数据对象转换为 VideoList
     *
     * @param type 视频类型
     * @param data 数据对象
     */
    public VideoList toVideoList(int type, Object data) {
        // Null data and unregistered types both give null without consulting any creator.
        if (data == null) {
            return null;
        }
        VideoHolderCreator creator = mCreators.get(type);
        if (creator == null) {
            return null;
        }
        return creator.toVideoList(data);

    }

}
