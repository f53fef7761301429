/*
 * Abstract base for checkout components. Each one wraps one JSON object: parseData checks it,
 * keeps its nested fields object, and maps its type and status strings to enums. Subclasses read
 * their values from fields. Subclasses that derive state override setData and rebuild that state
 * after the base has replaced data and fields. The tag, id, submit flag and render block are read
 * from the wrapped JSON on every call. A parent and a linkage type can be set from outside.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageType;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public abstract class ComponentBase {

	protected MbuyEngine engine;

	protected JSONObject data;

	protected JSONObject fields;

	protected ComponentBase parent;

	protected ComponentType type;

	/**
	 * Both defaults hold for the no-argument constructor. parseData then overwrites status with
	 * whatever the status string maps to.
	 */
	protected ComponentStatus status = ComponentStatus.NORMAL;

	protected LinkageType linkageType = LinkageType.REFRESH;

	// ----------------- Cache
	protected SparseArray<Object> cachedValues;
	protected Object cachedValue;

	// ----------------- Data

	public ComponentBase() {
		super();
	}

	/**
	 * The engine is set only here and never by setData, so it stays the same across data updates.
	 */
	protected ComponentBase(JSONObject data, MbuyEngine engine) {
		super();
		this.engine = engine;
		parseData(data);
	}

	public void setData(JSONObject data) {
		parseData(data);
	}

	/**
	 * Throws IllegalArgumentException when data is null or has no fields object, so a component
	 * built through this path always has non-null data and fields.
	 */
	private void parseData(JSONObject data) {

		if (data == null) {
			throw new IllegalArgumentException();
		}

		this.data = data;

		JSONObject fields = this.data.getJSONObject("fields");
		if (fields == null) {
			throw new IllegalArgumentException();
		}
		this.fields = fields;

		type = ComponentType.getComponentTypeByDesc(this.data
				.getString("type"));

		status = ComponentStatus.getComponentStatusByDesc(this.data
				.getString("status"));

		// clean cache
		this.cachedValue = null;
		// The caches are cleared last, so values computed from the previous data are not reused
		// after the swap.
		this.cachedValues = null;
	}

	public JSONObject getJson() {
		// Returns the same object as the base getData. DeliveryMethodComponent overrides getData
		// but not this method, so here it stays a plain read of the wrapped JSON.
		return data;
	}

	public JSONObject getData() {
		return data;
	}

	public ComponentType getType() {
		return type;
	}

	public String getTag() {
		// The "unknown" fallback covers components made with the no-argument constructor, whose
		// data stays null.
		return data != null ? data.getString("tag") : "unknown";
	}

	public void setStatus(ComponentStatus status) {
		this.status = status;
	}

	public String getId() {
		return data.getString("id");
	}

	/**
	 * Example: tag "address" and id "7" give "address_7". If either one is missing the result is
	 * null, never a partial key.
	 */
	public String getKey() {
		String tag = getTag();
		String id = getId();
		if (tag == null || id == null) {
			return null;
		} else {
			return tag + "_" + id;
		}
	}

	public boolean isSubmit() {
		return data.getBooleanValue("submit");
	}

	public void setParent(ComponentBase component) {
		parent = component;
	}

	public LinkageType getLinkageType() {
		return linkageType;
	}

	public void setLinkageType(LinkageType linkageType) {
		this.linkageType = linkageType;
	}

	public JSONObject getRender() {
		return data != null ? data.getJSONObject("render") : null;
	}
}
