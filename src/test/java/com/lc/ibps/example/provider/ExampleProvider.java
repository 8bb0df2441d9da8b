/*
 * Test controller with one endpoint per guard: /sign under the duplicate-request check, /bind for
 * BindingResult handling, and /valid and /min for body and parameter validation. Each normal
 * answer comes from ok with state 200 and a text naming the call, which the tests compare against.
 */
package com.lc.ibps.example.provider;

import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <pre>
 * 描述：示例provider，两个切面都包裹它的方法
 * </pre>
 */
@Validated
@RestController
public class ExampleProvider {

	/**
	 * Public fields bind from JSON directly; the constraint messages are the texts the tests
	 * expect in causes.
	 */
	public static class Person {
		@NotBlank(message = "name is blank")
		public String name;
		@Min(value = 1, message = "age is below 1")
		public int age;
	}

	/**
	 * 睡眠millis毫秒后返回，期间同样的请求被视为重复
	 */
	@Signature(5000)
	@GetMapping("/sign")
	public APIResult<Void> sign(@RequestParam String name, @RequestParam long millis) throws InterruptedException {
		// The sleep keeps the call running so a repeat can arrive while the first is active; a
		// negative value throws instead.
		Thread.sleep(millis);
		return ok("signed " + name);
	}

	/**
	 * Spring's @Validated on the parameter validates the body as @Valid does, but the method
	 * validation of the class does not cascade into it, so only the BindingResult aspect answers.
	 */
	@PostMapping("/bind")
	public APIResult<Void> bind(@Validated @RequestBody Person person, BindingResult bindingResult) {
		// Reached only with a valid person, since with errors the aspect answers first;
		// bindingResult itself is not read here.
		return ok("bound " + person.name);
	}

	@PostMapping("/valid")
	public APIResult<Void> valid(@Valid @RequestBody Person person) {
		// A bad body fails before the call, and the controller advice answers with field-prefixed
		// messages.
		return ok("valid " + person.name);
	}

	@GetMapping("/min")
	public APIResult<Void> min(@RequestParam @Min(value = 1, message = "count is below 1") int count) {
		// Runs only for count 1 or more; smaller values are rejected before the call.
		return ok("count " + count);
	}

	private APIResult<Void> ok(String cause) {
		APIResult<Void> result = new APIResult<Void>();
		// 200 marks success here; the aspect and advice answer 400 on errors.
		result.setState(HttpStatus.OK.value());
		result.setCause(cause);
		return result;
	}

}
