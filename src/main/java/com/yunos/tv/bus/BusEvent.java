package com.yunos.tv.bus;

/**
 * A message on the bus (RxBus): its type, its sub type and its content.
 */
public class BusEvent {
    private final String type;
    private final String subType;
    private final Object content;

    public BusEvent(String type, String subType, Object content) {
        this.type = type;
        this.subType = subType;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public Object getContent() {
        return content;
    }
}
