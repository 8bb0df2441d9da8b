/*
 * Turns exceptions thrown from controllers into an APIResult body with state 400 and a text cause,
 * so callers get an error object instead of an error page. Bean validation failures, constraint
 * violations and any other exception each have their own handler. Spring picks the most specific
 * matching handler, so the generic Exception handler runs only when neither validation handler
 * applies.
 */
package com.lc.ibps.cloud.validator.advice;

import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：Controller层面的全局异常处理
 * </pre>
 */
@ControllerAdvice
public class AdviceExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(AdviceExceptionHandler.class);

	/**
	 * <pre>
	 * 方法参数校验异常处理
	 * </pre>
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	public @ResponseBody APIResult<Void> handleMethodArgumentNotValidException(MethodArgumentNotValidException exception) {
		logger.debug("Handle method argument not valid exception...");
		
		// 获取返回对象
		APIResult<Void> result = new APIResult<Void>();

		// No @ResponseStatus is declared, so the 400 lives only in the body's state field.
		result.setState(HttpStatus.BAD_REQUEST.value());
		
		// 获取错误信息
		BindingResult bindingResult = exception.getBindingResult();
		StringBuilder errBuilder = new StringBuilder();
		FieldError fieldError;
		for (int i = 0; i < bindingResult.getFieldErrors().size(); i++) {
			fieldError = bindingResult.getFieldErrors().get(i);
			logger.debug("Message field is {}, message is {}.", fieldError.getField(), fieldError.getDefaultMessage());
			// Each field error becomes "field:message;", so a blank name and a small age give
			// "name:must not be blank;age:must be greater than 0;". Object-level errors are not
			// included because only getFieldErrors is read.
			errBuilder.append(fieldError.getField()).append(":").append(fieldError.getDefaultMessage()).append(";");
		}
		result.setCause(errBuilder.toString());
		return result;
	}
	
	/**
	 * <pre>
	 * 约束校验异常处理
	 * </pre>
	 */
	@ExceptionHandler(ConstraintViolationException.class)
	public @ResponseBody APIResult<Void> handleValidatorException(ConstraintViolationException exception) {
		logger.debug("Handle constraint violation exception...");
		// 获取返回对象
		APIResult<Void> result = new APIResult<Void>();
		result.setState(HttpStatus.BAD_REQUEST.value());
		Set<ConstraintViolation<?>> violations = exception.getConstraintViolations();
		StringBuilder errBuilder = new StringBuilder();
		for (ConstraintViolation<?> item : violations) {
			String messageTemplate = item.getMessageTemplate();
			String message = item.getMessage();
			logger.debug("Message template key is {}, message is {}.", messageTemplate, message);
			// Only the interpolated message is kept, without the property path, so the cause has
			// no field names. Set iteration order is not fixed.
			errBuilder.append(message).append(";");
		}
		result.setCause(errBuilder.toString());
		return result;
	}

	/**
	 * <pre>
	 * 普通异常处理
	 * </pre>
	 */
	@ExceptionHandler(value = Exception.class)
	public @ResponseBody APIResult<Void> handleException(Exception exception) {
		logger.debug("Handle exception...");
		// A current request must be bound to RequestContext. The parameter names are read only for
		// the debug log.
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		Enumeration<String> parameterNames = request.getParameterNames();
		logger.debug("{}", parameterNames);
		// 获取返回对象
		APIResult<Void> result = new APIResult<Void>();
		result.setState(HttpStatus.BAD_REQUEST.value());
		// The exception's own message becomes the cause and can be null for exceptions created
		// without one. The full stack trace is logged at error level on the next line.
		result.setCause(exception == null ? "Non" : exception.getMessage());
		logger.error("Global exception:", exception);
		return result;
	}
	
}
