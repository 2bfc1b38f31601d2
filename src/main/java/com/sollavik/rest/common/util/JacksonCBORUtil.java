package com.sollavik.rest.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * JacksonUtil loads this class and its two methods by name. Renaming either, or changing their
 * parameters, silently disables CBOR there.
 */
public class JacksonCBORUtil {

  /**
   * Utility class, no constructor
   */
  private JacksonCBORUtil () {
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
    // A new mapper is built on every call, so calls share no state.
    CBORFactory cbor = new CBORFactory();
    ObjectMapper jsonMapper = new ObjectMapper(cbor);
    setCborSerializer(jsonMapper);
    // @SneakyThrows lets IOException from reading escape although the signature does not declare
    // it.
    return jsonMapper.readValue(is, clazz);
  }
  
  
  /**
   * Given an object, write it into a CBOR output stream
   * 
   * @param ret The object to write
   * @return InputStream (never null)
   * @throws JsonProcessingException 
   */
  public static InputStream writeInputStream(Object ret) throws JsonProcessingException {
    CBORFactory cbor = new CBORFactory();
    ObjectMapper jsonMapper = new ObjectMapper(cbor);
    setCborSerializer(jsonMapper);
    return new ByteArrayInputStream(jsonMapper.writeValueAsBytes(ret));
  }
  
  /**
   * Configure the given ObjectMapper
   * 
   * @param mapper Ye olde ObjectMapper
   */
  private static void setCborSerializer(ObjectMapper mapper) {
    // Unknown or ignored properties are skipped, and a null for a primitive leaves its default (0,
    // false) instead of failing.
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES,false);
    mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES,false);  
  }  
  
}
