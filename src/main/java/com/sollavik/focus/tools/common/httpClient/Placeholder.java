/*
 * Declares an empty package-private class with no members.
 */
package com.sollavik.focus.tools.common.httpClient;

class Placeholder {
}
