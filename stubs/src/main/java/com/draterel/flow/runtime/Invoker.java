/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime;

/**
 * Something that passes tokens on to an Invocable.
 */
public interface Invoker<S, T> {

	void setInvocable(Invocable<S, T> invocable) throws IllegalStateException;

}
