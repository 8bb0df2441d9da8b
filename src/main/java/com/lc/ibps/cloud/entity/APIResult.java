/*
 * Plain bean carrying an answer's status code and message; the type parameter backs no field and
 * only shapes declared answer types.
 */
package com.lc.ibps.cloud.entity;

/**
 * <pre>
 * 描述：接口返回结果，state为状态码，cause为原因
 * </pre>
 */
public class APIResult<T> {

	private int state;

	private String cause;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

}
