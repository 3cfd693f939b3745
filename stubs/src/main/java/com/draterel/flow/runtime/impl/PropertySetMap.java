/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime.impl;

import com.draterel.flow.runtime.PropertySet;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A read-only Map view of a PropertySet.
 */
public class PropertySetMap extends AbstractMap<String, Object> {

	/**
	 * Presents a PropertySet as a read-only map: names are fetched when an iteration starts, each
	 * value only when its entry is reached, and size counts the names.
	 */
	private final PropertySet propertySet;

	public PropertySetMap(PropertySet propertySet) {
		this.propertySet = propertySet;
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		return new AbstractSet<Map.Entry<String, Object>>() {

			@Override
			public Iterator<Map.Entry<String, Object>> iterator() {
				final Iterator<String> names = propertySet.getPropertyNames().iterator();
				return new Iterator<Map.Entry<String, Object>>() {

					@Override
					public boolean hasNext() {
						return names.hasNext();
					}

					@Override
					public Map.Entry<String, Object> next() {
						String name = names.next();
						return new AbstractMap.SimpleImmutableEntry<String, Object>(name, propertySet.getProperty(name));
					}

				};
			}

			@Override
			public int size() {
				return propertySet.getPropertyNames().size();
			}

		};
	}

}
