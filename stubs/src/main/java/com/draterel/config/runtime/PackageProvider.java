/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.runtime;

import org.eclipse.emf.ecore.EPackage;

/**
 * A java.util.ServiceLoader service that registers model packages for ResourceLoader.
 */
public interface PackageProvider {

	void registerPackages(EPackage.Registry registry);

}
