/*
 * Holds the intent action and extra keys shared by the global-event broadcasts the monitors send.
 */
package com.yunos.tv.weexsdk.event;

/**
 * @desc Global Event.
 */
public interface WXGlobalEvent {
    String GLOBAL_EVENT_ACTION = WXGlobalEvent.class.getName();
    String GLOBAL_EVENT_NAME = "eventName";
    String GLOBAL_EVENT_PARAMS = "eventParams";
}
