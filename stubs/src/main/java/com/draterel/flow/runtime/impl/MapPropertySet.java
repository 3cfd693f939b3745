/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime.impl;

import com.draterel.flow.runtime.PropertySet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A PropertySet over a map.
 */
public class MapPropertySet implements PropertySet {

	private final Map<String, Object> properties;

	public MapPropertySet(Map<String, Object> properties) {
		this.properties = properties;
	}

	@Override
	public Object getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public Set<String> getPropertyNames() {
		return Collections.unmodifiableSet(properties.keySet());
	}

}
