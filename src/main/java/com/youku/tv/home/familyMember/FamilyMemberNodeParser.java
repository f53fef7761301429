package com.youku.tv.home.familyMember;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.node.BaseNodeParser;

/**
 * The family member item's parser: puts the current family member's account into the item's data,
 * where the item reads its nickname and head picture (again on each change of the member).
 */
public class FamilyMemberNodeParser extends BaseNodeParser {
    @Override
    public ENode parseNode(ENode parent, ENode node) {
        if (node != null && node.data != null && node.data.s_data instanceof EItemClassicData) {
            ((EItemClassicData) node.data.s_data).customData = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        }
        return node;
    }
}
