/*
 * Mutable record of one playback event that callers fill through setters and then serialize as a
 * JSON object string through toString.
 */
package com.quavazo.report;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackRecord {
	private long date;//时间戳
	private int messageType;//信息类型
	private String programType;//节目类型
	private String programName;//节目名称
	private int order;//节目次序
	private String duration;//时长
	private long programStart;//节目开始时间
	private long programEnd;//节目结束时间
	private String provider;//节目提供者
	private String programUrl;//节目来源地址
	private String packageName;//包名

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setProgramStart(long start) {
		this.programStart = start;
	}

	public void setProgramEnd(long end) {
		this.programEnd = end;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Emits each field under the keys exactly as written, including Date, MessageTpye and
	 * Package_Nmae; renaming a key changes the output format. Null strings are left out because
	 * JSONObject.put removes a key given null, and unset numbers appear as 0.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();

		try {
			json.put("Date", date);
			json.put("MessageTpye", messageType);
			json.put("programType", programType);
			json.put("programName", programName);
			json.put("order", order);
			json.put("duration", duration);

			// Both times are raw longs copied without conversion, while duration stays a string.
			json.put("programStart", programStart);
			json.put("programEnd", programEnd);

			json.put("provider", provider);
			json.put("programUrl", programUrl);
			json.put("Package_Nmae", packageName);
		}catch (JSONException e){
			e.printStackTrace();
		}

		return json.toString();
	}
}
