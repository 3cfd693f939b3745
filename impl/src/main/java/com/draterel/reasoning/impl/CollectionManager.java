package com.draterel.reasoning.impl;

import java.util.List;
import java.util.Set;

/**
 * Provides typed collections of facts by collection name as referenced in rules.
 */
public interface CollectionManager<B> {

	/**
	 * Returns set of application specific objects of type T by name.
	 * If the same collection is requested multiple times then the same instance has to be returned.
	 * This method may return an empty set, but never null.
	 * @param name
	 * @param type
	 */
	<T extends B> Set<? extends T> getSet(String name, Class<T> type);

	/**
	 * Returns list of application specific objects of type T by name.
	 * If the same collection is requested multiple times then the same instance has to be returned.
	 * This method may return an empty list, but never null.
	 * @param name
	 * @param type
	 */
	<T extends B> List<? extends T> getList(String name, Class<T> type);

	
}
