/*
 * Declares an empty package-private class in the director package, with no fields or methods.
 */
package com.sollavik.focus.director;

class Placeholder {
}
