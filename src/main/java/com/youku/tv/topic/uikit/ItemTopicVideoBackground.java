/*
 * Video background for topic pages that fixes the video view's size and offsets and decides where
 * playback starts. After the parent prepares the video list, the current video's duration is taken
 * from the seconds value in the item's extra JSON. When that duration exceeds the configured play
 * time, the video starts at the configured seek time with continue-play enabled. Each threshold
 * comes from ConfigManager first, then from a device property, then from a built-in default.
 */
package com.youku.tv.topic.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.util.ResUtil;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.ItemVideoBackground;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

public class ItemTopicVideoBackground extends ItemVideoBackground {
    private static final String TAG = "ItemTopicVideo";

    public ItemTopicVideoBackground(RaptorContext rapContext) {
        super(rapContext);
    }

    public ItemTopicVideoBackground(Context context) {
        super(context);
    }

    public ItemTopicVideoBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTopicVideoBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        // Fixed 1080 by 612 dp view, with its right and top offsets set to minus 80 dp.
        mVideoViewWidth = ResUtil.dp2px(UIKitConfig.getContext(), 1080.0F);
        mVideoViewHeight = ResUtil.dp2px(UIKitConfig.getContext(), 612.0F);
        mVideoViewRight = -ResUtil.dp2px(UIKitConfig.getContext(), 80.0F);
        mVideoViewTop = -ResUtil.dp2px(UIKitConfig.getContext(), 80.0F);
    }
    
    
    public void setVideoRation(int videoRation) {
    	
    	// Forwards the value unchanged to setRation.
    	setRation(videoRation);
    }
    
    @Override
    protected void prepareVideoList() {
        super.prepareVideoList();
        if (mVideoList != null) {
            EVideo currentVideo = mVideoList.getCurrentVideo();
            int duration = 0;
            // duration stays 0 unless the bound data is EItemClassicData whose extra JSON holds
            // seconds.
            if (mData != null && mData.data != null && mData.data.s_data != null && (mData.data.s_data instanceof EItemClassicData)) {
                EItemClassicData contentNode = (EItemClassicData) mData.data.s_data;
                if(contentNode.extra != null &&contentNode.extra.xJsonObject != null){
                    duration = contentNode.extra.xJsonObject.optInt("seconds", 0);
                    if(BusinessConfig.debugEnabled)Log.d(TAG,"contentNode.data.seconds=="+duration);
                }
                
            }
            // A duration of 0 or less leaves the current video as the parent prepared it.
            if ((currentVideo != null) && (duration > 0)) {
                currentVideo.duration = duration;
                if(BusinessConfig.debugEnabled)Log.d(TAG,"v.currTime="+currentVideo.currTime+",v.duration="+currentVideo.duration);
                // duration is compared unscaled with getConfigPlayTime, while currTime receives
                // the seek value already multiplied by 1000. With the defaults, a seconds value of
                // 600 exceeds 300, so playback starts at 120000.
                if (currentVideo.duration > getConfigPlayTime()) {
                    currentVideo.currTime = getConfigSeekTime();
                    currentVideo.enableContinuePlay = true;
                }
            }
        }
    }
    
    public int getConfigPlayTime(){
        int result = 300;
        try{
            // Integer.valueOf throws on an empty or non-numeric string. The exception is caught
            // and the next source is tried, and the same happens for a negative value.
            result = Integer.valueOf(ConfigManager.getInstance().getValue("topic_play_time", ""));
            if(result >= 0)
                return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        
        try{
            result = Integer.valueOf(DeviceInfo.getProperty("topic_play_time", ""));
            if(result >= 0)
                return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Default of 300 when neither source gives a non-negative number.
        return 5*60;
    }
    
    public int getConfigSeekTime(){
        int result = 120;
        try{
            result = Integer.valueOf(ConfigManager.getInstance().getValue("topic_seek_time", ""));
            // The configured value is returned times 1000. For example, "90" becomes 90000.
            if(result >= 0)
                return result*1000;
        }catch(Exception e){
            e.printStackTrace();
        }
        
        try{
            result = Integer.valueOf(DeviceInfo.getProperty("topic_seek_time", ""));
            if(result >= 0)
                return result*1000;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Default of 120000, which is 120 times 1000, used when neither source gives a
        // non-negative number.
        return 2*60*1000;
    }

}
