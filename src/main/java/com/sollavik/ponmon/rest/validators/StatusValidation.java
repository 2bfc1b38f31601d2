/*
 * Class-level Bean Validation constraint: annotating a type makes the validator run
 * StatusValidator on its instances and report the default message on failure.
 */
package com.sollavik.ponmon.rest.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Bean Validation constraint for a status; {@link StatusValidator} does the checking.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = StatusValidator.class)
public @interface StatusValidation 
{
	String message() default "One of the status objects specified is incorrect";
	/**
	 * Bean Validation requires every constraint annotation to declare groups and payload.
	 */
	Class<?>[] groups() default {};
	Class<? extends Payload>[] payload() default {};
}
