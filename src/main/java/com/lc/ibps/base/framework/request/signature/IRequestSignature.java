package com.lc.ibps.base.framework.request.signature;

import com.lc.ibps.base.framework.model.OperatorParamter;

/**
 * <pre>
 * 描述：请求签名
 * </pre>
 */
public interface IRequestSignature {

	/**
	 * 由密钥和参数计算签名
	 */
	String signature(String secretKey, OperatorParamter[] paramters);

}
