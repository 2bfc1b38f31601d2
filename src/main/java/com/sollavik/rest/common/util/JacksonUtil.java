package com.sollavik.rest.common.util;

import com.sollavik.rest.common.SupportedClientMediaType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * 
 * Utility class for dealing with marshalling and unmarshalling JAXB objects between the client and the server.
 * 
 *
 */
public class JacksonUtil {

  
  /**
   * Resolved once in the static block; left null when the class or a method cannot be loaded.
   */
  private static Class<?> xmlSerializer = null;
  private static Class<?> jsonSerializer = null;
  private static Class<?> cborSerializer = null;
  
  private static Method xmlRead = null;
  private static Method xmlWrite = null;
  private static Method jsonRead = null;
  private static Method jsonWrite =  null;
  private static Method cborRead = null;
  private static Method cborWrite = null;
  
  /**
   * A flag turns true only after its class and both methods were found, so a half-loaded format
   * stays disabled.
   */
  private static boolean xmlEnabled = false;
  private static boolean jsonEnabled = false;
  private static boolean cborEnabled = false;
  
  static {
	  try {
		  // Each format is looked up by name and separately, so a missing Jackson module (a
		  // LinkageError such as NoClassDefFoundError) or a missing class disables only that
		  // format. This class needs no compile-time dependency on the XML, JSON or CBOR
		  // libraries.
		  xmlSerializer = Class.forName("com.sollavik.rest.common.util.JacksonXMLUtil");
		  xmlRead = xmlSerializer.getDeclaredMethod("readInputStream", InputStream.class, Class.class);
		  xmlWrite = xmlSerializer.getDeclaredMethod("writeInputStream", Object.class);
		  xmlEnabled = true;
	  } catch (Exception | LinkageError e) {
		  // eat this error
	  }
	  try {
		  jsonSerializer = Class.forName("com.sollavik.rest.common.util.JacksonJSONUtil");
		  jsonRead = jsonSerializer.getDeclaredMethod("readInputStream", InputStream.class, Class.class);
		  jsonWrite = jsonSerializer.getDeclaredMethod("writeInputStream", Object.class);
		  jsonEnabled = true;
	  } catch (Exception | LinkageError e) {
		  // eat this error
	  }
	  try {
		  cborSerializer = Class.forName("com.sollavik.rest.common.util.JacksonCBORUtil");
		  cborRead = cborSerializer.getDeclaredMethod("readInputStream", InputStream.class, Class.class);
		  cborWrite = cborSerializer.getDeclaredMethod("writeInputStream", Object.class);
		  cborEnabled = true;
	  } catch (Exception | LinkageError e) {
		  // eat this error
	  }
  }
  
  //
  // ------------------------------------------------------------------------
  // CONSTRUCTOR
  // ------------------------------------------------------------------------
  //
  /**
   * Utility class, no constructor
   */
  private JacksonUtil () {
  }
  
  /**
   * Given an InputStream, deserialize it into an instance of the given class
   * 
   * @param t The media type of the stream
   * @param is The InputStream
   * @param clazz The class to use
   * @return Instance of the given class
   * @throws IOException 
   */
  public static<T> T readJAXB(SupportedClientMediaType t, InputStream is, Class<T> clazz) throws IOException {
	  Method meth = null;
	  // A null media type throws NullPointerException here. A type with no case, or a disabled
	  // one, leaves meth null.
	  switch (t) {
	  case XML:
		  if (xmlEnabled) {
			  meth = xmlRead;
		  }
		  break;
	  case JSON:
		  if (jsonEnabled) {
			  meth = jsonRead;
		  }
		  break;
	  case CBOR:
		  if (cborEnabled) {
			  meth = cborRead;
		  }
		  break;
	  default:
		  break;
	  }
	  // Unknown and disabled formats give the same IOException.
	  if (meth == null) {
		  throw new IOException("No enabled reading methods found");
	  } else {
		  try {
			  // The methods are static, so the invoke target is null. A failure inside the reader
			  // arrives as an InvocationTargetException and is wrapped again in IOException; a
			  // failed cast is wrapped the same way.
			  return clazz.cast(meth.invoke(null, is, clazz));
		  } catch (Exception e) {
			  throw new IOException("Rethrowing error!", e);
		  }
	  }
	  
  }
  
  
  /**
   * For REST client, returns a Java pojo as SupportedClientMediaType
   * 
   * @param t The media type to write
   * @param ret
   * @return InputStream with the serialized object
   * @throws IOException
   */
  public static InputStream writeJAXB (SupportedClientMediaType t, Object ret) throws IOException {
	  Method meth = null;
	  switch (t) {
	  case XML:
		  if (xmlEnabled) {
			  meth = xmlWrite;
		  }
		  break;
	  case JSON:
		  if (jsonEnabled) {
			  meth = jsonWrite;
		  }
		  break;
	  case CBOR:
		  if (cborEnabled) {
			  meth = cborWrite;
		  }
		  break;
	  default:
		  break;
	  }
	  if (meth == null) {
		  throw new IOException("No enabled writing methods found");
	  } else {
		  try {
			  // The JSON and CBOR writers return an InputStream; the XML writer returns a String.
			  Object written = meth.invoke(null, ret);
			  // The XML writer hands back a String rather than a stream
			  if (written instanceof String) {
				  // The String is encoded as UTF-8.
				  return new ByteArrayInputStream(((String) written).getBytes(StandardCharsets.UTF_8));
			  }
			  return (InputStream) written;
		  } catch (Exception e) {
			  throw new IOException("Rethrowing error!", e);
		  }
	  }
  }
  
  
}
