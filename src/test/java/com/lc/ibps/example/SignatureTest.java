/*
 * Drives /sign over a real port to check the duplicate-request guard: an identical call while the
 * first still runs answers 409, a different name passes, and the key is gone once a call ends,
 * normally or by exception.
 */
package com.lc.ibps.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * Duplicate-request guard of the example's @Signature endpoint, against the Redis server on localhost:6379.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class SignatureTest {

	@Autowired
	private TestRestTemplate rest;

	private APIResult<?> sign(String name, long millis) {
		return rest.getForObject("/sign?name={name}&millis={millis}", APIResult.class, name, millis);
	}

	@Test
	void repeatWhileFirstRunsIsDuplicate() throws Exception {
		CompletableFuture<APIResult<?>> first = CompletableFuture.supplyAsync(() -> sign("a", 1500));
		// The 500 ms pause lets the first call enter its 1500 ms sleep before the repeat arrives.
		Thread.sleep(500);
		APIResult<?> repeat = sign("a", 1500);
		assertEquals(StateEnum.REQUEST_DUPLICATE.getCode(), repeat.getState());
		assertEquals(StateEnum.REQUEST_DUPLICATE.getText(), repeat.getCause());
		// Another name is a different request, so it passes while the first call runs.
		assertEquals("signed b", sign("b", 0).getCause());
		assertEquals("signed a", first.get().getCause());
		// After the first call ends, well within the 5000 ms signature time, the same request
		// succeeds again.
		assertEquals("signed a", sign("a", 1500).getCause());
	}

	/** The general exception handler answers, and the key is gone, so the repeat is no duplicate. */
	@Test
	void throwingCallLeavesNoKey() {
		// Two rounds: the second would answer 409 if the first call's key had survived its
		// exception.
		for (int i = 0; i < 2; i++) {
			// A negative millis makes Thread.sleep throw IllegalArgumentException, whose message
			// becomes the cause.
			APIResult<?> result = sign("x", -1);
			assertEquals(400, result.getState());
			assertEquals("timeout value is negative", result.getCause());
		}
	}

}
