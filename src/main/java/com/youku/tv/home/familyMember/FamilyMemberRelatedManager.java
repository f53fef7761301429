/*
 * Tracks parsed item nodes of the family-member item type and re-parses them when the
 * family-member account changes. The constructor hooks into the page loader's parser callbacks and
 * registers with FamilyMemberManager. onNode walks each module node recursively and stores
 * matching items by id. onFamilyMemberChanged re-runs the item parser on every stored node and
 * posts onItemChanged to the context handler. release unregisters, drops the listener and empties
 * the registry.
 */
package com.youku.tv.home.familyMember;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.parser.NodeParser;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.callback.IFamilyMemberChangeListener;
import com.youku.tv.common.page.NodeListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.youku.tv.home.uikit.HomeUikitRegistry;
import com.yunos.tv.app.tools.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员
 */
public class FamilyMemberRelatedManager implements IFamilyMemberChangeListener, com.youku.uikit.model.parser.NodeParser.NodeParserListener {

    // 需要用用户切换刷新的item类型
    private static final java.util.List<String> relatedItemTypes =
            new ArrayList<String>() {
                {
                    // Stored as a string because it is matched against the string ENode.type by
                    // contains.
                    add(String.valueOf(HomeUikitRegistry.TYPE_FAMILY_MEMBER));
                }
            };

    private RaptorContext raptorContext;

    // 已注册关联的item
    private Map<String, ENode> relatedItems = new HashMap<String, ENode>();

    private NodeListener listener;

    public FamilyMemberRelatedManager(RaptorContext raptorContext, PageLoader pageLoader) {
        this.raptorContext = raptorContext;

        if (pageLoader != null) {
            // With this listener set, every parsed node arrives in onNode, which feeds the
            // registry.
            pageLoader.setParserListener(this);
        }

        FamilyMemberManager.getInstance().registerFamilyMemberChangeListener(this);
    }

    @Override
    public void onNode(ENode node) {
        // Collection starts only from module nodes; their descendants are searched recursively.
        if (node.isModuleNode()) {
            collectRelatedItems(node);
        }
    }

    private void collectRelatedItems(ENode compareNode) {
        if (compareNode == null) {
            return;
        }
        // Children are visited whether or not this node matched, so matching items at any depth
        // are found.
        if (compareNode.isItemNode() && relatedItemTypes.contains(compareNode.type)) {
            registerItem(compareNode);
        }
        if (compareNode.hasNodes()) {
            for (int i = 0; i < compareNode.nodes.size(); i++) {
                collectRelatedItems(compareNode.nodes.get(i));
            }
        }
    }

    private void registerItem(ENode node) {
        if (node != null && node.isItemNode()) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(
                        "FamilyMemberRelatedManager",
                        "registerFamilyMemberRelatedItem: node = " + node);
            }

            // Keyed by node id, so a later node with the same id replaces the earlier one.
            relatedItems.put(node.id, node);
        }
    }

    public void setListener(NodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFamilyMemberChanged(EAccountInfo accountInfo) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(
                    "FamilyMemberRelatedManager",
                    "onFamilyMemberChanged: accountInfo = " + accountInfo);
        }

        // 对比用户变化，如果变化，则忽略
        if (accountInfo != null
                && !TextUtils.equals(accountInfo.ytid, LoginManager.instance().getYoukuID())) {
            // A null accountInfo skips this check and goes on to refresh the items.
            Logger2.error(
                    "FamilyMemberRelatedManager", "youku account is changed, ignore...");
            return;
        }

        // 检查item是否存在
        if (relatedItems.size() == 0) {
            Logger2.error(
                    "FamilyMemberRelatedManager", "no family member related item, ignore...");
            return;
        }

        // 按type查询支持的item，遍历刷新item数据
        List<Map.Entry<String, ENode>> references =
                new ArrayList<Map.Entry<String, ENode>>(relatedItems.entrySet());

        Map.Entry<String, ENode> entry;
        NodeParser nodeParser;
        // The loop works on a snapshot copy of the registry entries, not on the live map.
        final int size = references.size();
        for (int i = 0; i < size; i++) {
            entry = references.get(i);
            final ENode node = entry.getValue();
            // The parser is looked up with level 3, the level item nodes carry, and the node's
            // type; nodes with no parser are skipped and get no callback.
            nodeParser = raptorContext.getNodeParserManager().getNodeParser(3, node.type);
            if (nodeParser != null) {
                // Re-parses the node in place under its existing parent, so the stored reference
                // now holds refreshed data.
                nodeParser.parseNode(node.parent, node);

                // The callback runs later on the context handler and reads listener at that time,
                // so a release before it runs suppresses the notification.
                raptorContext.getHandler()
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onItemChanged(node);
                                        }
                                    }
                                });
            }
        }
    }

    /**
     * After release, account changes are no longer received and previously collected items are
     * forgotten.
     */
    public void release() {
        listener = null;

        FamilyMemberManager.getInstance().unregisterListener(this);

        relatedItems.clear();
    }
}
