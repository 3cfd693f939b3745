package com.draterel.reasoning.spi.model;

import com.draterel.config.NamedObjectDefinition;

/**
 * <!-- begin-user-doc -->
 * A rule: its type is the rule class, its properties are set on the rule object.
 * <!-- end-user-doc -->
 */
public interface Rule extends NamedObjectDefinition {
	/**
	 * Among rules that take the same fact, a higher priority runs first. The default is 0.
	 */
	int getPriority();

	void setPriority(int value);

} //Rule
