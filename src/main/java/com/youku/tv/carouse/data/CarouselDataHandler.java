package com.youku.tv.carouse.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The carousel's data sets by where they come from: the carousel channels (CAROUSEL) or a
 * channel's own stream (CCN), each under its key (a category id, or none).
 */
public class CarouselDataHandler {

    public enum DATA_FROM {
        CAROUSEL, CCN
    }

    private static final CarouselDataHandler INSTANCE = new CarouselDataHandler();

    private final Map<String, CarouselDataSet> dataSets = new HashMap<String, CarouselDataSet>();

    public static CarouselDataHandler getInstance() {
        return INSTANCE;
    }

    public synchronized CarouselDataSet getDataSet(DATA_FROM from, String key) {
        String name = from + ":" + key;
        CarouselDataSet dataSet = dataSets.get(name);
        if (dataSet == null) {
            dataSet = new CarouselDataSet(key);
            dataSets.put(name, dataSet);
        }
        return dataSet;
    }
}
