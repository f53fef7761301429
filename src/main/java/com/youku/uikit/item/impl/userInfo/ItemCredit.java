/*
 * Renders user credit content in a CloudView of cloud type "user_credit", after parsing the node's
 * itemExtend JSON into a UserInfoHelper. bindData parses the JSON before calling the base bind,
 * and clearViewsData drops the helper's JSON reference.
 */
package com.youku.uikit.item.impl.userInfo;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.cloudview.view.CloudView;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.model.entity.item.EItemClassicData;

public class ItemCredit extends ItemClassicBase {
    private static final String TAG = "ItemUserInfoCredit";

    private UserInfoHelper mUserInfoHelper;

    public ItemCredit(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemCredit(Context context) {
        super(context);
    }

    public ItemCredit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCredit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        mUserInfoHelper = new UserInfoHelper();
        mLayoutFrozen = true;
    }

    @Override
    protected void initCloudView() {
        // Created only on the first call and sized to fill the item; later calls reuse it.
        if (mCloudView == null) {
            mCloudView = new CloudView(getContext());
            mCloudView.setCloudType("user_credit");
            mCloudView.setContainer(this);
            addView(mCloudView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void bindData(ENode itemData) {
        // Invalid nodes are ignored entirely, including the base bind.
        if (isItemDataValid(itemData)) {
            EItemClassicData data = (EItemClassicData) itemData.data.s_data;
            // there may be no user info.
            if (data.itemExtend == null || data.itemExtend.xJsonObject == null) {
                // Passing null still resets the helper, so no cached field of an earlier user
                // remains.
                mUserInfoHelper.parseUserInfo(null);
            } else {
                XJsonObject extraUserInfo = data.itemExtend.xJsonObject;
                mUserInfoHelper.parseUserInfo(extraUserInfo);
            }
            super.bindData(itemData);
        }
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        mUserInfoHelper.clearExtraUserInfo();
    }
}
