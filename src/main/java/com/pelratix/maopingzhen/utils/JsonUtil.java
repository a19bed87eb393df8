/*
 * Shares one Gson instance to write objects as JSON and to parse JSON into generic types described
 * by a TypeToken.
 */
package com.pelratix.maopingzhen.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
