package com.draterel.reasoning;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a rule class as an inference method. Its parameters are the facts it
 * joins; it returns a conclusion (null for none), or is void and posts conclusions through
 * com.draterel.reasoning.impl.InferenceContextDispatcher.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Infer {

	/**
	 * Janino boolean expression over the method's parameters, by name, and <code>rule</code>, the
	 * rule object. Empty for none.
	 */
	String condition() default "";

	/**
	 * Name of a public boolean method of the rule class whose parameters match some of the
	 * inference method's by name. Empty for none.
	 */
	String accept() default "";

}
