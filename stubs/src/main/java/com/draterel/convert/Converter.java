/*
 * Small replacement of the maker's framework (conversion layer), written from this project's callers.
 */
package com.draterel.convert;

/**
 * Converts any object to a target type; null when it cannot.
 */
public interface Converter {

	Object convert(Object source, Class<?> targetType);

}
