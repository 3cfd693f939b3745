/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import org.eclipse.emf.ecore.EObject;

public interface Named extends EObject {

	String getName();

	void setName(String value);

}
