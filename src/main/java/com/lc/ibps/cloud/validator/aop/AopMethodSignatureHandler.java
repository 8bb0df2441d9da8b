/*
 * Rejects repeated calls to provider methods annotated with @Signature while an identical call is
 * still running or within the annotation's time window. The around advice signs the method name
 * plus the non-empty arguments with a configured key and claims that signature in Redis with
 * setIfAbsent. If the key already exists, the call is rejected with REQUEST_DUPLICATE. The
 * signature is kept in a thread-local so that cleanup, run after a normal return or from the
 * after-throwing advice, can delete the Redis key. Both the property switch and the annotation
 * must be present for any of this to happen.
 */
package com.lc.ibps.cloud.validator.aop;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.framework.request.signature.IRequestSignature;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre>
 * 检测同一签名的请求是否重复
 * </pre>
 *
 */
@Aspect
@Component
@Scope(value = "prototype")
public class AopMethodSignatureHandler {
	private static Logger logger = LoggerFactory.getLogger(AopMethodSignatureHandler.class);

	@Autowired
	private Environment env;

	@Autowired
	private IRequestSignature requestSignature;

	/**
	 * Carries the current call's signature from around to removeLocal. Because it is inheritable,
	 * child threads started during the call see the same value.
	 */
	private ThreadLocal<String> signLocal = new InheritableThreadLocal<String>();

	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void providerMethods() {
	}

	/**
	 * Re-evaluated in removeLocal, so cleanup follows the same condition as the claim.
	 */
	private boolean isOpen(JoinPoint joinPoint) {
		return isOpen() && isSignaturable(joinPoint);
	}

	/**
	 * 是否开启签名校验
	 */
	private boolean isOpen() {
		// Defaults to true when the property is absent; the environment converts the text to
		// Boolean.
		return env.getProperty("aop.method.signature.open", Boolean.class, true);
	}

	private boolean isSignaturable(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		return null != method.getAnnotation(Signature.class);
	}

	private Signature getSignature(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		return method.getAnnotation(Signature.class);
	}

	/**
	 * Changing authorization.secret.key.signature changes every signature, and with it which calls
	 * count as duplicates.
	 */
	private String getSecretKey() {
		// 未配置时的默认签名密钥
		return env.getProperty("authorization.secret.key.signature", "SIGNATURE_SECRET_KEY_PLACEHOLDER");
	}

	private String getMethod(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		String className = method.getDeclaringClass().getName();
		return className + "." + method.getName();
	}

	/*
	 * 由方法名称和非空请求参数组成签名参数
	 */
	private OperatorParamter[] getOperatorParamters(JoinPoint joinPoint) {
		OperatorParamter.Builder builder = OperatorParamter.Builder.create();

		// 方法名称
		builder.add("method", getMethod(joinPoint));

		// 请求参数
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		Parameter[] parameters = method.getParameters();
		Object[] args = joinPoint.getArgs();
		Parameter parameter = null;
		Object arg = null;
		int len = parameters.length;
		// Pairs each declared parameter with the argument at the same index. Reflected names are
		// arg0, arg1 and so on unless the code was compiled with -parameters.
		for (int i = 0; i < len; i++) {
			parameter = parameters[i];
			arg = args[i];
			if (BeanUtils.isNotEmpty(arg)) {
				// Arguments are compared through toString, so a class without its own toString
				// yields a different signature on each call. Two calls that differ only in an
				// empty argument sign the same.
				builder.add(parameter.getName(), arg.toString());
			}
		}
		
		return builder.build();
	}

	@Around(value = "providerMethods()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		if (isOpen(joinPoint)) {
			String secretKey = getSecretKey();// 密钥
			OperatorParamter[] paramters = getOperatorParamters(joinPoint);
			String sign = requestSignature.signature(secretKey, paramters);
			signLocal.set(sign);
			// 以签名作为唯一标识
			boolean ifAbsent = RedisUtil.redisTemplate.opsForValue().setIfAbsent(sign, 0);
			logger.debug("{}, ifAbsent = {}", sign, ifAbsent);
			if (!ifAbsent) {
				logger.error("The time to live for key {} in {}.", sign, RedisUtil.redisTemplate.getExpire(sign, TimeUnit.MILLISECONDS));
				logger.error("The request '{}' is duplicate of {}.", sign, getMethod(joinPoint));
				APIResult<Void> result = new APIResult<Void>();
				result.setState(StateEnum.REQUEST_DUPLICATE.getCode());
				result.setCause(StateEnum.REQUEST_DUPLICATE.getText());
				// Returns before the expire and cleanup steps, so the key held by the earlier call
				// stays in place.
				return result;
			}
			// 维护超时时间
			Signature signature = getSignature(joinPoint);
			// Signature.value() is taken as milliseconds. The key lives until removeLocal deletes
			// it or the TTL runs out; a value of 5000 keeps a hung call's key for 5 seconds.
			RedisUtil.redisTemplate.expire(sign, signature.value(), TimeUnit.MILLISECONDS);
		}
		// 业务逻辑
		Object retVal = joinPoint.proceed();

		// Reached only on a normal return. If proceed throws, doAfterThrowing does the same
		// cleanup instead.
		removeLocal(joinPoint);
		return retVal;
	}

	/**
	 * 抛出异常
	 */
	@AfterThrowing(pointcut = "providerMethods()", throwing = "e")
	public void doAfterThrowing(JoinPoint joinPoint, Throwable e) {
		// Frees the key after the target method throws, so a retry is not rejected as a duplicate.
		removeLocal(joinPoint);
	}

	// 移除ThreadLocal
	private void removeLocal(JoinPoint joinPoint) {
		if (isOpen(joinPoint)) {
			String sign = signLocal.get();
			// Cleared before the Redis delete, so the thread's value is gone even if that call
			// fails.
			signLocal.remove();

			// A blank value means no signature was stored on this thread, so there is nothing to
			// delete.
			if (StringUtil.isNotBlank(sign)) {
				RedisUtil.redisTemplate.delete(sign);
			}
		}
	}

}
