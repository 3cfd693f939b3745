package com.draterel.reasoning;

/**
 * Told of every fact put into a session, asserted or concluded, and of every fact removed.
 *
 * @param <F> fact type
 */
public interface InferenceListener<F> {

	void onPut(F fact, Handle<F> handle);

	void onRemove(F fact, Handle<F> handle);

}
