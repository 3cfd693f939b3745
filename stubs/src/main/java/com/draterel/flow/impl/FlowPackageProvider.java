/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.runtime.PackageProvider;
import com.draterel.flow.FlowPackage;

import org.eclipse.emf.ecore.EPackage;

public class FlowPackageProvider implements PackageProvider {

	@Override
	public void registerPackages(EPackage.Registry registry) {
		registry.put(FlowPackage.eNS_URI, FlowPackage.eINSTANCE);
	}

}
