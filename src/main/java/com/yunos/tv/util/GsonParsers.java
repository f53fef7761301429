package com.yunos.tv.util;

import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonParsers {

	private static String logTag = "GsonUtil";

	/**
	 * read Boolean from json reader, defaultValue will be returned when the value
	 * is null.
	 * 
	 * @return boolean value;
	 */
	public static Boolean readBoolean(JsonReader jr, Boolean defaultValue)
			throws IOException {
		Boolean ret = defaultValue;
		JsonToken jt = jr.peek();
		if (jt == JsonToken.NULL) {
			jr.nextNull();
		} else if (jt == JsonToken.STRING) {
			// Any string other than "true", in any letter case, reads as false.
			ret = Boolean.parseBoolean(jr.nextString());
		} else {
			ret = jr.nextBoolean();
		}
		return ret;
	}

	/**
	 * read Long from json reader
	 * 
	 * @return long value;
	 */
	public static Long readLong(JsonReader jr) throws IOException {
		// A JSON null yields 0. A string token must hold a plain integer, else
		// NumberFormatException is thrown; "" fails too.
		Long ret = new Long(0);
		JsonToken jt = jr.peek();
		if (jt == JsonToken.NULL) {
			jr.nextNull();
		} else if (jt == JsonToken.STRING) {
			ret = Long.parseLong(jr.nextString());
		} else {
			ret = jr.nextLong();
		}
		return ret;
	}

	/**
	 * read int from json reader
	 * 
	 * @return int value;
	 */
	public static Integer readInt(JsonReader jr) throws IOException {
		Integer ret = 0;
		JsonToken jt = jr.peek();
		if (jt == JsonToken.NULL) {
			jr.nextNull();
		} else if (jt == JsonToken.STRING) {
			// Same rules as readLong; a string such as "12.0" fails here.
			ret = Integer.parseInt(jr.nextString());
		} else {
			ret = jr.nextInt();
		}
		return ret;
	}

	/**
	 * 
	 * parse date from Json reader, please set the date format per MTop
	 * specification;
	 * 
	 * @return the Date instance;
	 */
	private static SimpleDateFormat dateFormat;

	public static Date readDate(JsonReader jr) throws IOException {
		Date ret = null;
		JsonToken jt = jr.peek();
		if (jt == JsonToken.NULL) {
			jr.nextNull();
		} else if (jt == JsonToken.STRING) {
			// One format is shared across calls, created on first use, in the default locale and
			// time zone. An unparseable string yields null with a warning.
			String dateStr = jr.nextString();
			synchronized (GsonParsers.class) {
			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			try {
				ret = dateFormat.parse(dateStr);
			} catch (ParseException e) {
				if (com.yunos.tv.common.log.Logger2.isLoggable(Log.WARN))
					com.yunos.tv.common.log.Logger2.warn(logTag, "parseDate error:" + e.getLocalizedMessage());
			}
			}
		}
		return ret;
	}

}
