/*
 * Registers the reasoning model package in a supplied EMF package registry under its namespace
 * URI.
 */
package com.draterel.reasoning.spi.model.impl;

import com.draterel.config.runtime.PackageProvider;
import com.draterel.reasoning.spi.model.ModelPackage;

import org.eclipse.emf.ecore.EPackage;

public class ModelPackageProvider implements PackageProvider {

	@Override
	public void registerPackages(EPackage.Registry registry) {
		// This key matches the URI that ModelPackageImpl.init registers under and looks up.
		registry.put("http://www.draterel.com/reasoning/spi/model", ModelPackage.eINSTANCE);		
	}

}
