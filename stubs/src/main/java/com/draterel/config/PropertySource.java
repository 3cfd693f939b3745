/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

public interface PropertySource extends EObject {

	/**
	 * Properties set on the created object through its setters.
	 */
	EMap<String, String> getProperty();

}
