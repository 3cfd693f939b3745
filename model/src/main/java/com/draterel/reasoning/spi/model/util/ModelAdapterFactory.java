package com.draterel.reasoning.spi.model.util;

import com.draterel.config.Factory;
import com.draterel.config.Named;
import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.ObjectDefinition;
import com.draterel.config.PropertySource;
import com.draterel.party.CommonObject;
import com.draterel.reasoning.spi.model.ModelPackage;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.draterel.reasoning.spi.model.ModelPackage
 */
public class ModelAdapterFactory extends AdapterFactoryImpl {
	/**
	 * <!-- begin-user-doc -->
	 * The cached model package.
	 * <!-- end-user-doc -->
	 */
	protected static ModelPackage modelPackage;

	/**
	 * <!-- begin-user-doc -->
	 * Creates an instance of the adapter factory.
	 * <!-- end-user-doc -->
	 */
	public ModelAdapterFactory() {
		// The static is shared by all instances and filled on the first construction.
		if (modelPackage == null) {
			modelPackage = ModelPackage.eINSTANCE;
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		// Accepts the package itself or an object whose own class is in this package. Subclasses
		// defined in other packages return false.
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * <!-- begin-user-doc -->
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- end-user-doc -->
	 */
	protected ModelSwitch<Adapter> modelSwitch =
		new ModelSwitch<Adapter>() {
			// Each case returns the matching create method. A null result lets the switch move on
			// to the next, more general case.
			@Override
			public Adapter caseRuleSet(RuleSet object) {
				return createRuleSetAdapter();
			}
			@Override
			public Adapter caseRule(Rule object) {
				return createRuleAdapter();
			}
			@Override
			public Adapter caseCommonObject(CommonObject object) {
				return createCommonObjectAdapter();
			}
			@Override
			public Adapter caseFactory(Factory object) {
				return createFactoryAdapter();
			}
			@Override
			public Adapter caseNamed(Named object) {
				return createNamedAdapter();
			}
			@Override
			public Adapter casePropertySource(PropertySource object) {
				return createPropertySourceAdapter();
			}
			@Override
			public Adapter caseObjectDefinition(ObjectDefinition object) {
				return createObjectDefinitionAdapter();
			}
			@Override
			public Adapter caseNamedObjectDefinition(NamedObjectDefinition object) {
				return createNamedObjectDefinitionAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * <!-- begin-user-doc -->
	 * Creates an adapter for the <code>target</code>.
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		// target must be an EObject, or the cast throws ClassCastException.
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.reasoning.spi.model.RuleSet <em>Rule Set</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.reasoning.spi.model.RuleSet
	 */
	public Adapter createRuleSetAdapter() {
		// All create methods here return null, and so does defaultCase, so createAdapter gives
		// null unless a subclass overrides one of them.
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.reasoning.spi.model.Rule <em>Rule</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.reasoning.spi.model.Rule
	 */
	public Adapter createRuleAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.party.CommonObject <em>Common Object</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.party.CommonObject
	 */
	public Adapter createCommonObjectAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.config.Factory <em>Factory</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.config.Factory
	 */
	public Adapter createFactoryAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.config.Named <em>Named</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.config.Named
	 */
	public Adapter createNamedAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.config.PropertySource <em>Property Source</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.config.PropertySource
	 */
	public Adapter createPropertySourceAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.config.ObjectDefinition <em>Object Definition</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.config.ObjectDefinition
	 */
	public Adapter createObjectDefinitionAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for an object of class '{@link com.draterel.config.NamedObjectDefinition <em>Named Object Definition</em>}'.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.draterel.config.NamedObjectDefinition
	 */
	public Adapter createNamedObjectDefinitionAdapter() {
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new adapter for the default case.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //ModelAdapterFactory
