/*
 * List item with a title row and a topic background image. Its bind also picks how many items the
 * list aligns focus to. The title is a separate ItemTitle view fed a generated ENode that holds
 * only the item's title. The background loads from bgPic into the topic_bg ImageView. Unbinding
 * cancels that load, clears the image and unbinds the title.
 */
package com.youku.tv.topic.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.ItemTitle;
import com.youku.uikit.item.impl.list.ItemScrollList;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.register.ItemRegister;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 竖向布局的title
 *
 */
public class ItemTopicVertical extends ItemScrollList {
    private static final String TAG = "ItemTopicVertical";
    
    private ItemTitle mItemTitle;
    private ImageView mTopicBg;
    
    private ImageLoadTicket mTopicBgTicket;
    
    public ItemTopicVertical(RaptorContext rapContext) {
        super(rapContext);
    }

    public ItemTopicVertical(Context context) {
        super(context);
    }

    public ItemTopicVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTopicVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        mItemTitle = (ItemTitle) findViewById(R.id.topic_title);
        // Given the raptor context here in initViews, before bindData passes it any title node.
        mItemTitle.init(mRaptorContext);

        mTopicBg = (ImageView) findViewById(R.id.topic_bg);
    }
    
    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        if (isItemDataValid(data)) {
            EItemClassicData itemData = (EItemClassicData) data.data.s_data;
            if (!TextUtils.isEmpty(itemData.title)) {
                mItemTitle.bindData(createTitleNode(itemData.title));
            }
            
            if (!TextUtils.isEmpty(itemData.bgPic)) {
                // The ticket is kept so unbindData can cancel the load. With no bgPic, no load
                // starts.
                mTopicBgTicket = ImageLoader.create(mRaptorContext.getContext()).load(itemData.bgPic).into(mTopicBg).start();
            }
            
            if (mAdapter.getItemCount() > 0) {
                // Compares the per-item width, which is the screen width minus 128 dp divided by
                // the item count. An even width selects 2 and an odd one selects 1. On a
                // 1920-pixel screen where 128 dp is 128 px, four items give 448, so 2, and three
                // items give 597, so 1.
                if (((NetworkUtil.getScreenWidth(mRaptorContext.getContext()) - mRaptorContext.getResourceKit().dpToPixel(128.0f)) / mAdapter.getItemCount()) % 2 == 0) {
                    mScrollListView.setFocusAlignedItems(2);
                } else {
                    mScrollListView.setFocusAlignedItems(1);
                }
                
            }
        }
    }
    
    private ENode createTitleNode(String title) {
        ENode data = new ENode();
        // Builds a title node at level 3 under the same parent as this item's data. It reads
        // mData, and bindData calls it only after super.bindData.
        data.level = 3;
        data.type = String.valueOf(ItemRegister.TYPE_TITLE);
        data.parent = mData.parent;

        data.data = new EData();
        
        EItemClassicData itemData = new EItemClassicData();
        itemData.title = title;
        
        data.data.s_data = itemData;
        
        return data;
    }

    @Override
    public void unbindData() {
        ENode data = mData;
        if (data != null) {
            if (mTopicBgTicket != null) {
                mTopicBgTicket.cancel();
            }

            // Cleared even when no load was started, so no earlier topic image stays visible.
            mTopicBg.setImageDrawable(null);

            mItemTitle.unbindData();
        }
        super.unbindData();
    }
}
