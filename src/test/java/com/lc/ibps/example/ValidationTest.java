/*
 * Posts invalid and valid bodies to the example provider and checks that each validation path
 * answers 400 with exactly the expected messages, or that a valid call runs normally.
 */
package com.lc.ibps.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * Validation answers of the example provider: the BindingResult aspect and the controller advice.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class ValidationTest {

	/**
	 * A whitespace name and age 0 break both Person constraints at once.
	 */
	private static final Map<String, Object> INVALID = Map.of("name", " ", "age", 0);

	@Autowired
	private TestRestTemplate rest;

	private APIResult<?> post(String path, Map<String, Object> person) {
		return rest.postForObject(path, person, APIResult.class);
	}

	/**
	 * Each message must appear, and the length check then rules out extra text, while the messages
	 * may come in any order.
	 */
	private void assertBadRequest(APIResult<?> result, String... causes) {
		assertEquals(400, result.getState());
		for (String cause : causes) {
			assertTrue(result.getCause().contains(cause), result.getCause());
		}
		assertEquals(String.join("", causes).length(), result.getCause().length(), result.getCause());
	}

	@Test
	void bindingResultErrorsAnswerInsteadOfMethod() {
		assertBadRequest(post("/bind", INVALID), "name is blank;", "age is below 1;");
		// A valid body reaches the method, so the aspect steps in only when errors exist.
		assertEquals("bound ann", post("/bind", Map.of("name", "ann", "age", 1)).getCause());
	}

	@Test
	void invalidBodyAnswersFieldMessages() {
		// Here each message carries a field-name prefix, unlike the BindingResult answer.
		assertBadRequest(post("/valid", INVALID), "name:name is blank;", "age:age is below 1;");
	}

	@Test
	void constrainedParameterAnswersMessage() {
		// The parameter constraint is checked by the class's method validation, and its message
		// has no prefix.
		assertBadRequest(rest.getForObject("/min?count=0", APIResult.class), "count is below 1;");
	}

}
