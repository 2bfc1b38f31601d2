/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.sollavik.focus.common.crypto;

class CryptoPlaceholder {

}
