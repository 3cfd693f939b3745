/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.bootstrap;

/**
 * Creates the object a definition describes.
 */
public interface FactoryClosure<T> {

	T create() throws ConfigurationException;

	/**
	 * The created object when it must be destroyed, else null.
	 */
	Destroyable getDestroyable();

}
