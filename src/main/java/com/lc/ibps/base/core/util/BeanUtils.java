/*
 * Presence check that negates Spring's ObjectUtils.isEmpty, so true means a value is there.
 */
package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

/**
 * <pre>
 * 描述：对象工具类
 * </pre>
 */
public class BeanUtils {

	/**
	 * 非null，且非空字符串、集合、Map或数组
	 */
	public static boolean isNotEmpty(Object obj) {
		return !ObjectUtils.isEmpty(obj);
	}

}
