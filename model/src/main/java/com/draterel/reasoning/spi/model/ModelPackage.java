/*
 * EMF package interface for the rule-set model, exposing the RuleSet and Rule metaclasses and
 * their features. eINSTANCE comes from ModelPackageImpl.init, and Literals reads its metaclasses
 * from eINSTANCE.
 */
package com.draterel.reasoning.spi.model;

import com.draterel.reasoning.spi.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the rule-set model.
 * <!-- end-user-doc -->
 * @see com.draterel.reasoning.spi.model.ModelFactory
 */
public interface ModelPackage extends EPackage {
	ModelPackage eINSTANCE = ModelPackageImpl.init();

	EClass getRuleSet();

	EReference getRuleSet_Rule();

	EReference getRuleSet_Base();

	EClass getRule();

	EAttribute getRule_Priority();

	ModelFactory getModelFactory();

	/**
	 * These constants are read from eINSTANCE, so they rely on the package being initialised
	 * first.
	 */
	interface Literals {
		EClass RULE_SET = eINSTANCE.getRuleSet();

		EClass RULE = eINSTANCE.getRule();
	}

} //ModelPackage
