package com.youku.tv.common.pageSwitch;

import android.view.ViewGroup;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.tabpage.PageSwitcher;
import com.youku.tv.common.tabpage.TabPageContract;
import com.youku.uikit.event.EventConst;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.model.entity.ETabNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Switches at once, without animation: the tab's form (made on first use, in the screen's content
 * container) becomes the page shown, with the tab's node where the screen has it, and the end of
 * the switch is posted as EVENT_PAGE_SWITCH_END (its param: whether it succeeded).
 */
public class DefaultPageSwitcher implements PageSwitcher {

    protected final RaptorContext raptorContext;
    protected final TabPageContract contract;
    protected final Map<String, PageForm> forms = new HashMap<>();
    /** The tabs' ids in their order. */
    protected final List<String> tabIds = new ArrayList<>();

    public DefaultPageSwitcher(RaptorContext raptorContext, TabPageContract contract) {
        this.raptorContext = raptorContext;
        this.contract = contract;
    }

    @Override
    public void setPageData(Object data) {
        if (data instanceof List) {
            setPageNodes((List<ETabNode>) data);
        }
    }

    @Override
    public void setPageNodes(List<ETabNode> tabNodes) {
        tabIds.clear();
        if (tabNodes != null) {
            for (ETabNode node : tabNodes) {
                if (node != null) {
                    tabIds.add(node.id);
                }
            }
        }
        Iterator<Map.Entry<String, PageForm>> it = forms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PageForm> entry = it.next();
            if (!hasTab(tabNodes, entry.getKey())) {
                entry.getValue().destroy();
                it.remove();
            }
        }
    }

    private static boolean hasTab(List<ETabNode> tabNodes, String tabId) {
        if (tabNodes != null) {
            for (ETabNode node : tabNodes) {
                if (node != null && tabId.equals(node.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public PageForm getPageForm(String tabId) {
        return tabId == null ? null : forms.get(tabId);
    }

    @Override
    public void switchPage(String tabId, boolean hasData) {
        if (tabId == null) {
            return;
        }
        contract.onPageSwitchStart();
        PageForm form = forms.get(tabId);
        if (form == null) {
            form = new PageForm(raptorContext, getFormContainer(), tabId);
            forms.put(tabId, form);
        }
        boolean success = contract.setTabPageForm(form);
        if (success) {
            ENode node = contract.getTabPageNode(tabId);
            if (node != null) {
                contract.setTabPageData(tabId, node, hasData);
            }
        }
        onSwitched(form, success);
    }

    /** Where the forms' views go: the screen's content container. */
    protected ViewGroup getFormContainer() {
        return contract.getContentContainer();
    }

    /** The form is the page shown (or failed to be): the switch ends at once. */
    protected void onSwitched(PageForm form, boolean success) {
        endSwitch(success);
    }

    protected void endSwitch(boolean success) {
        contract.onPageSwitchEnd(success);
        raptorContext.getEventKit().post(new Event(EventConst.EVENT_PAGE_SWITCH_END.getEventType(), success), false);
    }
}
