/*
 * Around advice on public provider methods that returns an APIResult with the BAD_REQUEST state,
 * instead of running the target, when any BindingResult argument holds errors. It has an effect
 * only on methods that declare a BindingResult parameter; otherwise it simply proceeds. The check
 * is switched by the aop.validation.open property.
 */
package com.lc.ibps.cloud.validator.aop;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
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
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

/**
 * <pre>
 * 描述：只有使用BindingResult方式才有效
 * </pre>
 * 
 */
@Aspect
@Component
@Scope("prototype")
public class AopBindingResultExceptionHandler {
	private static Logger logger = LoggerFactory.getLogger(AopBindingResultExceptionHandler.class);
	@Autowired
	private Environment env;

	/**
	 * Matches any class in a package segment named provider anywhere below com.lc.ibps, with any
	 * return type and any arguments.
	 */
	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void providerMethods() {
	}

	/**
	 * 是否开启aop验证
	 */
	private boolean isOpen() {
		// The property is read on every call. Any value other than "true" (case ignored) turns the
		// check off, a misspelling included.
		String open = env.getProperty("aop.validation.open", "true");
		return Boolean.valueOf(open);
	}

	private String getMethod(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		String className = method.getDeclaringClass().getName();
		return className + "." + method.getName();
	}

	@Around(value = "providerMethods()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		if (isOpen()) {
			List<BindingResult> results = new ArrayList<BindingResult>();
			for (Object arg : joinPoint.getArgs()) {
				if (arg instanceof BindingResult) {
					results.add((BindingResult) arg);
				}
			}

			if (results.size() > 0) {
				StringBuilder errBuilder = new StringBuilder();
				for (BindingResult result : results) {
					if (result.hasErrors()) {
						logger.debug("method {} binding result exception starting...", getMethod(joinPoint));
					}
					for (ObjectError error : result.getAllErrors()) {
						logger.debug("error code is {}, message is {}.", error.getCode(), error.getDefaultMessage());
						// Default messages from all BindingResults are merged into one cause, for
						// example "must not be blank;size must be between 1 and 10;".
						errBuilder.append(error.getDefaultMessage()).append(";");
					}
				}

				// If every BindingResult was error-free, the builder stays empty and the target
				// method runs normally.
				if (errBuilder.length() > 0) {
					APIResult<Void> result = new APIResult<Void>();
					result.setState(StateEnum.BAD_REQUEST.getCode());
					result.setCause(errBuilder.toString());
					return result;
				}
			}
		}
		return joinPoint.proceed();
	}

}
