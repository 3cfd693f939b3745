/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import com.draterel.config.impl.ConfigPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface ConfigPackage extends EPackage {

	String eNS_URI = "http://www.draterel.com/config";

	ConfigPackage eINSTANCE = ConfigPackageImpl.init();

	/**
	 * The rule-set and flow models number their own features after these.
	 */
	int NAMED_OBJECT_DEFINITION_FEATURE_COUNT = 17;

	EClass getNamedObjectDefinition();

	interface Literals {

		EClass NAMED_OBJECT_DEFINITION = eINSTANCE.getNamedObjectDefinition();

	}

}
