package com.taobao.wireless.trade.mbuy.sdk.co.basic;

/**
 *
 * 组件状态
 */

public class ComponentState {

}
