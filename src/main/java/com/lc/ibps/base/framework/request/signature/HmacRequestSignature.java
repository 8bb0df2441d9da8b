/*
 * Computes an HmacSHA256 over the parameters in array order, keyed by the UTF-8 bytes of the
 * secret, and returns it as lowercase hex.
 */
package com.lc.ibps.base.framework.request.signature;

import com.lc.ibps.base.framework.model.OperatorParamter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：以HmacSHA256计算请求签名，参数按顺序以key=value&amp;参与计算，结果为十六进制
 * </pre>
 */
@Component
public class HmacRequestSignature implements IRequestSignature {

	private static final String ALGORITHM = "HmacSHA256";

	@Override
	public String signature(String secretKey, OperatorParamter[] paramters) {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
			for (OperatorParamter paramter : paramters) {
				// Each pair goes in as key=value& with a trailing ampersand, so a=1 then b=2 signs
				// "a=1&b=2&"; a null key or value becomes the text null.
				mac.update((paramter.getKey() + "=" + paramter.getValue() + "&").getBytes(StandardCharsets.UTF_8));
			}
			return HexFormat.of().formatHex(mac.doFinal());
		} catch (GeneralSecurityException e) {
			// Checked algorithm or key errors become an unchecked exception, so callers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}

}
