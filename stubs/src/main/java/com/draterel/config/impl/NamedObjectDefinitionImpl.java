/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config.impl;

import com.draterel.config.ConfigPackage;
import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.bootstrap.Destroyable;
import com.draterel.config.bootstrap.FactoryClosure;
import com.draterel.config.runtime.FactoryConfig;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Holds the 17 features of NamedObjectDefinition (ids 0-16) statically; subclasses number
 * theirs from 17.
 */
public class NamedObjectDefinitionImpl extends MinimalEObjectImpl.Container implements NamedObjectDefinition {

	/**
	 * The string features by id; the slot of "property" is unused.
	 */
	protected String[] attribute = new String[ConfigPackage.NAMED_OBJECT_DEFINITION_FEATURE_COUNT];

	protected EMap<String, String> property;

	protected NamedObjectDefinitionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ConfigPackage.Literals.NAMED_OBJECT_DEFINITION;
	}

	private void setAttribute(int featureID, String value) {
		String oldValue = attribute[featureID];
		attribute[featureID] = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, featureID, oldValue, value));
		}
	}

	public String getName() {
		return attribute[0];
	}

	public void setName(String value) {
		setAttribute(0, value);
	}

	public String getDescription() {
		return attribute[1];
	}

	public void setDescription(String value) {
		setAttribute(1, value);
	}

	public String getType() {
		return attribute[2];
	}

	public void setType(String value) {
		setAttribute(2, value);
	}

	public EMap<String, String> getProperty() {
		if (property == null) {
			property = new EcoreEMap<String, String>(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, EStringToStringMapEntryImpl.class, this, ConfigPackageImpl.PROPERTY);
		}
		return property;
	}

	/**
	 * Creates an instance of the class named by type through the config's class loader and sets
	 * each property through its public one-argument setter.
	 */
	public FactoryClosure<?> create(final FactoryConfig config) throws ConfigurationException {
		return new FactoryClosure<Object>() {
			private Object created;

			public Object create() throws ConfigurationException {
				try {
					Object obj = Class.forName(getType(), true, config.getClassLoader()).getConstructor().newInstance();
					for (Map.Entry<String, String> entry: getProperty()) {
						setProperty(obj, entry.getKey(), entry.getValue());
					}
					created = obj;
					return obj;
				} catch (ReflectiveOperationException | RuntimeException e) {
					throw new ConfigurationException("Cannot create '"+getName()+"' of type "+getType()+": "+e, e);
				}
			}

			public Destroyable getDestroyable() {
				return created instanceof Destroyable ? (Destroyable) created : null;
			}
		};
	}

	private static void setProperty(Object obj, String name, String value) throws ReflectiveOperationException {
		String setter = "set"+Character.toUpperCase(name.charAt(0))+name.substring(1);
		for (Method method: obj.getClass().getMethods()) {
			if (method.getName().equals(setter) && method.getParameterCount() == 1) {
				Class<?> type = MethodType.methodType(method.getParameterTypes()[0]).wrap().returnType();
				method.invoke(obj, type == String.class ? value : type.getMethod("valueOf", String.class).invoke(null, value));
				return;
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName()+"."+setter);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == ConfigPackageImpl.PROPERTY) {
			return ((InternalEList<?>) getProperty()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == ConfigPackageImpl.PROPERTY) {
			return coreType ? getProperty() : getProperty().map();
		}
		if (featureID < attribute.length) {
			return attribute[featureID];
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		if (featureID == ConfigPackageImpl.PROPERTY) {
			((EStructuralFeature.Setting) getProperty()).set(newValue);
		} else if (featureID < attribute.length) {
			setAttribute(featureID, (String) newValue);
		} else {
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		if (featureID == ConfigPackageImpl.PROPERTY) {
			getProperty().clear();
		} else if (featureID < attribute.length) {
			setAttribute(featureID, null);
		} else {
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == ConfigPackageImpl.PROPERTY) {
			return property != null && !property.isEmpty();
		}
		if (featureID < attribute.length) {
			return attribute[featureID] != null;
		}
		return super.eIsSet(featureID);
	}

}
