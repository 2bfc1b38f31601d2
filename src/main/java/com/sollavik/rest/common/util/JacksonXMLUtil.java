package com.sollavik.rest.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * JacksonUtil loads this class and both methods by name; renaming them or changing their
 * parameters silently disables XML there.
 */
public class JacksonXMLUtil {

	/**
	 * Utility class, no constructor
	 */
	private JacksonXMLUtil() {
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
		JacksonXmlModule xmlModule = new JacksonXmlModule();
		XmlMapper xmlMapper = new XmlMapper(xmlModule);
		setXmlSerializer(xmlMapper);
		return xmlMapper.readValue(is, clazz);
	}

	/**
	 * Given an object, write it into a XML string
	 * 
	 * @param ret The object to write
	 * @return XML string
	 */
	@SneakyThrows
	public static String writeInputStream(Object ret) {
		// Despite the name this returns a String; JacksonUtil.writeJAXB turns it into a stream.
		JacksonXmlModule xmlModule = new JacksonXmlModule();
		XmlMapper xmlMapper = new XmlMapper(xmlModule);
		setXmlSerializer(xmlMapper);
		return xmlMapper.writeValueAsString(ret);
	}

	/**
	 * Configure the given XmlMapper
	 * 
	 * @param mapper Ye olde XmlMapper
	 */
	private static void setXmlSerializer(XmlMapper mapper) {
		// Unknown or ignored properties are skipped, and null primitives keep their default.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
		mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
	}

}
