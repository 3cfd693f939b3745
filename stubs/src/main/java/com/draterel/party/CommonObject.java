/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.party;

import org.eclipse.emf.ecore.EObject;

public interface CommonObject extends EObject {

	String getDescription();

	void setDescription(String value);

}
