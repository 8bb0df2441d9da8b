/*
 * Status codes with their fixed texts for API answers, such as 409 with its message, which a
 * duplicate-request answer carries.
 */
package com.lc.ibps.api.base.constants;

/**
 * <pre>
 * 描述：返回状态码
 * </pre>
 */
public enum StateEnum {

	BAD_REQUEST(400, "Bad request"),

	REQUEST_DUPLICATE(409, "Duplicate request");

	private final int code;

	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

}
