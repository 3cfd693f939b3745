/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.bootstrap;

public interface Destroyable {

	void destroy() throws ConfigurationException;

}
