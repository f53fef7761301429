/*
 * A single shared instance keeps the last good button list in a volatile field and its listeners
 * in a copy-on-write list, so refresh, getButtons and listener changes can come from different
 * threads. Each refresh posts one request; listeners are called on that worker thread, not the
 * main thread, so a listener that touches views has to post to the main thread itself.
 */
package com.youku.tv.live.manager;

import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.common.entity.EScopeEnum;
import com.youku.tv.common.entity.EToolBarInfo;
import com.youku.tv.common.toolbar.ToolBarInfoProvider;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.model.entity.EResult;
import com.yunos.tv.common.task.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live room's top bar buttons: asked of the gateway for the app's scope on each refresh, on a
 * worker thread, and handed to the listeners there. Null before the first answer; a failed request
 * keeps the buttons that were there.
 */
public class ToolBarManager {
    private static final ToolBarManager INSTANCE = new ToolBarManager();

    public interface ToolBarListener {
        void onToolBarDataChanged(List<EButtonNode> buttons);
    }

    /**
     * Copy-on-write lets a listener remove itself while being notified without breaking the loop
     * over the list.
     */
    private final List<ToolBarListener> listeners = new CopyOnWriteArrayList<ToolBarListener>();
    private volatile List<EButtonNode> buttons;

    public static ToolBarManager getInstance() {
        return INSTANCE;
    }

    public List<EButtonNode> getButtons() {
        return buttons;
    }

    public void addListener(ToolBarListener listener) {
        // A listener added twice is kept once, so it is told once per refresh.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ToolBarListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The scope depends only on the package type and is read again on each refresh.
                String scope = UIKitConfig.isTitanPackage() ? EScopeEnum.SCOPE_DESKTOP.getValue()
                        : EScopeEnum.SCOPE_YINGSHI.getValue();
                String answer = ToolBarInfoProvider.requestToolBarInfo(scope);
                EToolBarInfo info = answer == null ? null
                        : EResult.deserializeResult(answer, new TypeReference<EResult<EToolBarInfo>>() {});
                if (info == null || !info.isValid()) {
                    return;
                }
                // Stored before notifying, so a listener that calls getButtons sees the same list
                // it was handed.
                buttons = info.result;
                for (ToolBarListener listener : listeners) {
                    listener.onToolBarDataChanged(info.result);
                }
            }
        });
    }
}
