/*
 * Wraps an MbuyEngine behind a shared instance that keeps the component list from the last
 * loadComponents call. Callers load the full JSON first, then send per-component updates through
 * dispatchComponent, which returns adjust parameters from the engine, and read the accumulated
 * order parameters with getState.
 */
package com.component.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageType;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.List;

public final class LinkageEngine {

	private static volatile LinkageEngine instance;

	private MbuyEngine engine;

	private List<ComponentBase> components;

	private LinkageEngine() {
		engine = new MbuyEngine();
	}

	public static LinkageEngine getInstance() {
		if (instance == null) {
			synchronized (LinkageEngine.class) {
				if (instance == null) {
					instance = new LinkageEngine();
				}
			}
		}
		return instance;
	}

	/**
	 * Always replaces the shared instance, so later getInstance calls lose the previous engine and
	 * its components.
	 */
	public static LinkageEngine newInstance() {
		synchronized (LinkageEngine.class) {
			instance = new LinkageEngine();
		}
		return instance;
	}

	public void loadComponents(String jsonData) throws IllegalArgumentException {

		JSONObject jo = JSON.parseObject(jsonData);
		// A payload that parses to null is rejected before the engine sees it.
		if (jo == null) {
			throw new IllegalArgumentException("failed to parse jsonData");
		}
		components = engine.loadComponents(jo);
	}

	public String dispatchComponent(String key, String jsonData) throws IllegalArgumentException {

		// loadComponents must succeed first on this same instance.
		if (components == null) {
			throw new IllegalStateException("component list is null");
		}

		// Only the first component whose key equals key is handled. jsonData is parsed only after
		// a match, so an unmatched key returns null without checking it.
		for (ComponentBase component : components) {
			if (component.getKey().equals(key)) {
				JSONObject jo = JSON.parseObject(jsonData);
				if (jo == null) {
					throw new IllegalArgumentException("failed to parse jsonData");
				}
				component.setData(jo);

				// REFRESH components only take the new data and return null instead of adjust
				// parameters.
				if (component.getLinkageType() == LinkageType.REFRESH) {
					return null;
				}

				return engine.getAdjustParams(component);
			}
		}

		return null;
	}

	public String getState() {
		return engine.getCreateOrderParams();
	}
}
