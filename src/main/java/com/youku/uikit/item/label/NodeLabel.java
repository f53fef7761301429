/*
 * Maps an item node to a short string label chosen from its numeric type, and for classic items
 * from the title layout the node would use. getNodeLabel returns null for a non-item or invalid
 * node, and for a type that matches no case.
 */
package com.youku.uikit.item.label;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.item.impl.classic.ItemClassicBase.TitleLayoutType;
import com.youku.uikit.model.entity.component.EComponentClassicData;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.register.ItemRegister;

public class NodeLabel {
	
	public static String getNodeLabel(ENode eNode) {
		// Uses the node's own type string. The second overload allows a different type to be
		// passed for the same node.
		return getNodeLabel(eNode.type, eNode);
	}
	
	public static String getNodeLabel(String type, ENode eNode) {
		String label = null;
		if(eNode == null || !eNode.isItemNode() || !eNode.isValid()) {
			return label;
		}
		
		int iType = 0;
		try {
			// A type that is not an integer leaves iType at 0, and 0 is then matched like any
			// other value.
			iType = Integer.valueOf(type);
		} catch(NumberFormatException e) {
			
		}

		switch(iType) {
		case ItemRegister.TYPE_CLASSIC:
			// A classic-type node whose data is not EItemClassicData gets no label.
			if(eNode.data.s_data instanceof EItemClassicData) {
				EItemClassicData data = (EItemClassicData) eNode.data.s_data;
				
				// Title type "1" is used unless the parent is a component holding classic
				// component data, which then supplies its own title type.
				String titleType = "1";
				if (eNode.parent != null && eNode.parent.isComponentNode() &&
                        eNode.parent.data != null && eNode.parent.data.s_data instanceof EComponentClassicData) {
					titleType = ((EComponentClassicData) eNode.parent.data.s_data).getTitleType();
				}
				TitleLayoutType layoutType = ItemClassicBase.getItemLayoutType(titleType, eNode);
				
				// The checks run in order: an item with no title gets "no_title" before its layout
				// is looked at.
				if(!data.hasTitle()) {
					label = "no_title";
				} else if(layoutType == TitleLayoutType.TITLE_OUTSIDE_ONE) {
					label = "outside_one";
				} else if(layoutType == TitleLayoutType.TITLE_OUTSIDE_TWO) {
					label = "outside_two";
				} else if(layoutType == TitleLayoutType.TITLE_OUTSIDE_RECOMMEND) {
					if(data.hasRecommendReason()) {
						label = "outside_recommend";
					} else {
						label = "outside_recommend_none";
					}
				} else if("3".equals(titleType)) {
					label = "not_show_title";
				} else {
					label = "title_inside";
				}
			}
			break;
		case 1005:
			label = "timenode";
			break;
		case ItemRegister.TYPE_SHORT_VIDEO:
			label = "short_video";
			break;
		case 16:
			label = "tag";
			break;
		case 41:
			label = "scg";
			break;
		case ItemRegister.TYPE_USER_INFO:
			label = "user_info";
			break;
		case ItemRegister.TYPE_USER_CREDIT:
			label = "user_credit";
			break;
		}
	
		return label;
	}
}
