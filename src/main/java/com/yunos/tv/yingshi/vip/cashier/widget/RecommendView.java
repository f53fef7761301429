/*
 * Displays one recommendation card: a single YingshiHomeTipCardInfo, or for "GROUP" items the
 * first card of a group list whose index can be advanced. updateRecommend fills the sub-layout,
 * the title and the background image. A click forwards the current card, with the group index, to
 * the YingshiHomeRecommendHandler. Focus changes toggle a mask child, and clicks do nothing until
 * setRecommendHandler has been called.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.Helper.ImageLoadHelper;
import com.yunos.tv.yingshi.vip.Helper.ViewVisibility;
import com.yunos.tv.yingshi.vip.cashier.entity.RecommendGroup;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeRecommendHandler;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeTipCardInfo;
import com.yunos.tv.yingshi.vip.util.VipUtils;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

public class RecommendView extends FrameLayout {

    protected String TAG = "RecommendView";
   
    /**
     * Card currently shown. updateRecommend also sets it as the view tag.
     */
    private YingshiHomeTipCardInfo mCardInfo;
    private Context mContext;

    /**
     * Cards of the current group. It is null for cards that are not groups.
     */
    private ArrayList<YingshiHomeTipCardInfo> mGroupList;
    
    private  YingshiHomeRecommendHandler mRecommendHandler;    
    private TBSInfo tbsInfo;
    
  
    private int indexItem=0;
    /**
     * Set to true by a click on a group card that is not a detail card, and cleared by every
     * updateRecommend that proceeds.
     */
    private boolean isUpdata=false;
    private ImageView mImageViewBg;
    private static Drawable mDrawable;
    /**
     * Placeholder set on the image view before the remote image is requested.
     */
    private Drawable mBgdrawable;
    /**
     * Size suffix appended by getImgUrl to URLs on the image CDN host when it is not empty.
     */
    private String imgSize="";

        
    public void setRecommendHandler(YingshiHomeRecommendHandler mRecommendHandler) {
        this.mRecommendHandler = mRecommendHandler;
    }
    public void setTBSInfo(TBSInfo tbsInfo) {
        this.tbsInfo = tbsInfo;
    }
   

    public void setImageDefault(Drawable mDrawable) {

        this.mBgdrawable = mDrawable;
    }

    public YingshiHomeTipCardInfo getCurrentYingshiHomeTipCardInfo() {
        return mCardInfo;
    }


    public int getGroupIndex() {

        return indexItem;
    }

    /**
     * Stops at the last index. With three cards the index goes 0 → 1 → 2 → 2.
     */
    public void addGroupIndex() {

        if(mGroupList!=null
                &&indexItem<mGroupList.size()-1){
            
            indexItem++;
        }
    }

    public void setUpdata(boolean isUpdata) {
        
        this.isUpdata = isUpdata;
    }

    /**
     * True only for a group of two or more cards whose index lies within the list.
     */
    public boolean canUpdata() {        
        if(mGroupList!=null&&mGroupList.size()>1
                &&this.indexItem>=0&&this.indexItem<mGroupList.size()){
            return true;
        }
        return false;
    }

    /**
     * Also moves indexItem to the requested index but leaves mCardInfo unchanged. It returns null,
     * with the index kept, when there is no group or the index is past the end.
     */
    public YingshiHomeTipCardInfo getYingshiHomeTipCardInfo(int indexItem) {

        if(mGroupList!=null&&indexItem<mGroupList.size()){
            
            this.indexItem = indexItem;
            
            return mGroupList.get(indexItem);
        }
        return null;
    }
    
    /**
     * Picks the first non-empty of bgUrl, sceneUrl and img. Any exception, such as a null
     * mCardInfo, yields null.
     */
    private String getImgUrl(){
        
        String loadImgH=null;
        try {
            if(mCardInfo.bgUrl!=null&&mCardInfo.bgUrl.length()>0){
                
                loadImgH=mCardInfo.bgUrl;
            }else if(mCardInfo.sceneUrl!=null&&mCardInfo.sceneUrl.length()>0){
                
                loadImgH=mCardInfo.sceneUrl;
            }else if(mCardInfo.img!=null&&mCardInfo.img.length()>0){

                loadImgH=mCardInfo.img;
            }
            if(loadImgH!=null&&loadImgH.length()>0
                    &&loadImgH.contains("galitv.alicdn.com")
                    &&!TextUtils.isEmpty(imgSize)&&imgSize.length()>0){
                
                Logger2.info(TAG, "====loadImgH===="+imgSize);
                loadImgH= new StringBuilder(loadImgH).append(imgSize).toString();
            }
        } catch (Exception e) {
        }
        return loadImgH;
    }
    /**
     * Returns early only when the very same object is already shown, since this is reference
     * equality. Otherwise it resets isUpdata and rebuilds the display.
     */
    public void updateRecommend(YingshiHomeTipCardInfo data) {
        
        if(mCardInfo!=null
                &&mCardInfo==data){
            Logger2.error(TAG, "==return="+indexItem);
            return;
        }
        isUpdata = false;
        // The group's first card becomes current, takes the outer card's position and resets the
        // index to 0. A group with no cards leaves the previous card in place.
        if ("GROUP".equals(data.bizType)) {
            RecommendGroup mRecommendGroup = (RecommendGroup) data.extra;
            if (mRecommendGroup != null
                    && mRecommendGroup.mGroupList != null
                    && mRecommendGroup.mGroupList.size() > 0) {
                mGroupList = mRecommendGroup.mGroupList;
                indexItem = 0;
                this.mCardInfo = mRecommendGroup.mGroupList.get(0);
                mCardInfo.position = data.position;
                try {
                    if(mGroupList!=null&&mGroupList.size()>0){
                        String loadImgH=null;
                        for(int index=0;index<mGroupList.size();index++){
                            if(mGroupList.get(index)!=null){
                                loadImgH=getImgUrl();
                                if(loadImgH!=null&&loadImgH.length()>0){
                                    
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // A plain card drops any earlier group.
            this.mCardInfo = data;
            mGroupList = null;
            indexItem = 0;
        }
        this.setTag(this.mCardInfo);
        try {
            View mSubLay= findViewById(R.id.item_sublay);
            if (mSubLay != null) {
                // "HIS" cards hide the sub-layout while keeping its space, and their title text is
                // not set. Other cards show it only when they have a title, and otherwise its
                // visibility is left as it was.
                if (mCardInfo.bizType.equals("HIS")) {
                    mSubLay.setVisibility(View.INVISIBLE);
                    mSubLay.setTag("HIS");
                } else if (!TextUtils.isEmpty(mCardInfo.title )) {                   
                    mSubLay.setVisibility(View.VISIBLE);
                }
            }
            if(mImageViewBg==null){
                
                mImageViewBg= (ImageView) findViewById(R.id.item_img);            
            }
            // The placeholder goes in first so that an old image does not stay visible while the
            // new one loads.
            if(mBgdrawable!=null&&mImageViewBg!=null){
                
                mImageViewBg.setImageDrawable(mBgdrawable);
            }
            TextView mTextView = (TextView) findViewById(R.id.item_text);
            TextView mRightTopTip = (TextView) findViewById(R.id.right_top_tip);
            if (mTextView != null&&!mCardInfo.bizType.equals("HIS")) {
                mTextView.setText(mCardInfo.title);
            }

            if (mRightTopTip != null&&mCardInfo.CornerURL!=null&&mCardInfo.CornerURL.length()>0) {
            }
            
            if(mImageViewBg!=null){                
                String loadImgH=getImgUrl();
                if(loadImgH!=null&&loadImgH.length()>0){
                   
                    ImageLoadHelper.loadImage(mContext, loadImgH, mImageViewBg);
                }                
            }
        } catch (Exception e) {
        }
    }
   
    /**
     * Single cards are sent with groupIndex −1 and groups with the current index. clickType is
     * cleared, and the TBS info is taken from the context on first use when none was set.
     */
    public void recommendDoClick() {
        Logger2.info(TAG , "==recommendDoClick==");
        
        if (mRecommendHandler == null) {
            Logger2.error(TAG , "==mRecommendHandler null==");
            return;
        }
        
        YingshiHomeTipCardInfo info = getCurrentYingshiHomeTipCardInfo() ;
        if (info == null) {
            Logger2.warn(TAG, "onItemClick info is null.");
            return;
        }
        
        info.groupIndex = -1;
        if(canUpdata()){
            Logger2.info(TAG , "==canUpdata==");
            if(!info.isYingshiDetail){
                setUpdata(true);
            }            
            info.groupIndex = getGroupIndex();
        }
        
        if(this.tbsInfo==null){
            this.tbsInfo=VipUtils.getTbsInfo(mContext);
        }
        info.clickType="";
        mRecommendHandler.handleClick(info, this.tbsInfo);
        
    }    
    
    public RecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;
        setOnClickListener(mOnClickListener);
    }

    /**
     * 点击事件
     */
    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            recommendDoClick();
        }

    };

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The mask child is shown while focused and hidden otherwise.
        setCardMask(gainFocus);
    }

    public void setCardMask(boolean show) {
        try {
            ViewVisibility.setChildVisible(this, R.id.item_bg_mask, show);
            if(mCardInfo!=null&&mCardInfo.title!=null&&mCardInfo.title.length()>0){
                                
            }
        } catch (Exception e) {
        }
    }

}
