/*
 * Caches page modules that hold an account-related item type anywhere in their subtree, and
 * reloads them when the login state changes or the local broadcast arrives. The page loader
 * reports each parsed node through onNode, and matching modules are stored by id. On a trigger,
 * updateModules sends the cached ids and spm values to the loader as comma-joined lists. Each
 * returned module whose parent is a page is passed to the page listener on the UI thread. The
 * top-bar refresh and tab-expiry events are re-posted after one second, and release undoes the
 * constructor's registrations.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.TabEventNames;
import com.youku.tv.common.page.NodeListener;
import com.youku.tv.common.page.PageDataListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.tv.home.event.HomeEvents;
import com.youku.tv.home.uikit.HomeUikitRegistry;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.register.ItemRegister;
import com.yunos.tv.app.tools.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRelatedManager implements LoginManager.LoginChangedListener, NodeParser.NodeParserListener {
    private RaptorContext framework;
    /**
     * Keyed by node id, so a later node with the same id replaces the cached one.
     */
    private Map<String, ENode> modules = new HashMap<String, ENode>();
    private PageLoader pageLoader;
    private NodeListener pageListener;

    private BroadcastReceiver receiver;

    /**
     * Held as strings because they are matched against the ENode type field.
     */
    private static final List<String> relatedTypes=new ArrayList<String>(){{
        add(String.valueOf(ItemRegister.TYPE_USER_INFO));
        add(String.valueOf(ItemRegister.TYPE_USER_CREDIT));
        add(String.valueOf(1011));
        add(String.valueOf(HomeUikitRegistry.TYPE_FAMILY_MEMBER));
    }};

    public AccountRelatedManager(RaptorContext framework, PageLoader loader){
        this.framework = framework;
        if(loader != null){
            pageLoader = loader;
            // This registration is what makes onNode fire. With a null loader, no node arrives by
            // this route.
            pageLoader.setParserListener(this);
        }
        // Stays registered until release unregisters it.
        LoginManager.instance().registerLoginChangedListener(this);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcastReceiver(intent);
            }
        };
        initLocalBroadcast();
    }

    private void initLocalBroadcast() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.youku.vip.hardware_opt_success");
            // A registration failure is only logged, so the manager still works for login changes.
            LocalBroadcastManager.getInstance(UIKitConfig.getContext()).registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger2.i("AccountRelatedManager", "initLocalBroadcast error", e);
        }
    }

    private void unInitLocalBroadcast() {
        try {
            LocalBroadcastManager.getInstance(UIKitConfig.getContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger2.i("AccountRelatedManager", "unInitLocalBroadcast error", e);
        }
    }

    @Override
    public void onNode(ENode node) {
        // A module qualifies when any descendant has a related type. A module with one child of
        // TYPE_USER_INFO is cached, while the child node itself is never cached.
        if(node.isModuleNode() && hasRelatedNode(node))
            registerModule(node);
    }

    /**
     * Searches depth first and returns true at the first match. A null node gives false.
     */
    private boolean hasRelatedNode(ENode node){
        if(node != null){
            if(relatedTypes.contains(node.type))
                return true;
            else if(node.hasNodes()){
                for(int i = 0; i < node.nodes.size(); i ++){
                    if(hasRelatedNode(node.nodes.get(i)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 增加模块节点
     * 缓存需要关注的页面模块(非页面节点和组件节点)
     */
    private void registerModule(ENode node){
        if(node!=null&&node.isModuleNode()){
            if (BusinessCommonConfig.debugMode)
                Logger2.i("AccountRelatedManager", "registerAccountRelatedModule: node = " + node);
            // The replacing node takes over the parent link of the copy already cached.
            if (modules.containsKey(node.id))
                node.parent = modules.get(node.id).parent;
            modules.put(node.id, node);
        }
    }

    private void handleBroadcastReceiver(final Intent intent){
        // The action is only logged: every broadcast received triggers the same reload.
        String action = intent.getAction();
        if (BusinessCommonConfig.debugMode) {
            Logger2.i("AccountRelatedManager", "handleBroadcastReceiver intent action is " + action);
        }
        reloadRecommendations();
    }

    @Override
    public void onAccountStateChanged() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.i("AccountRelatedManager", "onAccountStateChanged: isLogin = " + LoginManager.instance().isLogin() + ", listener size = " + modules.size());
        }

        reloadRecommendations();
    }

    private void reloadRecommendations() {
        updateModules();
        // Cancelling first folds triggers that arrive within one second into a single delayed
        // event.
        framework.getEventKit().cancelPost(HomeEvents.TopBarRefreshEvent.eventName());
        framework.getEventKit().postDelay(new HomeEvents.TopBarRefreshEvent(), 1000L, false);
        framework.getEventKit().cancelPost(TabEventNames.ExpireAllTabDataEvent.getExpireAllTabDataEvent());
        framework.getEventKit().postDelay(new TabEventNames.ExpireAllTabDataEvent(), 1000L, false);
    }

    public void updateModules(){
        // With an empty cache nothing is requested.
        if ( modules == null || modules.size() == 0) {
            return;
        }
        StringBuilder groupIds = new StringBuilder();
        StringBuilder groupSpms = new StringBuilder();
        // Ids and spms are read from one entry list, so their positions line up. Modules a (spm
        // s1) and b (no spm) give "a,b" and "s1,". Their order follows the HashMap.
        List<Map.Entry<String, ENode>> list = new ArrayList(modules.entrySet());
        for(int j = 0; j < list.size(); j++){
            groupIds.append(list.get(j).getKey());
            groupSpms.append(findReportSpm(list.get(j).getValue()));
            if(j < list.size() - 1) {
                groupIds.append(",");
                groupSpms.append(",");
            }
        }
        String strGroupIds = groupIds.toString();
        String strGroupSpms = groupSpms.toString();
        if (BusinessCommonConfig.debugMode) {
            Logger2.i("AccountRelatedManager", "updateModules: strGroupIds = " + strGroupIds + ", strGroupSpms = " + strGroupSpms);
        }

        if (!TextUtils.isEmpty(strGroupIds)) {
            pageLoader.loadModules(strGroupIds, strGroupSpms, new PageDataListener() {
                @Override
                public void onDataLoaded(String url, int rId, final ENode pageNode) {
                    if(BusinessCommonConfig.debugMode)
                        Logger2.i("AccountRelatedManager", "onTabPageLoaded: pageNode = " + pageNode);
                    if(pageNode != null && pageNode.hasNodes()) {
                        for (int i = 0; i < pageNode.nodes.size(); i++) {
                            final ENode tabChild = pageNode.nodes.get(i);
                            // Only children whose parent is a page node are forwarded.
                            if(tabChild.parent != null && tabChild.parent.isPageNode()){
                                // pageListener is read when the runnable runs, so an update posted
                                // before release is dropped.
                                framework.getUIHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pageListener != null)
                                            pageListener.onModuleDataChanged(tabChild);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the first non-empty spm in preorder, checking the node itself and then each child
     * subtree in turn. It returns "" when none is found.
     */
    private String findReportSpm(ENode node){
        String spm = "";
        if(node != null && node.report != null) {
            spm = node.report.getSpm();
            if (!TextUtils.isEmpty(spm))
                return spm;
        }
        if(node != null && node.hasNodes()) {
            for (int i = 0; i < node.nodes.size(); i++) {
                spm = findReportSpm(node.nodes.get(i));
                if (!TextUtils.isEmpty(spm))
                    return spm;
            }
        }
        return "";
    }

    public void setPageListener(NodeListener listener){
        this.pageListener = listener;
    }

    /**
     * After this, login and broadcast callbacks stop, and the empty cache makes updateModules
     * return at once.
     */
    public void release(){
        pageListener = null;
        unInitLocalBroadcast();
        LoginManager.instance().unregisterLoginChangedListener(this);
        modules.clear();
    }

}
