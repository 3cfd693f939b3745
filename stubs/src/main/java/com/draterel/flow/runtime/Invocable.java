/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime;

import com.draterel.util.Context;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Takes tokens into a flow's runtime, e.g. at a pin; returns the tasks it started.
 */
public interface Invocable<S, T> {

	Collection<Future<?>> invoke(S state, T[] tokens, PropertySet properties, Context context, List<ProcessingPathElement> processingPath) throws Exception;

	/**
	 * One token: passed on as an array of the token's class.
	 */
	default Collection<Future<?>> invoke(S state, T token, PropertySet properties, Context context, List<ProcessingPathElement> processingPath) throws Exception {
		@SuppressWarnings("unchecked")
		T[] tokens = (T[])Array.newInstance(token.getClass(), 1);
		tokens[0] = token;
		return invoke(state, tokens, properties, context, processingPath);
	}

}
