/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime;

import java.util.Set;

/**
 * Named values handed along with tokens.
 */
public interface PropertySet {

	Object getProperty(String name);

	Set<String> getPropertyNames();

}
