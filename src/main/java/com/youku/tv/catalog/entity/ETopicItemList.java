package com.youku.tv.catalog.entity;

import com.youku.raptor.framework.model.entity.ENode;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the topic list API: its topics and the modules of its head.
 */
public class ETopicItemList implements Serializable {
    public List<ETopicItem> data;
    public HeadModule nodeHeadModule;

    public static class HeadModule implements Serializable {
        public List<ENode> moduleList;

        public List<ENode> getModuleList() {
            return moduleList;
        }
    }
}
