/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.impl;

import com.draterel.config.ConfigPackage;
import com.draterel.config.NamedObjectDefinition;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ConfigPackageImpl extends EPackageImpl implements ConfigPackage {

	/**
	 * Feature names by id; "property" (id 3) is the map of properties, the rest are optional
	 * strings. Only name, description, type and property are read; the others keep the
	 * models' own feature ids at 17 and after.
	 */
	static final String[] FEATURES = {"name", "description", "type", "property", "id", "version", "author",
		"label", "icon", "category", "scope", "initMethod", "destroyMethod", "factoryMethod", "parent",
		"dependsOn", "comment"};

	static final int PROPERTY = 3;

	private EClass namedObjectDefinitionEClass;

	private ConfigPackageImpl() {
		super(eNS_URI);
	}

	private static ConfigPackage instance;

	public static synchronized ConfigPackage init() {
		if (instance != null) {
			return instance;
		}
		ConfigPackageImpl thePackage = new ConfigPackageImpl();
		instance = thePackage;
		EClass eClass = thePackage.namedObjectDefinitionEClass = thePackage.createEClass(0);
		for (int i = 0; i < FEATURES.length; ++i) {
			if (i == PROPERTY) {
				thePackage.createEReference(eClass, i);
			} else {
				thePackage.createEAttribute(eClass, i);
			}
		}
		thePackage.setName("config");
		thePackage.setNsPrefix("com.draterel.config");
		thePackage.setNsURI(eNS_URI);
		thePackage.initEClass(eClass, NamedObjectDefinition.class, "NamedObjectDefinition", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		for (int i = 0; i < FEATURES.length; ++i) {
			if (i == PROPERTY) {
				thePackage.initEReference((EReference) eClass.getEStructuralFeatures().get(i), thePackage.ecorePackage.getEStringToStringMapEntry(), null, FEATURES[i], null, 0, -1, NamedObjectDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
			} else {
				thePackage.initEAttribute((EAttribute) eClass.getEStructuralFeatures().get(i), thePackage.ecorePackage.getEString(), FEATURES[i], null, 0, 1, NamedObjectDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
			}
		}
		thePackage.createResource(eNS_URI);
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	@Override
	public EClass getNamedObjectDefinition() {
		return namedObjectDefinitionEClass;
	}

}
