/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.runtime;

import java.net.URL;

/**
 * What factories create with: the URL relative names resolve against and the class loader.
 */
public class FactoryConfig implements Cloneable {

	private URL contextUrl;

	private final ClassLoader classLoader = FactoryConfig.class.getClassLoader();

	public URL getContextUrl() {
		return contextUrl;
	}

	public void setContextUrl(URL contextUrl) {
		this.contextUrl = contextUrl;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
