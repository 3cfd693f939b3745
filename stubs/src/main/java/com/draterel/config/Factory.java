/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.bootstrap.FactoryClosure;
import com.draterel.config.runtime.FactoryConfig;

import org.eclipse.emf.ecore.EObject;

public interface Factory extends EObject {

	FactoryClosure<?> create(FactoryConfig config) throws ConfigurationException;

}
