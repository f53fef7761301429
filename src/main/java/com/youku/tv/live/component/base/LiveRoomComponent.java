package com.youku.tv.live.component.base;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.tv.common.activity.PageActivity;
import com.youku.tv.common.component.PageComponent;
import com.youku.tv.live.entity.LiveApiClient;
import com.youku.uikit.model.parser.NodeParser;

/**
 * The live room's page: the room's tab, asked of the gateway with the room's id on the page's job
 * scheduler, parsed into its nodes and handed to the room on the main thread (null when the
 * request failed).
 */
public class LiveRoomComponent extends PageComponent {

    private final String tabId;
    private final String roomId;

    public LiveRoomComponent(RaptorContext raptorContext, String tabId, String roomId) {
        super(raptorContext);
        this.tabId = tabId;
        this.roomId = roomId;
    }

    @Override
    public void load() {
        raptorContext.getJobScheduler().schedule(new Job("loadLiveRoomTab", JobPriority.HIGH) {
            @Override
            public void run() {
                String response = LiveApiClient.queryLiveRoomTab(tabId, roomId);
                final ENode pageNode = response != null
                        ? new NodeParser(raptorContext.getNodeParserConfig()).parse(response, true) : null;
                raptorContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PageActivity activity = page;
                        if (activity != null) {
                            activity.onTabPageLoaded(pageNode);
                        }
                    }
                });
            }
        });
    }
}
