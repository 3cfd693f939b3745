/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import org.eclipse.emf.ecore.EObject;

/**
 * Defines an object by the name of its class.
 */
public interface ObjectDefinition extends EObject {

	String getType();

	void setType(String value);

}
