package com.draterel.reasoning.spi.model.impl;

import com.draterel.config.ConfigPackage;
import com.draterel.reasoning.spi.model.ModelFactory;
import com.draterel.reasoning.spi.model.ModelPackage;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 */
public class ModelPackageImpl extends EPackageImpl implements ModelPackage {
	private EClass ruleSetEClass = null;

	private EClass ruleEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #init()
	 */
	private ModelPackageImpl() {
		super("http://www.draterel.com/reasoning/spi/model", ModelFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	private static boolean isInited = false;
	

	/**
	 * Creates, initializes and registers the package, or returns the registered one
	 * if this has already been done.
	 */
	public static ModelPackage init() {
		// Later calls return whatever is registered under the nsURI, so init() builds the package
		// only once per class loader.
		if (isInited) return (ModelPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.draterel.com/reasoning/spi/model");

		// Obtain or create and register package
		ModelPackageImpl theModelPackage = (ModelPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.draterel.com/reasoning/spi/model") instanceof ModelPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.draterel.com/reasoning/spi/model") : new ModelPackageImpl());

		// The flag is set before the contents are built, so a nested init() during dependency
		// setup goes through the registry branch instead of starting over.
		isInited = true;

		// Initialize simple dependencies
		ConfigPackage.eINSTANCE.eClass();

		
		// Create package meta-data objects
		theModelPackage.createPackageContents();

		// Initialize created meta-data
		theModelPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theModelPackage.freeze();

  
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.draterel.com/reasoning/spi/model", theModelPackage);
		return theModelPackage;
	}


	public EClass getRuleSet() {
		return ruleSetEClass;
	}

	public EReference getRuleSet_Rule() {
        // Feature indexes follow creation order in createPackageContents: rule is 0 and base is 1.
        // Reordering the creation calls breaks these getters.
        return (EReference)ruleSetEClass.getEStructuralFeatures().get(0);
    }

	public EReference getRuleSet_Base() {
        return (EReference)ruleSetEClass.getEStructuralFeatures().get(1);
    }

	public EClass getRule() {
		return ruleEClass;
	}

	public EAttribute getRule_Priority() {
        return (EAttribute)ruleEClass.getEStructuralFeatures().get(0);
    }

	public ModelFactory getModelFactory() {
		return (ModelFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	public void createPackageContents() {
		// The guard makes repeated calls harmless and keeps features from being created twice.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features (class ids 0 and 1, feature ids follow the inherited ones)
		ruleSetEClass = createEClass(0);
		// The ids 17 and 18 must match the switch cases and list constructors in RuleSetImpl.
		createEReference(ruleSetEClass, 17);
		createEReference(ruleSetEClass, 18);

		ruleEClass = createEClass(1);
		createEAttribute(ruleEClass, 17);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("model");
		setNsPrefix("com.draterel.reasoning.spi.model");
		setNsURI("http://www.draterel.com/reasoning/spi/model");

		// Obtain other dependent packages
		ConfigPackage theConfigPackage = (ConfigPackage)EPackage.Registry.INSTANCE.getEPackage(ConfigPackage.eNS_URI);

		// Add supertypes to classes
		ruleSetEClass.getESuperTypes().add(theConfigPackage.getNamedObjectDefinition());
		// Both classes extend NamedObjectDefinition, which is the chain ModelSwitch falls back
		// through.
		ruleEClass.getESuperTypes().add(theConfigPackage.getNamedObjectDefinition());

		// Initialize classes, features, and operations; add parameters
		initEClass(ruleSetEClass, RuleSet.class, "RuleSet", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// rule is a containment list with no upper bound. A Rule has at most one owning RuleSet,
		// and proxies are not resolved.
		initEReference(getRuleSet_Rule(), getRule(), null, "rule", null, 0, -1, RuleSet.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// base only refers to other rule sets and does not own them. One set can be the base of
		// many, and proxies resolve on access.
		initEReference(getRuleSet_Base(), getRuleSet(), null, "base", null, 0, -1, RuleSet.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(ruleEClass, Rule.class, "Rule", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// priority is an optional single int with a default of "0".
		initEAttribute(getRule_Priority(), ecorePackage.getEInt(), "priority", "0", 0, 1, Rule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://www.draterel.com/reasoning/spi/model");
	}

} //ModelPackageImpl
