package com.sollavik.rest.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

/**
 * JacksonUtil loads this class and its stream methods by name. Renaming them or changing their
 * parameters silently disables JSON there.
 */
public class JacksonJSONUtil {

	/**
	 * Utility class, no constructor
	 */
	private JacksonJSONUtil() {
	}

	/**
	 * Given a string representation of a JSON object, convert it to the given class
	 * @param json The JSON string to use
	 * @param clazz The class to use
	 * @return Instance of the given class
	 */
	@SneakyThrows
	public static <T> T readJAXB (String json, Class<T> clazz) {
		// A new mapper is built on every call, so calls share no state.
		ObjectMapper jsonMapper = new ObjectMapper();
		setJsonSerializer(jsonMapper);
		// @SneakyThrows lets a parse error escape although the signature declares no checked
		// exception.
		return jsonMapper.readValue(json, clazz);
	}
	
	
	/**
	 * For REST client, returns a Java pojo as JSON
	 * 
	 * @param ret
	 * @return JSON String
	 * @throws JsonProcessingException 
	 */
	public static String writeJAXB (Object ret) throws JsonProcessingException {
		ObjectMapper jsonMapper = new ObjectMapper();
		setJsonSerializer(jsonMapper);
		return jsonMapper.writeValueAsString(ret);
	}
	
	
	/**
	 * Given an InputStream, deserialize it into an instance of the given class
	 * 
	 * @param is The InputStream
	 * @param clazz The class to use
	 * @return Instance of the given class
	 */
	@SneakyThrows
	public static <T> T readInputStream(InputStream is, Class<T> clazz) {
		ObjectMapper jsonMapper = new ObjectMapper();
		setJsonSerializer(jsonMapper);
		return jsonMapper.readValue(is, clazz);
	}
	
	
	/**
	 * Given an object, write it into a JSON string output stream
	 * 
	 * @param ret The object to write
	 * @return InputStream (never null)
	 * @throws JsonProcessingException 
	 */
	public static InputStream writeInputStream(Object ret) throws JsonProcessingException {
		ObjectMapper jsonMapper = new ObjectMapper();
		setJsonSerializer(jsonMapper);
		// The JSON text is encoded as UTF-8.
		return new ByteArrayInputStream(jsonMapper.writeValueAsString(ret).getBytes(StandardCharsets.UTF_8));
	}
	
	
	/**
	 * @param mapper Ye olde ObjectMapper
	 */
	private static void setJsonSerializer(ObjectMapper mapper) {
		// Unknown or ignored properties are skipped, and a null for a primitive leaves its default
		// (0, false) instead of failing.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES,false);
		mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES,false);
	}
	
	
}
