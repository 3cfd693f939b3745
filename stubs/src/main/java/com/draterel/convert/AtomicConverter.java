/*
 * Small replacement of the maker's framework (conversion layer), written from this project's callers.
 */
package com.draterel.convert;

import com.draterel.util.Context;

/**
 * Converts one source type to one target type; registered as a java.util.ServiceLoader service.
 */
public interface AtomicConverter<S, T> {

	/**
	 * @param master converts parts the converter does not handle itself
	 */
	T convert(S source, Converter master, Context context, ClassLoader classLoader);

	Class<S> getSourceType();

	Class<? extends T> getTargetType();

}
