/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.runtime;

import java.util.ServiceLoader;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Loads model files as XMI; the packages come from every PackageProvider service.
 */
public class ResourceLoader {

	private static ResourceSet createResourceSet() {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		for (PackageProvider provider: ServiceLoader.load(PackageProvider.class, ResourceLoader.class.getClassLoader())) {
			provider.registerPackages(resourceSet.getPackageRegistry());
		}
		return resourceSet;
	}

	public static Resource load(URI uri) {
		return createResourceSet().getResource(uri, true);
	}

}
