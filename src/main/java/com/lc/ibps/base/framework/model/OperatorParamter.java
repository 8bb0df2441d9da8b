/*
 * Holds one key/value pair for a request signature, plus a builder that gathers pairs in call
 * order into the array that IRequestSignature.signature takes.
 */
package com.lc.ibps.base.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：参与签名的参数
 * </pre>
 */
public class OperatorParamter {

	private final String key;

	private final String value;

	public OperatorParamter(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public static class Builder {

		private final List<OperatorParamter> paramters = new ArrayList<OperatorParamter>();

		public static Builder create() {
			return new Builder();
		}

		/**
		 * Duplicate keys stay as separate entries and nothing is sorted, so the order of add calls
		 * fixes the signed text.
		 */
		public Builder add(String key, String value) {
			paramters.add(new OperatorParamter(key, value));
			return this;
		}

		/**
		 * 按添加的顺序返回参数
		 */
		public OperatorParamter[] build() {
			return paramters.toArray(new OperatorParamter[0]);
		}
	}

}
