package com.draterel.reasoning.spi;

import com.draterel.reasoning.ReasoningException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * What a rule reaches through com.draterel.reasoning.impl.InferenceContextDispatcher while one of
 * its inference methods runs: the session's facts and properties, conclusions to post and undo
 * actions for when an input fact is removed.
 */
public interface InferenceContext {

	/**
	 * Runs the command, once, when any input fact of the current invocation is removed.
	 */
	void addUndo(Runnable undoCommand);

	/**
	 * Consumes the token of the parameter at the position: locally, it leaves this rule's join
	 * memory; else it is marked consumed for every rule, which only the token that activated the
	 * invocation can be. False when it could not be consumed.
	 */
	boolean consumeInput(int position, boolean local);

	boolean contains(Object fact) throws ReasoningException;

	Collection<?> getObjects() throws ReasoningException;

	/**
	 * The session's properties.
	 */
	Map<String, ?> getProperties() throws ReasoningException;

	int[] parameterIndices();

	/**
	 * Concludes the facts, derived from the current invocation's inputs.
	 */
	void post(Object... conclusions);

	/**
	 * Removes a fact strictly.
	 */
	void remove(Object fact) throws ReasoningException;

	Method targetMethod();

	/**
	 * Puts a fact into the knowledge base as asserted, without a derivation.
	 */
	void put(Object fact) throws ReasoningException;

	/**
	 * Same as update(fact, fact), for a fact changed in place.
	 */
	void update(Object fact) throws ReasoningException;

	/**
	 * Puts newFact under originalFact's handle; a ReasoningException if originalFact is not in
	 * the knowledge base.
	 */
	void update(Object originalFact, Object newFact) throws ReasoningException;

}
