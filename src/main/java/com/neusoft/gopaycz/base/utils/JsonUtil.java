/*
 * Wraps one shared Jackson ObjectMapper that turns objects into JSON strings and back, either into
 * a plain class or into a generic type described by a TypeReference.
 */
package com.neusoft.gopaycz.base.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * JSON 工具（Jackson）
 */
public class JsonUtil {

	/**
	 * Unknown JSON properties are ignored when decoding, and beans with no serializable properties
	 * encode as {} instead of throwing. The mapper is public and shared, so reconfiguring it
	 * changes every caller.
	 */
	public static final ObjectMapper om = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	public static String encode(Object obj) throws JsonProcessingException {
		return om.writeValueAsString(obj);
	}

	public static <T> T decode(String json, Class<T> cls) throws IOException {
		return om.readValue(json, cls);
	}

	/**
	 * Use this overload for generic targets such as List<AreaEntity>, which a Class argument
	 * cannot express.
	 */
	public static <T> T decode(String json, TypeReference<T> type) throws IOException {
		return om.readValue(json, type);
	}
}
