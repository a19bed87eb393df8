/*
 * Holds the common response envelope: a ret code, a msg and data kept as an untyped Map, which the
 * getData overloads turn into typed objects by writing it back to JSON and parsing that with the
 * given TypeToken.
 */
package com.pelratix.maopingzhen.http;

import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.utils.JsonUtil;

import java.util.Map;

/**
 * 接口返回：{"ret":1,"msg":"...","data":{...}}，data 以原始 Map 保存
 */
public class Result<T> {

	private int ret;
	private String msg;
	private Map data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map getData() {
		return data;
	}

	/** 整个 data 转成给定类型 */
	public <E> E getData(TypeToken<E> type) {
		if (data == null) {
			return null;
		}
		// Round trip Map to JSON text to E; a missing data gives null rather than an empty object.
		return JsonUtil.fromJson(JsonUtil.toJson(data), type);
	}

	/** data 中的一项转成给定类型 */
	public <E> E getData(String key, TypeToken<E> type) {
		// A missing key and a key mapped to null both give null.
		if (data == null || data.get(key) == null) {
			return null;
		}
		return JsonUtil.fromJson(JsonUtil.toJson(data.get(key)), type);
	}
}
