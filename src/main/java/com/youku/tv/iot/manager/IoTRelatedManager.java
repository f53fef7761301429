/*
 * Records page modules of selected types and re-parses them when the device list changes. The
 * constructor registers a device change listener with IoTDeviceManager and sets itself as the
 * PageLoader's parser listener, so onNode sees parsed nodes and keeps matching module nodes by id.
 * On a device change, notifyModules re-parses each kept node with the framework parser for its
 * type and posts callback.onModuleDataChanged to the main handler. release unregisters the
 * listener and drops the kept nodes and the callback.
 */
package com.youku.tv.iot.manager;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.page.NodeListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.tv.iot.listener.OnDeviceChangeListener;
import com.youku.uikit.model.parser.NodeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理相关物联网逻辑
 * 1.代码和运营位硬关联，在指定的运营模块才进行更新；
 * 2.处理运营位有多个的问题；
 */
public class IoTRelatedManager implements NodeParser.NodeParserListener {
    /**
     * Only module nodes whose type is in this list are kept for updates.
     */
    private static final List<String> moduleTypes = new ArrayList<String>() {
        {
            add("45");
        }
    };

    private NodeListener callback; //数据更新回调
    /**
     * Keyed by module id; a later node with the same id replaces the earlier one.
     */
    private Map<String, ENode> nodes = new HashMap<String, ENode>();
    private RaptorContext framework;

    private OnDeviceChangeListener deviceChangeListener = new OnDeviceChangeListener() {
        @Override public void onDeviceChanged() {
            Logger2.debug("IoTRelatedManager", "OnIotDeviceChanged");
            if (nodes != null && nodes.size() != 0) {
                notifyModules();
            }
        }
    };

    public IoTRelatedManager(RaptorContext framework, PageLoader loader) {
        this.framework = framework;
        IoTDeviceManager.getInstance().addOnDeviceChangeListener(deviceChangeListener);
        if (loader != null) {
            loader.setParserListener(this);
        }
    }

    @Override
    public void onNode(ENode node) {
        // Filters by both the module flag and the type list, so child nodes of a matching module
        // are not kept.
        if (node.isModuleNode() && moduleTypes.contains(node.type)) {
            registerModule(node);
        }
    }

    /**
     * 注册相关的运营位
     *
     * @param module
     */
    private void registerModule(ENode module) {
        if (module != null && module.isModuleNode()) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTRelatedManager", "registerIotRelatedModule: node = " + module);
            }
            synchronized (nodes) {
                this.nodes.put(module.id, module);
            }
        }
    }

    public void setCallback(NodeListener callback) {
        this.callback = callback;
    }

    /**
     * 根据设备变化通知运营位进行更新
     */
    private void notifyModules() {
        // Iterates a copy taken under the lock, so onNode can add modules while parsing runs.
        if (nodes != null && nodes.size() != 0) {
            List<ENode> snapshot;
            synchronized (nodes) {
                snapshot = new ArrayList<ENode>(nodes.values());
            }
            for (final ENode curNode : snapshot) {
                // Parsing runs on the thread that delivered the device change; only the callback
                // moves to the main thread. Nodes with no parser are skipped and produce no
                // callback.
                com.youku.raptor.framework.model.parser.NodeParser module = framework.getNodeParserManager().getNodeParser(1, curNode.type);
                if (module != null) {
                    module.parseNode(curNode.parent, curNode);
                    framework.getMainHandler().post(new Runnable() {
                        @Override public void run() {
                            // The callback is read when the runnable runs, so a callback posted
                            // before release does nothing afterwards.
                            if (callback != null) {
                                callback.onModuleDataChanged(curNode);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Unregisters first, so no new device change can reach notifyModules after the nodes are
     * cleared.
     */
    public void release() {
        IoTDeviceManager.getInstance().removeOnDeviceChangeListener(deviceChangeListener);
        callback = null;
        synchronized (nodes) {
            nodes.clear();
        }
    }
}
