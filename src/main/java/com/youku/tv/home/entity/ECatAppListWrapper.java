package com.youku.tv.home.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

import java.util.List;

/**
 * The recommended apps' answer.
 */
public class ECatAppListWrapper extends BaseEntity {

    public List<ECatAppItem> appList;
}
