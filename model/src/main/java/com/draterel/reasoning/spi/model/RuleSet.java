package com.draterel.reasoning.spi.model;

import com.draterel.config.NamedObjectDefinition;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A set of rules; the rules of its base rule sets come first.
 * <!-- end-user-doc -->
 */
public interface RuleSet extends NamedObjectDefinition {
	EList<Rule> getRule();

	EList<RuleSet> getBase();

} //RuleSet
