package com.component.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.a_2;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageType;

import java.util.List;

public final class LinkageEngine {

	private static volatile LinkageEngine instance;

	private com.taobao.wireless.trade.mbuy.sdk.engine.a engine;

	private List<a_2> components;

	private LinkageEngine() {
		engine = new com.taobao.wireless.trade.mbuy.sdk.engine.a();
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
	 * Replaces the shared instance with a fresh engine. Later getInstance calls get the new one,
	 * and its components must be loaded again.
	 */
	public static LinkageEngine newInstance() {
		synchronized (LinkageEngine.class) {
			instance = new LinkageEngine();
		}
		return instance;
	}

	/**
	 * Throws when jsonData does not parse to an object; in that case the previously loaded list is
	 * kept.
	 */
	public void loadComponents(String jsonData) throws IllegalArgumentException {

		JSONObject jo = JSON.parseObject(jsonData);
		if (jo == null) {
			throw new IllegalArgumentException("failed to parse jsonData");
		}
		components = engine.a(jo);
	}

	public String dispatchComponent(String key, String jsonData) throws IllegalArgumentException {

		// loadComponents must have succeeded before dispatching.
		if (components == null) {
			throw new IllegalStateException("component list is null");
		}

		// Only the first component whose f() equals key is handled. jsonData is parsed only after
		// a match, so an unmatched key returns null without checking it.
		for (a_2 component : components) {
			if (component.f().equals(key)) {
				JSONObject jo = JSON.parseObject(jsonData);
				if (jo == null) {
					throw new IllegalArgumentException("failed to parse jsonData");
				}
				component.a(jo);

				// A REFRESH component returns null instead of the engine's result.
				if (component.h() == LinkageType.REFRESH) {
					return null;
				}

				return engine.a(component);
			}
		}

		return null;
	}

	public String getState() {
		return engine.b();
	}
}
