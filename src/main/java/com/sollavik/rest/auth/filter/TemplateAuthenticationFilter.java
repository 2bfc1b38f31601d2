/*
 * Holds only a private constructor, so this final class can never be instantiated.
 */
package com.sollavik.rest.auth.filter;

public final class TemplateAuthenticationFilter {

	private TemplateAuthenticationFilter(){}
}
