/*
 * Text check through Spring's StringUtils.hasText, so strings of only whitespace count as blank.
 */
package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

/**
 * <pre>
 * 描述：字符串工具类
 * </pre>
 */
public class StringUtil {

	/**
	 * 非null，且含有非空白字符
	 */
	public static boolean isNotBlank(String str) {
		return StringUtils.hasText(str);
	}

}
