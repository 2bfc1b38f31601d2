package com.sollavik.rest.common.pojo;

/**
 * An error detail for a value that failed validation; the "validation" type name in
 * RestErrorDetailPojo maps to this class.
 */
public class ValidationErrorPojo extends AbstractMessageDetailPojo {
}
