/*
 * Tracks page modules that show personal data (apps, history, favorites) and re-parses them when
 * that data changes; it also fills in horizontal background pictures for classic items on request.
 * A page loader reports each parsed node through onNode, which files module nodes by data type in
 * personalModules. A change notice from PersonalDataLoader or an app-recommend event re-runs the
 * node parser on each filed module of that type and posts onModuleDataChanged to the framework
 * handler. Picture requests arrive as events: a request for a program id that is already pending
 * is queued instead of fetched again, the fetch runs on a TaskExecutor thread, and results go into
 * the shared static horizontalPicCache. The constructor registers with the data loader, login
 * manager and event kit, and release undoes those registrations.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.youku.tv.common.data.personal.PersonalDataLoader;
import com.youku.tv.common.data.personal.PersonalPublic;
import com.youku.tv.common.page.NodeListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.event.HomeEvents.AppRecommendUpdatedEvent;
import com.youku.uikit.event.UIKitEvents;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.manager.HistoryCacheDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalDataManager implements LoginManager.LoginChangedListener, NodeParser.NodeParserListener {
    /**
     * Module node types whose content depends on personal data, keyed by the node's type string.
     * Several codes map to one data type, so one change notice refreshes modules of each of those
     * codes.
     */
    private static final Map<String, PersonalPublic.PersonalDataType> personalTypeMap = new HashMap<String, PersonalPublic.PersonalDataType>() {
        {
            put("9", PersonalPublic.PersonalDataType.APP);
            put("19", PersonalPublic.PersonalDataType.APP);
            put("8", PersonalPublic.PersonalDataType.HISTORY);
            put("35", PersonalPublic.PersonalDataType.HISTORY);
            put("34", PersonalPublic.PersonalDataType.HISTORY);
            put("7", PersonalPublic.PersonalDataType.FAVORITE);
        }
    };
    /**
     * Maps a program id to its built horizontal picture URL. It is static, so every instance
     * shares it and it is kept across release. It is a concurrent map because the executor thread
     * writes it.
     */
    public static Map<String, String> horizontalPicCache = new ConcurrentHashMap<String, String>();
    private RaptorContext framework;
    private NodeListener callback;
    /**
     * Event names this manager subscribes to; onEvent below then dispatches on the eventType
     * string.
     */
    private String[] eventNames = {
            AppRecommendUpdatedEvent.eventName(),
            UIKitEvents.QueryHorizontalPicEvent.eventName()};
    /**
     * Maps a data type to (module id → node). Because it is keyed by id, a module reported twice
     * with the same id replaces the earlier node rather than being refreshed twice.
     */
    private Map<PersonalPublic.PersonalDataType, Map<String, ENode>> personalModules = new HashMap<PersonalPublic.PersonalDataType, Map<String, ENode>>();
    /**
     * Maps a program id to the item nodes waiting for that id's picture. A present key means a
     * fetch is in flight; the key is removed when the result is delivered or when the fetch yields
     * nothing.
     */
    private Map<String, List<ENode>> pendingHorizontalNodes = new HashMap<String, List<ENode>>();
    private EventSubscriber eventListener = new EventSubscriber() {
        @Override
        public void onEvent(Event bus) {
            // Null or invalid events are dropped. For a picture query the param is cast to ENode,
            // and fetchHorizontalPicUrl rejects nulls and non-item nodes.
            if (bus != null && bus.isValid()) {
                switch (bus.eventType) {
                    case "app_recommend_updated":
                        // An app recommendation update is handled exactly like a personal-data
                        // change for the APP type.
                        personalDataListener.onPersonalDataChanged(PersonalPublic.PersonalDataType.APP);
                        break;
                    case "query_horizontal_pic":
                        fetchHorizontalPicUrl((ENode) bus.param);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private PersonalPublic.PersonalDataListener personalDataListener = new PersonalPublic.PersonalDataListener() {
        @Override
        public void onPersonalDataChanged(PersonalPublic.PersonalDataType emType) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("PersonalDataManager", "onPersonalDataChanged: emType = " + emType);
            }
            // Returns early if no module of this type has been seen yet; for example, a page with
            // only history modules ignores an APP change.
            Map<String, ENode> modules = personalModules.get(emType);
            if (modules == null || modules.size() == 0) {
                return;
            }

            // Iterates a snapshot of the entries instead of the live map.
            List<Map.Entry<String, ENode>> list = new ArrayList<Map.Entry<String, ENode>>(modules.entrySet());
            for (int i = 0; i < list.size(); i++) {
                final ENode node = list.get(i).getValue();
                // Re-parses the module in place under its parent, using the parser registered for
                // the node's type. Modules with no parser are skipped and produce no callback.
                com.youku.raptor.framework.model.parser.NodeParser nodeHandler = framework.getNodeParserManager()
                        .getNodeParser(1, node.type);
                if (nodeHandler != null) {
                    nodeHandler.parseNode(node.parent, node);
                    // The callback runs on the framework handler. Because callback is read when
                    // the runnable runs, updates posted before release are dropped once release
                    // has set it to null.
                    framework.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onModuleDataChanged(node);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Registering as the loader's parser listener is what makes onNode see each parsed node. With
     * a null loader, modules are only collected if something else calls onNode.
     */
    public PersonalDataManager(RaptorContext ct, PageLoader loader) {
        framework = ct;
        PersonalDataLoader.getInstance().registerListener(personalDataListener);
        if (loader != null) {
            loader.setParserListener(this);
        }
        LoginManager.instance().registerLoginChangedListener(this);
        framework.getEventKit().subscribe(eventListener, eventNames, 1, false, 0);
    }

    @Override
    public void onAccountStateChanged() {
        // Every login or logout triggers a user-data refresh broadcast.
        sendRefreshBroadcast();
    }

    public void sendRefreshBroadcast() {
        Intent intent = new Intent(HistoryCacheDataManager.USER_DATA_UPDATE_ACTION);
        // The "once" extra is set to true on every refresh broadcast.
        intent.putExtra("once", true);
        framework.getContext().sendBroadcast(intent);
    }

    @Override
    public void onNode(ENode node) {
        // Only module nodes whose type is in personalTypeMap are tracked. For example, a module of
        // type "35" is filed under HISTORY, while an item node of that type is ignored.
        if (node.isModuleNode() && personalTypeMap.containsKey(node.type)) {
            addPersonalModule(personalTypeMap.get(node.type), node);
        }
    }

    private void addPersonalModule(PersonalPublic.PersonalDataType emType, ENode personalModule) {
        // A null type, a null node or a non-module node is ignored, even when the method is
        // reached other than through onNode.
        if (emType == null || personalModule == null || !personalModule.isModuleNode()) {
            return;
        }
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("PersonalDataManager", "registerPersonalModule: emType = " + emType
                    + ", node = " + personalModule);
        }
        // Creates the per-type map lazily, on the first module of that type.
        Map<String, ENode> modules = personalModules.get(emType);
        if (modules == null) {
            modules = new HashMap<String, ENode>();
            personalModules.put(emType, modules);
        }
        modules.put(personalModule.id, personalModule);
    }

    public void setCallback(NodeListener callback) {
        this.callback = callback;
    }

    /**
     * Clears callback first, so runnables already posted deliver nothing. It then unregisters and
     * forgets the collected modules; the static horizontalPicCache is not cleared.
     */
    public void release() {
        callback = null;
        framework.getEventKit().unsubscribe(eventListener);
        LoginManager.instance().unregisterLoginChangedListener(this);
        PersonalDataLoader.getInstance().unregisterListener(personalDataListener);
        personalModules.clear();
    }

    private void fetchHorizontalPicUrl(ENode nodeSend) {
        // Only item nodes carrying EItemClassicData are handled; anything else returns silently.
        if (nodeSend == null || !nodeSend.isItemNode() || nodeSend.data == null
                || !(nodeSend.data.s_data instanceof EItemClassicData)) {
            return;
        }
        final EItemClassicData classicData = (EItemClassicData) nodeSend.data.s_data;
        // The program id comes from the item's extra JSON. Items without extra, or with an empty
        // programId, get no picture.
        final XJsonObject extraJson = classicData.extra != null ?
                classicData.extra.xJsonObject : null;
        if (null != extraJson) {
            final String programId = extraJson.optString("programId");
            if (!TextUtils.isEmpty(programId)) {
                // On a cache hit the picture is set and onItemChanged fires synchronously on the
                // calling thread, with no fetch.
                if (horizontalPicCache.containsKey(programId)) {
                    classicData.bgPic = horizontalPicCache.get(programId);
                    if (BusinessCommonConfig.debugMode) {
                        Logger2.debug("PersonalDataManager", "fetchHorizontalPostUrl: hit cache, programId = " + programId
                                + ", bgPic = " + classicData.bgPic);
                    }
                    if (callback != null) {
                        callback.onItemChanged(nodeSend);
                    }
                    return;
                }
                // A request for this programId is already running; queue the node to be updated with it
                if (pendingHorizontalNodes.containsKey(programId)) {
                    List<ENode> nodeList = pendingHorizontalNodes.get(programId);
                    // Duplicates are detected by node id, so the same item sent twice while a
                    // fetch runs is queued, and later updated, only once.
                    boolean isExist = false;
                    for (int i = 0; i < nodeList.size(); i++) {
                        ENode node = nodeList.get(i);
                        if (TextUtils.equals(node.id, nodeSend.id)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        nodeList.add(nodeSend);
                    }
                    return;
                }
                // Marks the id as in flight and queues this node before starting the worker, so
                // later requests for the same id join this list.
                pendingHorizontalNodes.put(programId, new ArrayList<ENode>());
                pendingHorizontalNodes.get(programId).add(nodeSend);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String bgPicUrl = null;
                        try {
                            // Runs the lookup and URL build on the executor thread, passing the
                            // fixed arguments 396 and 222 to ImageUrlBuilder.build.
                            bgPicUrl = ImageUrlBuilder.build(AppRecommendApi.getHorizontalPic(programId), 396, 222);
                        } finally {
                            if (TextUtils.isEmpty(bgPicUrl)) {
                                // Nothing to deliver; drop the key so a later request can fetch again.
                                framework.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pendingHorizontalNodes.remove(programId);
                                    }
                                });
                            }
                        }
                        if (!TextUtils.isEmpty(bgPicUrl)) {
                            // The cache is written on the worker thread before delivery is posted,
                            // so notifyHorizontalPicLoaded can read the URL from it on the
                            // handler.
                            horizontalPicCache.put(programId, bgPicUrl);
                            framework.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyHorizontalPicLoaded(programId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the framework handler. It applies the cached URL to each queued node that is still a
     * classic item, notifies the callback, and then removes the key so the next request for this
     * id hits the cache.
     */
    private void notifyHorizontalPicLoaded(String programId) {
        Logger2.debug("PersonalDataManager", "notifyHorizontalPicLoaded: programId = " + programId);
        if (pendingHorizontalNodes.containsKey(programId)) {
            List<ENode> nodeList = pendingHorizontalNodes.get(programId);
            for (ENode node : nodeList) {
                if (node.isItemNode() && node.data != null
                        && node.data.s_data instanceof EItemClassicData) {
                    EItemClassicData itemClassicData = (EItemClassicData) node.data.s_data;
                    // Takes the URL from the cache rather than as a parameter.
                    itemClassicData.bgPic = horizontalPicCache.get(programId);
                    if (callback != null) {
                        callback.onItemChanged(node);
                    }
                }
            }
            pendingHorizontalNodes.remove(programId);
        }
    }
}
