/*
 * Fetches the servlet request bound to the current thread through Spring's RequestContextHolder.
 */
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <pre>
 * 描述：当前线程的请求上下文
 * </pre>
 */
public class RequestContext {

	/**
	 * 当前线程的请求，线程上没有请求时抛出IllegalStateException
	 */
	public static HttpServletRequest getHttpServletRequest() {
		// The cast assumes servlet request attributes; the holder throws when the thread has no
		// request bound, as on a pool thread.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

}
