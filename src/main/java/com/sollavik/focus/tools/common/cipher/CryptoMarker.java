package com.sollavik.focus.tools.common.cipher;

/**
 * Empty marker class.
 */
class CryptoMarker {}
