/*
 * Lists the only four verbs that dispatchRequest maps to HttpClient requests.
 */
package com.sollavik.rest.client;

/**
 * list of supported HTTP methods
 */
public enum HttpMethod {

	GET, POST, PUT, DELETE;

}
