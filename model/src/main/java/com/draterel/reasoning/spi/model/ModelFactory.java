package com.draterel.reasoning.spi.model;

import com.draterel.reasoning.spi.model.impl.ModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the rule-set model.
 * <!-- end-user-doc -->
 * @see com.draterel.reasoning.spi.model.ModelPackage
 */
public interface ModelFactory extends EFactory {
	ModelFactory eINSTANCE = ModelFactoryImpl.init();

	RuleSet createRuleSet();

	Rule createRule();

} //ModelFactory
