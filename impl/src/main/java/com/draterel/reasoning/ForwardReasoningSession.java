package com.draterel.reasoning;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A forward-chaining session: facts put into it are matched against the rules, and conclusions
 * join the facts. Facts are held through handles.
 *
 * @param <F> fact type
 */
public interface ForwardReasoningSession<F> {

	/**
	 * Asserts a fact and returns its handle.
	 */
	Handle<F> put(F fact) throws ReasoningException;

	/**
	 * Handles in the order of the facts.
	 */
	List<Handle<F>> putAll(List<? extends F> facts) throws ReasoningException;

	@SuppressWarnings("unchecked")
	Handle<F>[] putAll(F... facts) throws ReasoningException;

	/**
	 * The handle's fact, or null when it is gone.
	 */
	F get(Handle<F> handle) throws ReasoningException;

	/**
	 * The handle of a fact in the session, or null.
	 */
	Handle<F> getHandle(Object fact);

	Collection<Handle<F>> getHandles() throws ReasoningException;

	/**
	 * Every fact in the session, asserted and concluded.
	 */
	Collection<? extends F> getObjects() throws ReasoningException;

	boolean contains(Object fact) throws ReasoningException;

	boolean contains(Handle<F> handle) throws ReasoningException;

	/**
	 * The valid derivations of a fact; empty for an asserted or unknown one.
	 */
	Collection<Derivation<F>> getDerivations(F fact) throws ReasoningException;

	Collection<Derivation<F>> getDerivations(Handle<F> handle) throws ReasoningException;

	/**
	 * Removes a fact. Non-strict removal keeps it as a conclusion while it has a valid derivation.
	 */
	void remove(F fact, boolean strict) throws ReasoningException;

	void remove(Handle<F> handle, boolean strict) throws ReasoningException;

	/**
	 * Replaces the handle's fact with another and matches it against the rules again.
	 */
	void updateObject(Handle<F> handle, F fact) throws ReasoningException;

	/**
	 * Forgets every fact.
	 */
	void reset() throws ReasoningException;

	/**
	 * Waits until the rules have drawn every conclusion, then throws what they threw.
	 */
	void executeRules() throws ReasoningException;

	/**
	 * Releases the session; it is not used afterwards.
	 */
	void close() throws ReasoningException;

	InferenceListener<F> getInferenceListener() throws ReasoningException;

	void setInferenceListener(InferenceListener<F> listener) throws ReasoningException;

	ExceptionHandler getExceptionHandler() throws ReasoningException;

	void setExceptionHandler(ExceptionHandler handler) throws ReasoningException;

	String getName();

	String getDescription();

	/**
	 * Fact types related to the types of the conclusions the rules draw from them. Optional:
	 * implementations may throw UnsupportedOperationException.
	 */
	Map<Class<F>, Set<Class<F>>> getConclusionMap();

}
