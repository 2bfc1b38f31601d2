/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sollavik.focus.director.remotequeuemonitor;

class Placeholder {
}
