/*
 * Checked exception with no added state, so callers must catch or declare it.
 */
package com.sollavik.focus.exceptions;

public class WrongIPPOperationException extends Exception {
}
