package com.draterel.reasoning;

import java.lang.reflect.Method;
import java.util.List;

/**
 * One way a conclusion was reached: the rule, its inference method and the facts it was invoked
 * with.
 *
 * @param <F> fact type
 */
public interface Derivation<F> {

	/**
	 * The inference method that produced the conclusion.
	 */
	Method getInferenceMethod();

	/**
	 * Handles of the input facts, in the order of the method's parameters.
	 */
	List<Handle<F>> getInputHandles();

	/**
	 * The input facts, resolved from their handles at call time.
	 */
	List<F> getInputs();

	String getRuleName();

	String getRuleDescription();

	/**
	 * The rule object whose method was invoked.
	 */
	Object getRuleInstance();

	/**
	 * True if the fact is an input of this derivation or, recursively, of a derivation of one.
	 */
	boolean isDerivedFrom(F fact);

	/**
	 * True while every input fact is still in the session.
	 */
	boolean isValid();

	/**
	 * 1 for a derivation from asserted facts only, else 1 plus the largest depth among the
	 * derivations of its inputs.
	 */
	int getDepth();

	/**
	 * 1 plus the cardinalities of all derivations of its inputs.
	 */
	int getCardinality();

}
