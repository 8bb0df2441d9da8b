/*
 * Builds a RedisTemplate when Spring creates this component and publishes it through a static
 * field, so static callers can use Redis only after the context has started.
 */
package com.lc.ibps.cloud.redis.utils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：Redis工具类，扫描com.lc.ibps时由Spring的Redis连接建立redisTemplate
 * </pre>
 */
@Component
public class RedisUtil {

	/**
	 * 键为字符串，值以JDK序列化保存
	 */
	public static RedisTemplate<String, Object> redisTemplate;

	@Autowired
	public RedisUtil(RedisConnectionFactory connectionFactory) {
		RedisTemplate<String, Object> template = new RedisTemplate<String, Object>();
		template.setConnectionFactory(connectionFactory);
		// Only keys get a string serializer; values keep the template's default JDK serialization.
		template.setKeySerializer(RedisSerializer.string());
		// Initializes the serializers, which a template built by hand needs before first use.
		template.afterPropertiesSet();
		redisTemplate = template;
	}

}
