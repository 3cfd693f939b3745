/*
 * EMF factory for the rule-set model. create maps a metaclass's classifier ID to a new RuleSet or
 * Rule, and the typed create methods can also be called directly, as the tests do.
 */
package com.draterel.reasoning.spi.model.impl;

import com.draterel.reasoning.spi.model.ModelFactory;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 */
public class ModelFactoryImpl extends EFactoryImpl implements ModelFactory {

	public static ModelFactory init() {
		return new ModelFactoryImpl();
	}

	public ModelFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Classifier 0 creates a RuleSet and 1 creates a Rule; any other ID is refused with
		// IllegalArgumentException.
		switch (eClass.getClassifierID()) {
			case 0: return createRuleSet();
			case 1: return createRule();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public RuleSet createRuleSet() {
		return new RuleSetImpl();
	}

	public Rule createRule() {
		return new RuleImpl();
	}

} //ModelFactoryImpl
