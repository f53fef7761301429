package com.youku.tv.common.callback;

import com.youku.tv.common.data.familyMember.entity.EAccountInfo;

/** Told when the family member watching changes (null: none). */
public interface IFamilyMemberChangeListener {
    void onFamilyMemberChanged(EAccountInfo accountInfo);
}
