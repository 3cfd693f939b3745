/*
 * Small replacement of the maker's framework (conversion layer), written from this project's callers.
 */
package com.draterel.convert;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Converts through the registered AtomicConverter services.
 */
public class ConvertingService {

	private static final List<AtomicConverter<?, ?>> converters = new ArrayList<AtomicConverter<?, ?>>();

	static {
		for (AtomicConverter<?, ?> converter: ServiceLoader.load(AtomicConverter.class, ConvertingService.class.getClassLoader())) {
			converters.add(converter);
		}
	}

	private static final Converter master = ConvertingService::convert;

	/**
	 * The source itself when it already is of the target type, else the result of the first
	 * converter that takes the source and yields the target type, else null.
	 */
	@SuppressWarnings("unchecked")
	public static Object convert(Object source, Class<?> targetType) {
		if (targetType.isInstance(source)) {
			return source;
		}
		for (AtomicConverter<?, ?> converter: converters) {
			if (converter.getSourceType().isInstance(source) && targetType.isAssignableFrom(converter.getTargetType())) {
				return ((AtomicConverter<Object, ?>)converter).convert(source, master, null, ConvertingService.class.getClassLoader());
			}
		}
		return null;
	}

}
