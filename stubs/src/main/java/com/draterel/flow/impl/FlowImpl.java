/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.bootstrap.Destroyable;
import com.draterel.config.bootstrap.FactoryClosure;
import com.draterel.config.runtime.FactoryConfig;
import com.draterel.flow.Flow;
import com.draterel.flow.FlowPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.emf.common.util.EList;

public class FlowImpl extends NodeImpl implements Flow {

	protected FlowImpl() {
		super();
		eSetClass(FlowPackage.Literals.FLOW);
	}

	@SuppressWarnings("unchecked")
	public EList<NamedObjectDefinition> getFlowElement() {
		return (EList<NamedObjectDefinition>)eGet(FlowPackage.Literals.FLOW__FLOW_ELEMENT, true);
	}

	/**
	 * The closure constructs the class named by type with its public (Flow, FactoryConfig)
	 * constructor, handing it this definition.
	 */
	@Override
	public FactoryClosure<?> create(final FactoryConfig config) throws ConfigurationException {
		final Constructor<?> constructor;
		try {
			constructor = Class.forName(getType(), true, config.getClassLoader()).getConstructor(Flow.class, FactoryConfig.class);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new ConfigurationException("Cannot load the type " + getType() + " of flow " + getName(), e);
		}
		return new FactoryClosure<Object>() {

			private Object object;

			@Override
			public Object create() throws ConfigurationException {
				try {
					object = constructor.newInstance(FlowImpl.this, config);
					return object;
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof ConfigurationException) {
						throw (ConfigurationException)e.getCause();
					}
					throw new ConfigurationException("Cannot create flow " + getName(), e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new ConfigurationException("Cannot create flow " + getName(), e);
				}
			}

			@Override
			public Destroyable getDestroyable() {
				return object instanceof Destroyable ? (Destroyable)object : null;
			}

		};
	}

}
