/*
 * Boot entry point for the tests; scanning com.lc.ibps picks up the shared components and the
 * example provider.
 */
package com.lc.ibps.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * <pre>
 * 描述：示例服务，扫描com.lc.ibps以加载本模块
 * </pre>
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

}
