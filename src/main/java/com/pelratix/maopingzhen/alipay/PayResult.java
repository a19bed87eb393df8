/*
 * Splits a raw payment result string on ';' and each piece at its first '=', keeping only the
 * three known keys with their outer braces removed.
 */
package com.pelratix.maopingzhen.alipay;

/**
 * 支付宝返回的结果串 "resultStatus={9000};result={...};memo={...}" 拆成三项，
 * 空串或缺少的项为 null
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		// For "resultStatus={9000};memo={};result={ok}" this gives resultStatus "9000", memo an
		// empty string and result "ok"; a repeated key keeps its last value.
		for (String param : rawResult.split(";")) {
			int eq = param.indexOf('=');
			// Pieces without '=' are skipped, and keys other than the three are ignored.
			if (eq < 0) {
				continue;
			}
			String key = param.substring(0, eq).trim();
			String value = getValue(param.substring(eq + 1));
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	/** 去掉外面的花括号 */
	private String getValue(String value) {
		int start = value.indexOf('{');
		int end = value.lastIndexOf('}');
		// Takes the first '{' and the last '}', so inner braces stay; without a matching pair the
		// text comes back as it was.
		return start >= 0 && end > start ? value.substring(start + 1, end) : value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
